/*
 * Stand-in for Firebase Storage's StorageReference (the real SDK is not served by any registry
 * here). A slash-separated path in the stand-in's storage folder: putFile copies a file there and
 * getDownloadUrl gives the stored copy's file URI.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final File folder;
    private final String path;

    StorageReference(File folder, String path) {
        this.folder = folder;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        StringBuilder childPath = new StringBuilder(path);
        for (String segment : pathString.split("/")) {
            if (!segment.isEmpty()) {
                childPath.append(childPath.length() == 0 ? "" : "/").append(segment);
            }
        }
        return new StorageReference(folder, childPath.toString());
    }

    /** Copies the file (a file: URI) into storage; fails when it cannot be read. */
    public UploadTask putFile(Uri uri) {
        try {
            File source = "file".equals(uri.getScheme()) ? new File(uri.getPath()) : null;
            if (source == null || !source.isFile() || !source.canRead()) {
                throw new FileNotFoundException("Cannot read " + uri);
            }
            File stored = storedFile();
            stored.getParentFile().mkdirs();
            Files.copy(source.toPath(), stored.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot()));
        } catch (IOException e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }

    /** The stored copy's file URI; fails for a path never uploaded. */
    public Task<Uri> getDownloadUrl() {
        File stored = storedFile();
        if (path.isEmpty() || !stored.isFile()) {
            return Tasks.forException(new FileNotFoundException("Nothing stored at " + path));
        }
        return Tasks.forResult(Uri.fromFile(stored));
    }

    private File storedFile() {
        return new File(folder, path);
    }
}
