/*
 * Shows a fixed two-level list of Android topics in an ExpandableListView. When a topic is tapped,
 * it loads that topic's tutorial text from Firebase Realtime Database at ANDROID/Tutorials/<group
 * title>/<child title>. The click handlers keep the chosen group and child titles in fields, which
 * build that path, and also save them to the et_Notes preferences. A fetch is made only when the
 * balance cached under AccBal is at least 5. A found text is shown in the TvLayout overlay, and a
 * transaction takes one point from the user's balance node; the committed value is then cached
 * back into AccBal.
 */
package com.edu.wowapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class ChooseWhatToLearn extends AppCompatActivity implements ExpandableListView.OnChildClickListener,ExpandableListView.OnGroupClickListener  {
    private ExpandableListView expList;
    /**
     * Group titles in display order; the adapter holds this same list object, so changes here
     * change what the list shows.
     */
    private List<String> myHeaderTitles;
    /**
     * Maps each group title to its child titles; every title in myHeaderTitles must be a key here,
     * or the adapter's child lookups fail.
     */
    private HashMap<String, List<String>> myChildTitles;
    private MyAdapter Expnadapter;
    CoordinatorLayout TvLayout;
    FloatingActionButton flbBack;
    TextView GoToGame;
    public static final String IME_Code="User_IME";
    /**
     * Name of the SharedPreferences file; the other classes open the same file name, so keys such
     * as AccBal and UserPhone are shared with them.
     */
    public static final String UserNotes="et_Notes";
    SharedPreferences my_notes;
    TextView DisplayNotTxt;
    /**
     * The current group and child titles; both start empty and are set by the click handlers
     * before GetDataBaseTutorial uses them as path segments.
     */
    private String AndTutHeader="", AndTutChild="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_what_to_learn);
        my_notes = getSharedPreferences(UserNotes, MODE_PRIVATE);
        DisplayNotTxt=findViewById(R.id.DisplayNotTxt);
        flbBack=findViewById(R.id.flbBack);
        TvLayout=findViewById(R.id.TvLayout);
        GoToGame=findViewById(R.id.GoToGame);
        //---instantiate ExpandableListView---
        expList = findViewById(R.id.idListView2);

        //---create data for Expandable ListView---
        myChildTitles = DataProvider.getInfo();
        //---use myHeaderTitles to store the group titles---
        myHeaderTitles = new ArrayList<>(myChildTitles.keySet());

        //---pass the data to MyAdapter for binding---
        Expnadapter = new MyAdapter(this, myChildTitles, myHeaderTitles);
        //---setting the adapter to the ExpandableListView---
        expList.setAdapter(Expnadapter);

        //---setting a divider between items in the ExpandableListView---
        expList.setDividerHeight(2);
        //---enable the ExpandableListView for click action---
        expList.setClickable(true);
        //---set the OnChildClickListener---
        expList.setOnChildClickListener(this);
        expList.setOnGroupClickListener(this);
        // Lets more than one row be checked at a time; the click handlers here do not read the
        // checked state.
        expList.setChoiceMode(ExpandableListView.CHOICE_MODE_MULTIPLE);
        // The overlay stays hidden until SetTutorial has text to show.
        TvLayout.setVisibility(View.GONE);
        flbBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only hides the overlay; the chosen titles and the balance are left as they are.
                TvLayout.setVisibility(View.GONE);
            }
        });
        GoToGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts Interstitialads on top of this screen without finishing it.
                Intent goToPlay=new Intent(ChooseWhatToLearn.this, Interstitialads.class);
                startActivity(goToPlay);
            }
        });
    }


    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                int childPosition, long id) {
        // Resolves the child by looking up the group title and then indexing that group's child
        // list.
        String child = (String) Expnadapter.getChild(groupPosition,
                childPosition);
        AndTutChild=child;
        // The header comes from the clicked child's own group, so the path is right even when no
        // group click came first, for example for a child under a group expanded earlier.
        AndTutHeader=(String) Expnadapter.getGroup(groupPosition);
        Toast.makeText(this, child, Toast.LENGTH_SHORT).show();
        // Saves the child title under AndTutChild; apply writes in the background, so the value
        // may reach disk after the fetch has started.
        SharedPreferences.Editor EditNote= my_notes.edit();
        EditNote.putString("AndTutChild",child);
        EditNote.apply();
        GetDataBaseTutorial();
        // Returning false reports the click as not handled by this listener.
        return false;
    }
    /**
     * Checks the cached balance before reading the tutorial. An empty AccBal only shows a message,
     * a number of 5 or more starts one read of the tutorial node, and a smaller number does
     * nothing. For example, AccBal "12" with Fading tapped under Animations reads
     * ANDROID/Tutorials/Animations/Fading, while "4" ends here without a message.
     */
    private void GetDataBaseTutorial(){
       // The empty default marks that no balance has been cached on this device yet.
       String accBal= my_notes.getString("AccBal","");

       if(accBal.isEmpty()){
           Toast.makeText(this, "Please adjust your points balance to view this tutorial", Toast.LENGTH_SHORT).show();
           Toast.makeText(this, "Please adjust your points balance to view this tutorial", Toast.LENGTH_SHORT).show();
           Toast.makeText(this, "Please adjust your points balance to view this tutorial", Toast.LENGTH_SHORT).show();
           Toast.makeText(this, "Please adjust your points balance to view this tutorial", Toast.LENGTH_SHORT).show();
       }else if(Long.valueOf(accBal)>= 5) {
           // addListenerForSingleValueEvent reads the node once and detaches, so later edits to
           // the tutorial do not reach this screen.
           FirebaseDatabase.getInstance().getReference("ANDROID/Tutorials/" + AndTutHeader + "/" + AndTutChild)
                   .addListenerForSingleValueEvent(new ValueEventListener() {
                       @Override
                       public void onDataChange(@NonNull DataSnapshot snapshot) {
                           // getValue returns null when the node does not exist, which is the
                           // not-available case below.
                           String ListTut = snapshot.getValue(String.class);
                           if(ListTut != null){
                               SetTutorial(ListTut);
                           }else{
                               Toast.makeText(ChooseWhatToLearn.this, "This tutorial is not yet available, please check again later", Toast.LENGTH_SHORT).show();
                               Toast.makeText(ChooseWhatToLearn.this, "This tutorial is not yet available, please check again later", Toast.LENGTH_SHORT).show();
                           }

                       }

                       @Override
                       public void onCancelled(@NonNull DatabaseError error) {
                           // Called when the read is refused or cancelled; SetTutorial is not
                           // reached, so no points are taken.
                           Toast.makeText(ChooseWhatToLearn.this, "This tutorial could not be loaded, please check again later", Toast.LENGTH_SHORT).show();
                       }
                   });
       }
    }
    /**
     * Shows the tutorial text and then charges for it. The points node under
     * EMPLOYEE/Balances/<UserPhone> is changed in a transaction, so concurrent writers to the same
     * balance do not overwrite each other. The message from updateUsedPoints is shown as soon as
     * the transaction is started, without waiting for its outcome.
     */
    private void SetTutorial(String LangDisplay){
        TvLayout.setVisibility(View.VISIBLE);
        DisplayNotTxt.setText(LangDisplay);
        // UserPhone from et_Notes selects whose balance is charged.
        String GetPhoneNum=my_notes.getString("UserPhone","");
        final FirebaseDatabase database = FirebaseDatabase.getInstance();
        final DatabaseReference postRef = database .getReference("EMPLOYEE/Balances/"+GetPhoneNum+"/"+"points");
        postRef.runTransaction(new Transaction.Handler() {
            @NonNull
            @Override
            public Transaction.Result doTransaction(@NonNull MutableData mutableData) {
                // Firebase may call doTransaction more than once, first with a locally cached
                // value that can be null, so the new value is computed from mutableData rather
                // than from AccBal.
                Long currentPoints = mutableData.getValue(Long.class);
                if (currentPoints == null){
                    // A missing node is written as 0 instead of being decremented.
                    mutableData.setValue(0);
                }else {
                   // Example: a server value of 7 is written back as 6.
                   Long point= currentPoints-1;
                    mutableData.setValue(point);
                }
                return Transaction.success(mutableData);
            }
            @Override
            public void onComplete(DatabaseError databaseError, boolean b, DataSnapshot dataSnapshot) {
                // Only the committed value is kept, as in DownloadService.
                if (b) {
                    SharedPreferences.Editor editsNum = my_notes.edit();
                    // The committed server value is cached as text, so the next
                    // GetDataBaseTutorial check compares against it; for example, 6 is stored as
                    // "6".
                    editsNum.putString("AccBal", String.valueOf(dataSnapshot.getValue(Long.class)));
                    editsNum.apply();
                }
            }
        });
        updateUsedPoints();
    }
    private void updateUsedPoints(){
        Toast.makeText(this, "You have used 1 point to view this tutorial", Toast.LENGTH_SHORT).show();
    }
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        // Group title at this position in myHeaderTitles.
        String group = (String) Expnadapter.getGroup(groupPosition);
        // Kept for a following fetch, though onChildClick overwrites it from the child's own
        // group.
        AndTutHeader=group;
        Toast.makeText(this, group, Toast.LENGTH_SHORT).show();
        SharedPreferences.Editor EditNote= my_notes.edit();
        // Saved under AndTutHeader in et_Notes; nothing in this class reads it back.
        EditNote.putString("AndTutHeader",group);
        EditNote.apply();

        // Returning false leaves expanding and collapsing the group to the ExpandableListView.
        return false;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    //---static data in the form of a 2-level HashMap to simulate
    //   data from a database to be used on the ExpandableListView
    private static class DataProvider {
		/**
		 * Builds the five groups shown in the list, each mapped to its child titles. The titles
		 * double as Firebase path segments in GetDataBaseTutorial, so renaming one here changes
		 * which tutorial node is read. Titles with spaces, such as "Broadcast Receiver", are used
		 * as they stand.
		 */
		public static HashMap<String, List<String>> getInfo() {
            /*To store the child nodes data*/
            HashMap<String, List<String>> Catego = new HashMap<String, List<String>>();

            List<String> list1=new ArrayList<>();
            list1.add("TextView");
            list1.add("CheckedTextView");
            list1.add("EdiText");
            list1.add("Button");
            list1.add("ImageButton");
            list1.add("CheckBox");
            list1.add("RadioGroup");
            list1.add("RadioButton");
            list1.add("ToggleButton");
            list1.add("Switch");
            list1.add("FloatingActionButton");
            list1.add("View");
            list1.add("ImageView");
            list1.add("WebView");
            list1.add("VideoView");
            list1.add("CalendarView");
            list1.add("ProgressBar");
            list1.add("SeekBar");
            list1.add("RatingBar");
            list1.add("SearchView");
list1.add("TextureView");
list1.add("SurfaceView");
list1.add("Deviders");
list1.add("SerachView");

            List<String> list2=new ArrayList<>();
            list2.add("ConstraintLayout");
            list2.add("LinearLayout");
            list2.add("CoordinatorLayout");
            list2.add("FrameLayout");
            list2.add("RelativeLayout");
            list2.add("TableLayout");
            list2.add("AppBarLayout");
            list2.add("TabLayout");
            list2.add("TableRow");
            list2.add("Guidelines");
            list2.add("Space");

list2.add("Spinner");
list2.add("RecycleView");
list2.add("ScrollView");
list2.add("ViewPager");
list2.add("CardView");
list2.add("Tabs");
list2.add("TabHost");
list2.add("NavigationView");
list2.add("BottomNavigationView");
list2.add("ToolBar");
list2.add("TabItem");
list2.add("ViewSub");
list2.add("Include");
list2.add("Fragment");
list2.add("RequestFocus");

            list2.add("AdView");
            list2.add("MapView");

            list2.add("ListView");
            list2.add("GridView");

            List<String> list3=new ArrayList<>();
            list3.add("Bitmap");
            list3.add("PDFRenderer");
            list3.add("HTML");
            list3.add("Broadcast Receiver");
            list3.add("Task Handler");
            list3.add("AsyncTask");
            list3.add("StreamBuffer");
            list3.add("Display Metrics");

            List<String> list4=new ArrayList<>();
            list4.add("TextClock");
            list4.add("DatePicker");
            list4.add("TimePicker");
            list4.add("Chronometer");
            list4.add("Email");
            list4.add("Maps");
            list4.add("Phone Call");
            list4.add("Phone Dial");
            list4.add("Camera");
            list4.add("Social media connection");
            list4.add("Activity");
            list4.add("Intent");
            list4.add("ActivityForResults");
            list4.add("Toasts");
            list4.add("CustomListView");
            list4.add("Context Menu");
            list4.add("Option Menu");
            list4.add("PopUp Menu");
            list4.add("Dialog Fragment");
            list4.add("Service");
            list4.add("Phone Details");
            list4.add("Read Contacts");
            list4.add("Read SMS");
            list4.add("Send SMS");
            list4.add("Get Wifi Info");
            list4.add("SharedPreference");
            list4.add("Storage");
            list4.add("Cache Storage");
            list4.add("SQlite Index");
            list4.add("SQlite Read");
            list4.add("SQlite Update");
            list4.add("SQlite Delete");
            list4.add("Simple Notification");
            list4.add("InboxStyle Notification");
            list4.add("BigTextStyle Notification");
            list4.add("BigPictureStyle Notification");
            list4.add("JSON Parsing");
            list4.add("XML Parsing");
            list4.add("TextInputEditText");
            list4.add("SnackBars");
            list4.add("BottomSheet");
            list4.add("Navigation Drawer");

            List<String> list5=new ArrayList<>();
            list5.add("Fading");
            list5.add("Zooming");
            list5.add("Rotation");
            list5.add("Moving");
            list5.add("Sliding");
            list5.add("Bounce");
            list5.add("Blinking");
            list5.add("Pattern");
            list5.add("Pact");



            // HashMap keeps no insertion order, so the group order on screen follows the map's
            // iteration order, not the order of these put calls.
            Catego.put("Views and Widgets", list1);
            Catego.put("Layouts and Containers", list2);
            Catego.put("Animations", list5);
            Catego.put("Android Java Classes", list3);
            Catego.put("Application", list4);

            return Catego;
        }
    }
    /**
     * Binds the header list and the title map to rows: group views come from list_hearder and
     * child views from list_items, and each is reused when the list passes back a convertView.
     */
    private class MyAdapter extends BaseExpandableListAdapter {
        private List<String> HeaderTitles;
        private HashMap<String, List<String>> ChildTitles;
        private Context ctx;
        private List<String> originalList;
        //---constructor of MyAdapter---
        MyAdapter(Context ctx, HashMap<String, List<String>> ChildTitles,
                         List<String> HeaderTitles) {
            this.ctx = ctx;
            this.ChildTitles = ChildTitles;
            this.HeaderTitles = HeaderTitles;
            // A separate copy of the titles, so filterData can restore them after clearing
            // myHeaderTitles, which is the same list object as HeaderTitles.
            originalList = new LinkedList<String>();
            originalList.addAll(HeaderTitles);
        }

        //---get the child nodes data based on the position of the group and
        //   position of the item in the child nodes---
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Positions come from the ExpandableListView and index straight into both the header
            // list and the chosen group's child list.
            return ChildTitles.get(HeaderTitles.get(groupPosition)).get(childPosition);
        }
        //---get the ID of the child (the group position is used)---
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return groupPosition;
        }
        //---get the child view based on the child position---
        @Override
        @SuppressLint("InflateParams")
        public View getChildView(int groupPosition, final int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            //get the child (item title) based on the position of the group and
            //   position of an item in the child nodes
            String child = (String) getChild(groupPosition,childPosition);
            //no view is re-usable, so create a new one
            if (convertView == null) {
                LayoutInflater infalInflater = (LayoutInflater)
                        ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null root means layout parameters on the XML root are not
                // applied; the lint warning for that is suppressed above.
                convertView = infalInflater.inflate(R.layout.list_items, null);
            }
            // Runs for new and reused rows alike, so a reused row always shows the current title.
            TextView tv = convertView.findViewById(R.id.idChild);
            tv.setText(child);
            return convertView;
        }
        //---get the number of children for the specified group
        @Override
        public int getChildrenCount(int groupPosition) {
            return ChildTitles.get(HeaderTitles.get(groupPosition)).size();
        }
        //---get the group based on its position---
        @Override
        public Object getGroup(int groupPosition) {
            return HeaderTitles.get(groupPosition);
        }
        //---get the number of groups---
        @Override
        public int getGroupCount() {
            return HeaderTitles.size();
        }
        //---get the ID of the group at the specified position---
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        //---get the group view based on the group position---
        @Override
        @SuppressLint("InflateParams")
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            String group = (String) getGroup(groupPosition);
            if (convertView == null) {
                LayoutInflater inf = (LayoutInflater)
                        ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inf.inflate(R.layout.list_hearder, null);
            }
            TextView tv = convertView.findViewById(R.id.idTitle);
            // A null typeface with BOLD selects the default typeface in bold.
            tv.setTypeface(null, Typeface.BOLD);
            tv.setText(group);
            return convertView;
        }
        //---return if the ID are stable (always corresponding
        //   to the same object)
        @Override
        public boolean hasStableIds() {
            // False fits the ids used here, which are positions; every child of group 2, for
            // example, gets id 2 from getChildId.
            return false;
        }
        //---set whether the child at specified position is
        //	 selectable
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Returning true lets child clicks reach onChildClick.
            return true;
        }
        
        /**
         * Lower-cases the query and clears the shared header list; an empty query refills it with
         * every title from originalList and redraws the list.
         */
        public void filterData(String query){
        	query = query.toLowerCase();
        	myHeaderTitles.clear();
        	
        	if(query.isEmpty()){
        		myHeaderTitles.addAll(originalList);
        		notifyDataSetChanged();
        	}
        }
    }
}
