/*
 * Fills data_layout rows from DtaClass items: the first TextView shows the item's getmHearder text
 * as a single scrolling marquee line, and the second shows its getmLan1 text. A long press on the
 * first text looks up a string saved in the et_Notes preferences under that trimmed text. It sends
 * that string, with the text and the row position, in a local broadcast with action Indexes2. Only
 * receivers registered through LocalBroadcastManager for that action get the extras index, index1
 * and pos1.
 */
package com.edu.wowapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ClaimsItems extends ArrayAdapter<DtaClass> {
    public static final String IME_Code = "User_IME";
    public static final String UserNotes = "et_Notes";
    SharedPreferences my_notes;
    int firstIndex, secondIndex, thirdIndex, fourthIndex, fifthIndex =0;
    private   List<String> _listDataHeader;
    // child data in format of header title, child title
    private   List<List<String>> listDataChild;

    public static volatile boolean emotions1=false, greetings1=false, actions1=false;
    private HashMap<String, List<String>> _listDataChild;
    ClaimsItems(Context context, int listViewResourceId, ArrayList<DtaClass> dr){
        super(context, listViewResourceId, dr);

    }
    @Override
    public int getCount(){
        return super.getCount();
    }
    /**
     * Caches a row's two TextViews in its tag so a reused row skips the findViewById lookups.
     */
    private class ViewHolder{
        private TextView langue1, langue2;
    }
    @Override
    @SuppressLint("InflateParams")
    public View getView(final int position, View convertView, ViewGroup parent) {
        my_notes = getContext().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);
        final ViewHolder finalHolder;
        final DtaClass dr=getItem(position);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.data_layout, null);
            final ViewHolder holder = new ViewHolder();
            holder.langue1 = convertView.findViewById(R.id.Langu1);
            holder.langue2 =  convertView.findViewById(R.id.Langu2);

            convertView.setTag(holder);
        }
        finalHolder = (ViewHolder) convertView.getTag();
        // The view ids are replaced by the row position; reused rows still bind correctly because
        // the holder keeps direct references instead of looking the views up by id.
        finalHolder.langue1.setId(position);
        finalHolder.langue2.setId(position);
        finalHolder.langue1.setText(dr.getmHearder());
        finalHolder.langue2.setText(dr.getmLan1());
        finalHolder.langue1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        finalHolder.langue1.setSingleLine(true);
        // A marquee only scrolls while the TextView is selected, so selection is set here rather
        // than waiting for focus.
        finalHolder.langue1.setSelected(true);
        finalHolder.langue1.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                String StartIndex=finalHolder.langue1.getText().toString();

                // look up the index saved under this title
                String savedIndex=my_notes.getString(StartIndex.trim(),"");
                SendData(savedIndex, StartIndex, position);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        return convertView;
    }
    private void SendData(String indexString,String inde1String, int ps){
        Intent sendIndex=new Intent("Indexes2");
        sendIndex.putExtra("index",indexString);
        sendIndex.putExtra("index1",inde1String);
        sendIndex.putExtra("pos1" ,ps);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(sendIndex);
    }

}
