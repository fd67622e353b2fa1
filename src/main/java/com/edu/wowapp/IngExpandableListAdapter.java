/*
 * Renders rows of five text columns, each filled from one DetailsClas getter, and lets the user
 * widen a column by tapping it. Each column starts with an equal weighted share of the row and
 * scrolls as a single-line marquee. A column whose text is "-" shrinks to its content. A tap flips
 * an adapter-wide flag for that column index, sets new layout parameters on the tapped view and
 * sends a local "notifySetChanged" broadcast; the adapter does not redraw itself. Because the
 * flags live on the adapter, every row's next getView follows them, not only the tapped row's.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IngExpandableListAdapter extends ArrayAdapter<DetailsClas> {
    SharedPreferences my_notes;
    public static final String UserNotes = "et_Notes";
    public static final String IME_Code = "User_IME";
    private Context context;
    private List<String> _listDataHeader;
    private HashMap<String, List<String>> _listDataChild;
    private List<List<String>> listDataChild;
    /**
     * 0 means getView gives the column the weighted width; 1 means getView leaves the column's
     * current layout parameters alone. These flags are shared by all rows, and only the click
     * listeners change them.
     */
    private int langue1Expanded;
    private int langue2Expanded;
    private int langue3Expanded;
    private int langue4Expanded;
    private int langue5Expanded = 0;
    public static volatile boolean greetings1 = false;
    public static volatile boolean emotions1 = false;
    public static volatile boolean actions1 = false;

    /**
     * resource is passed on to ArrayAdapter, but getView always inflates words_layout itself.
     */
    IngExpandableListAdapter(Context context, int resource, ArrayList<DetailsClas> objects) {
        super(context, resource, objects);
        this.context = context;
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    /**
     * Holds one row's five column views and its spinner, found once per inflated row and stored as
     * the row's tag.
     */
    private class ViewHolder {
        private TextView langue1;
        private TextView langue2;
        private TextView langue3;
        private TextView langue4;
        private TextView langue5;
        private ProgressBar progressBar;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull final ViewGroup parent) {
        my_notes = getContext().getSharedPreferences(UserNotes, Context.MODE_PRIVATE);

        final DetailsClas row = getItem(position);
        if (convertView == null) {
            LayoutInflater mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so layout attributes on the layout's root element are
            // ignored.
            convertView = mLayoutInflater.inflate(R.layout.words_layout, null);

            final ViewHolder holder = new ViewHolder();

            holder.langue1 = (TextView) convertView.findViewById(R.id.Langu1);
            holder.langue2 = (TextView) convertView.findViewById(R.id.Langu2);
            holder.langue3 = (TextView) convertView.findViewById(R.id.Langu3);
            holder.langue4 = (TextView) convertView.findViewById(R.id.Langu4);
            holder.langue5 = (TextView) convertView.findViewById(R.id.Langu5);

            holder.progressBar = (ProgressBar) convertView.findViewById(R.id.image_progPics);

            convertView.setTag(holder);
        }
        // The holder comes from the tag for both new and recycled rows, so the steps below run for
        // either.
        final ViewHolder finalHolder = (ViewHolder) convertView.getTag();
        // Each column view and the spinner take the position as their id; afterwards the holder,
        // not findViewById, reaches them.
        finalHolder.langue1.setId(position);
        finalHolder.langue2.setId(position);
        finalHolder.langue3.setId(position);
        finalHolder.langue4.setId(position);
        finalHolder.langue5.setId(position);
        finalHolder.progressBar.setId(position);

        // Tints the indeterminate spinner white on every bind, recycled rows included.
        finalHolder.progressBar.getIndeterminateDrawable().setColorFilter(getContext().
                getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        // Width 0 with weight 1 lets a horizontal LinearLayout split its free space evenly: with
        // five such columns on a 500 px row, each gets 100 px. One params object is shared by this
        // row's columns and their click listeners.
        final LinearLayout.LayoutParams mParams2 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams2.gravity = Gravity.CENTER;
        mParams2.weight = 1;


        // Log rejects a null message, so a missing first string is logged as "null".
        Log.e("Header", String.valueOf(row.getmLan1()));

        // An expanded column keeps whatever parameters its view already had, which on a recycled
        // row may come from another position.
        if (langue1Expanded == 0) {
            finalHolder.langue1.setLayoutParams(mParams2);
        }
        if (langue2Expanded == 0) {
            finalHolder.langue2.setLayoutParams(mParams2);
        }
        if (langue3Expanded == 0) {
            finalHolder.langue3.setLayoutParams(mParams2);
        }
        if (langue4Expanded == 0) {
            finalHolder.langue4.setLayoutParams(mParams2);
        }
        if (langue5Expanded == 0) {
            finalHolder.langue5.setLayoutParams(mParams2);
        }
        finalHolder.langue1.setText(row.getmLan1());
        // A "-" placeholder shrinks to its own width and leaves the weighted columns the rest of
        // the row. The null check keeps equalsIgnoreCase off a null text, which setText shows as
        // empty. Columns 2 to 5 repeat this test.
        if (row.getmLan1() != null && row.getmLan1().equalsIgnoreCase("-")) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER;
            finalHolder.langue1.setLayoutParams(mParams);
        }
        finalHolder.langue2.setText(row.getmLan2());
        if (row.getmLan2() != null && row.getmLan2().equalsIgnoreCase("-")) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER;
            finalHolder.langue2.setLayoutParams(mParams);
        }
        finalHolder.langue3.setText(row.getmLan3());
        if (row.getmLan3() != null && row.getmLan3().equalsIgnoreCase("-")) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER;
            finalHolder.langue3.setLayoutParams(mParams);
        }
        finalHolder.langue4.setText(row.getmLan4());
        if (row.getmLan4() != null && row.getmLan4().equalsIgnoreCase("-")) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER;
            finalHolder.langue4.setLayoutParams(mParams);
        }
        finalHolder.langue5.setText(row.getmLan5());

        if (row.getmLan5() != null && row.getmLan5().equalsIgnoreCase("-")) {
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mParams.gravity = Gravity.CENTER;
            finalHolder.langue5.setLayoutParams(mParams);
        }

        if (finalHolder.langue1.getText() == null) {
            finalHolder.progressBar.setVisibility(View.VISIBLE);
        } else {
            finalHolder.progressBar.setVisibility(View.GONE);
        }


        // Marquee scrolling needs single-line text and a selected view; resetting it here on every
        // bind also undoes the null ellipsize that an expand tap sets.
        finalHolder.langue1.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        finalHolder.langue1.setSingleLine(true);
        finalHolder.langue1.setSelected(true);
        finalHolder.langue2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        finalHolder.langue2.setSingleLine(true);
        finalHolder.langue2.setSelected(true);
        finalHolder.langue3.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        finalHolder.langue3.setSingleLine(true);
        finalHolder.langue3.setSelected(true);
        finalHolder.langue4.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        finalHolder.langue4.setSingleLine(true);
        finalHolder.langue4.setSelected(true);
        finalHolder.langue5.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        finalHolder.langue5.setSingleLine(true);
        finalHolder.langue5.setSelected(true);
        // A tap toggles column 1: collapsing restores the shared weighted params, and expanding
        // sizes the view to its text, centred. Either way the flag flips and the broadcast goes
        // out. Columns 2 to 5 repeat this with their own flags.
        finalHolder.langue1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (langue1Expanded == 1) {

                    // Collapsing leaves the ellipsize at null, so the marquee returns only when
                    // getView binds this row again.
                    finalHolder.langue1.setLayoutParams(mParams2);
                    langue1Expanded = 0;
                    notifyAdapter();
                } else {
                    // Dropping the ellipsize lets the single line run to its full length under a
                    // wrap-content width.
                    finalHolder.langue1.setEllipsize(null);
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParams.gravity = Gravity.CENTER;
                    finalHolder.langue1.setLayoutParams(mParams);
                    // The expanded state is recorded for column 1 as a whole, so the first column
                    // of every row skips the weighted reset on its next bind.
                    langue1Expanded = 1;
                    notifyAdapter();
                }
            }
        });
        finalHolder.langue2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (langue2Expanded == 1) {
                    finalHolder.langue2.setLayoutParams(mParams2);
                    langue2Expanded = 0;
                    notifyAdapter();
                } else {
                    finalHolder.langue2.setEllipsize(null);
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParams.gravity = Gravity.CENTER;
                    finalHolder.langue2.setLayoutParams(mParams);
                    langue2Expanded = 1;
                    notifyAdapter();
                }
            }
        });
        finalHolder.langue3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (langue3Expanded == 1) {
                    finalHolder.langue3.setLayoutParams(mParams2);
                    langue3Expanded = 0;
                    notifyAdapter();
                } else {
                    finalHolder.langue3.setEllipsize(null);
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParams.gravity = Gravity.CENTER;
                    finalHolder.langue3.setLayoutParams(mParams);
                    langue3Expanded = 1;
                    notifyAdapter();
                }
            }
        });
        finalHolder.langue4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (langue4Expanded == 1) {
                    finalHolder.langue4.setLayoutParams(mParams2);
                    langue4Expanded = 0;
                    notifyAdapter();
                } else {
                    finalHolder.langue4.setEllipsize(null);
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParams.gravity = Gravity.CENTER;
                    finalHolder.langue4.setLayoutParams(mParams);
                    langue4Expanded = 1;
                    notifyAdapter();
                }
            }
        });
        finalHolder.langue5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (langue5Expanded == 1) {
                    finalHolder.langue5.setLayoutParams(mParams2);
                    langue5Expanded = 0;
                    notifyAdapter();
                } else {
                    finalHolder.langue5.setEllipsize(null);
                    LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    mParams.gravity = Gravity.CENTER;
                    finalHolder.langue5.setLayoutParams(mParams);
                    langue5Expanded = 1;
                    notifyAdapter();
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        return convertView;
    }

    /**
     * Sends an intent with action "notifySetChanged" through LocalBroadcastManager, which delivers
     * it only to receivers in this app process that are registered for that action.
     */
    private void notifyAdapter() {
        Intent intent = new Intent("notifySetChanged");
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
