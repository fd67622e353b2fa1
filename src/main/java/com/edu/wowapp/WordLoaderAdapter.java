/*
 * Turns each WordLoader into a data_layout row, with the header in one TextView and the language
 * text in the other. Rows are reused through a ViewHolder stored as the view tag. A ProgressBar
 * shows while the header is empty. Taps on the header or the bar only refresh the list. A long
 * press on the header looks up a saved index in the et_Notes preferences and broadcasts it
 * locally, together with the word and the row position.
 */
package com.edu.wowapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

public class WordLoaderAdapter extends ArrayAdapter<WordLoader> {
    /**
     * Opened again on every getView call; only the long-press handler reads it.
     */
    SharedPreferences my_notes;
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code = "User_IME";

    public static boolean runOnce = false;

    /**
     * Rows come from objects. The resource is passed on to ArrayAdapter, but getView always
     * inflates data_layout.
     */
    WordLoaderAdapter(Context context, int resource, ArrayList<WordLoader> objects) {
        super(context, resource, objects);
    }

    @Override
    public int getCount(){
        return super.getCount();
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        my_notes = getContext().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);
        //gets you to access positioned item.
        final WordLoader wordPostion = getItem(position);
        //access the layoutInflator of the system environment.
        if (convertView == null) {
            // If we weren't given a view, inflate one
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with a null parent, so the root's XML layout parameters are not applied;
            // the matching lint warning is suppressed above.
            convertView = inflater.inflate(R.layout.data_layout, null);

            // Configure the view holder
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.langue1 = (TextView) convertView.findViewById(R.id.Langu1);
            viewHolder.langue2 = (TextView) convertView.findViewById(R.id.Langu2);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.image_progPics);
            // Associate the holder with the view for later lookup
            convertView.setTag(viewHolder);
        }
        // Valid for both new and recycled views, since every inflated view gets its holder as its
        // tag.
        final ViewHolder finalHolder = (ViewHolder) convertView.getTag();
        // All three views take the row position as their id, so a recycled row's ids follow the
        // item it currently shows.
        finalHolder.langue1.setId(position);
        finalHolder.langue2.setId(position);
        finalHolder.progressBar.setId(position);

        finalHolder.progressBar.getIndeterminateDrawable().setColorFilter(getContext().
                        getResources().getColor(R.color.go_ahead),
                PorterDuff.Mode.SRC_ATOP);
        finalHolder.langue1.setText(wordPostion.getmHearder());

        finalHolder.langue2.setText(wordPostion.getmLan1());

        // Marquee scrolling needs single-line text and a selected view, which is why
        // setSelected(true) follows.
        finalHolder.langue1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        finalHolder.langue1.setSingleLine(true);
        finalHolder.langue1.setSelected(true);

        // The spinner shows only while the header text is empty; any text hides it.
        if(TextUtils.isEmpty(finalHolder.langue1.getText())){
            finalHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            finalHolder.progressBar.setVisibility(View.GONE);
        }

        // Both tap handlers only redraw the list; neither changes any item.
        finalHolder.progressBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                notifyDataSetChanged();
            }
        });

        finalHolder.langue1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                notifyDataSetChanged();
            }
        });
        // Returning false leaves the long press unconsumed, so the click handler's refresh still
        // runs when the finger lifts. The header is trimmed only for the lookup, and the untrimmed
        // word is broadcast. A word with no saved entry sends an empty index.
        finalHolder.langue1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String word = finalHolder.langue1.getText().toString();
                String savedIndex = my_notes.getString(word.trim(), "");
                SendData(savedIndex, word, position);
                return false;
            }
        });
        return convertView;
        }

    private class ViewHolder{
        private TextView langue1;
        private TextView langue2;
        private ProgressBar progressBar;
    }

    /**
     * Sent through LocalBroadcastManager with the action "Indexes", so only receivers inside this
     * app get it. index carries the saved value, index1 the word and pos1 the row position.
     */
    private void SendData(String index, String index1, int pos1) {
        Intent moveto = new Intent("Indexes");
        moveto.putExtra("index", index);
        moveto.putExtra("index1", index1);
        moveto.putExtra("pos1", pos1);
        // Broadcast it
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(moveto);
    }
}
