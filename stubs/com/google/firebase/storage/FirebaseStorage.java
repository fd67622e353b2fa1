/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which no package registry
 * here serves. Keeps uploaded files in a folder made for this process under java.io.tmpdir, each
 * at its reference's path.
 */
package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final File folder;

    private FirebaseStorage(File folder) {
        this.folder = folder;
    }

    public static synchronized FirebaseStorage getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseStorage(Files.createTempDirectory("firebase-storage").toFile());
            } catch (IOException e) {
                throw new IllegalStateException("Cannot make the storage folder", e);
            }
        }
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference(folder, "");
    }
}
