/*
 * Collects a source station, destination station and travel date for a train search, suggests
 * stations from an offline database as the user types, and keeps a list of past searches. setview
 * builds the screen: it opens the history and station databases, takes the station lists cached in
 * KingsHelper or loads them with GetDataTask, and attaches all listeners. Each edit filters a
 * station list and posts a message to data_handler, which rebuilds that field's dropdown on the
 * main thread. A valid search is saved to history, published through KingsHelper fields, and opens
 * FindTrainsAdsListActivity. FillSearchHistory and ConformClearDialog are static and use static
 * views and the static connection, so they work only after setview has assigned those.
 */
package com.king.info.train;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.info.train.adapter.TrainSearchHistoryAdapter;
import com.king.info.train.classes.OfflineAllDestinationStationsClass;
import com.king.info.train.classes.OfflineAllSourceStationsClass;
import com.king.info.train.classes.TrainSearchHistoryData;
import com.king.info.train.sqlite.SQLiteOfflineFunctionsAdapter;
import com.king.info.train.sqlite.SqliteTrainInquiry;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FindTrainsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    /**
     * Log tag used only by data_handler's messages.
     */
    String TAG = "FindTrainsActivity ::";
    /**
     * Set to the newest instance in setview; onDestroy compares it with this to decide who closes
     * the shared history connection.
     */
    public static Activity find_trains_activity;
    /**
     * History database connection, opened for writing in setview and used by the static history
     * and dialog methods.
     */
    public static SqliteTrainInquiry sqlite_train_inquiry;
    /**
     * Replaced by FillSearchHistory on each refresh with the list read from the database, so
     * holding a reference to an older list gives stale rows.
     */
    public static ArrayList<TrainSearchHistoryData> array_train_search_history = new ArrayList<>();
    public static TrainSearchHistoryData train_search_history_data;
    public static TrainSearchHistoryAdapter train_search_history_adapter;

    /**
     * The most recent confirmation dialog; each ConformClearDialog call overwrites it, and both
     * buttons dismiss whatever dialog this holds.
     */
    public static Dialog conform_dialog;
    public static Button conform_dialog_btn_yes;
    public static Button conform_dialog_btn_no;
    public static TextView conform_dialog_txt_header;
    public static TextView conform_dialog_txt_message;
    /**
     * Copies of the last header and message passed to ConformClearDialog, which the dialog text is
     * then read from.
     */
    public static String conform_dialog_header;
    public static String conform_dialog_message;

    TextView txt_actionTitle;
    ActionBar actionBar;
    /**
     * Loaded from assets in setview before setupActionbar and ConformClearDialog use it; stays
     * null until some instance has run setview.
     */
    public static Typeface font_type;
    TextView lbl_source_station;
    TextView lbl_destination_station;
    TextView lbl_date;
    ImageView img_date;
    EditText et_date;
    /**
     * Static so FillSearchHistory can show or hide it together with the history list.
     */
    public static TextView lbl_clearall;
    public static ListView list_search_history;
    AutoCompleteTextView txt_source_trains,txt_destination_trains;


    SQLiteOfflineFunctionsAdapter offline_sqlite_function_adapter;
    /**
     * The full source and destination station lists are searched on every edit; the matching
     * subsets are kept in the two search lists, which data_handler turns into dropdown rows.
     */
    ArrayList<OfflineAllSourceStationsClass> array_source_stations_offline = new ArrayList<>();
    ArrayList<OfflineAllSourceStationsClass> array_search_source_stations_offline = new ArrayList<>();
    ArrayList<OfflineAllDestinationStationsClass> array_destination_stations_offline = new ArrayList<>();
    ArrayList<OfflineAllDestinationStationsClass> array_search_destination_stations_offline = new ArrayList<>();
    /**
     * Suggestion rows for the dropdown, each in the form station code, a spaced hyphen, then
     * station name.
     */
    String[] source_station_array;
    ArrayAdapter<String> source_station_adapter;
    String[] destination_station_array;
    ArrayAdapter<String> destination_station_adapter;

    Button btn_find_trains;
    AVLoadingIndicatorView av_loadingview;
    DatePickerDialog material_date_picker;
    Calendar calendar_now;

    /**
     * Working copies of the form values; GetTrainsProcess overwrites them on every search attempt,
     * and onDateSet also writes the chosen date here.
     */
    String selected_source_station = "";
    String selected_destination_station = "";
    String selected_date = "";
    /**
     * Assigned in GetTrainsProcess only when the user typed or picked a date.
     */
    public static SimpleDateFormat sdf_for_find_trains;
    public static String current_date_for_find_trains;

    /********************************************************************************
     ***** Google AdMob ****/
    RelativeLayout rel_ad_layout;
    /**
     * Banner and interstitial objects stay null when ads are removed or the device was offline at
     * start, because LoadAd is then never called.
     */
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    /*******************************************************************************/

    /**MultiThread*/
    FindTrainsActivity.GetDataTask get_data_task;
    /**END*/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // All screen setup happens in setview, so nothing else in onCreate depends on the saved
        // state.
        super.onCreate(savedInstanceState);
        setview();

    }

    @Override
    protected void onDestroy() {
        // The station connection belongs to this instance alone, so it is always closed here.
        offline_sqlite_function_adapter.close();
        // The history connection in the static field is closed only by the screen that opened it.
        if (find_trains_activity == this) {
            find_trains_activity = null;
            sqlite_train_inquiry.close();
        }
        super.onDestroy();
    }

    private void setview() {
        // The order below matters: the layout must exist before any view lookup, font_type must be
        // set before setupActionbar applies it, and the history connection and views must be ready
        // before FillSearchHistory runs.
        setContentView(R.layout.activity_find_trains);
        find_trains_activity = this;
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
        setupActionbar();

        /**ADVERTISEMENT*/
        rel_ad_layout = findViewById(R.id.ad_layout);
        // Ads load only when REMOVE_ADS is false and the device is online; otherwise the ad area
        // is hidden and the ad fields stay null.
        if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
            if (KingsClass.isOnline(this)) {
                LoadAd();
            }else{
                rel_ad_layout = findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        }else{
            rel_ad_layout = findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }
        /**END*/


        sqlite_train_inquiry = new SqliteTrainInquiry(this);
        // Opened for writing because searches are inserted and history rows deleted through this
        // connection.
        sqlite_train_inquiry.openToWrite();

        offline_sqlite_function_adapter = new SQLiteOfflineFunctionsAdapter(this);
        // Station data is only read here, so a read-only connection is enough.
        offline_sqlite_function_adapter.openToRead();


        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // Hidden at start; GetDataTask shows it while station lists load.
        av_loadingview.setVisibility(View.GONE);
        lbl_source_station = (TextView) findViewById(R.id.trains_lbl_fromstation);
        lbl_destination_station = (TextView) findViewById(R.id.trains_lbl_tostation);
        lbl_date = (TextView) findViewById(R.id.trains_lbl_date);
        txt_source_trains = (AutoCompleteTextView) findViewById(R.id.trains_et_fromstation);
        txt_destination_trains = (AutoCompleteTextView) findViewById(R.id.trains_et_tostation);
        lbl_source_station.setTypeface(this.font_type);
        lbl_destination_station.setTypeface(this.font_type);
        lbl_date.setTypeface(this.font_type);
        txt_source_trains.setTypeface(this.font_type);
        txt_destination_trains.setTypeface(this.font_type);
        // The dropdown opens only once three characters are typed; data_handler sets the same
        // threshold again whenever it swaps adapters.
        txt_source_trains.setThreshold(3);
        txt_destination_trains.setThreshold(3);
        img_date = (ImageView) findViewById(R.id.trains_img_calender);
        et_date = (EditText) findViewById(R.id.trains_et_date);
        et_date.setTypeface(this.font_type);
        btn_find_trains = (Button) findViewById(R.id.trains_btn_findtrains);
        btn_find_trains.setTypeface(this.font_type);
        lbl_clearall = (TextView) findViewById(R.id.trains_lbl_clearall);
        lbl_clearall.setTypeface(this.font_type);
        // Hidden until FillSearchHistory finds at least one saved search.
        lbl_clearall.setVisibility(View.GONE);
        list_search_history = (ListView) findViewById(R.id.trains_searchhistory_list);

        // Reuses the lists cached in KingsHelper only when both are non-empty; if either is empty,
        // both are reloaded from the database in the background, and filtering finds nothing until
        // that load ends.
        if(KingsHelper.array_source_stations_offline.size()>0 && KingsHelper.array_destination_stations_offline.size()>0){
            array_source_stations_offline = KingsHelper.array_source_stations_offline;
            array_destination_stations_offline = KingsHelper.array_destination_stations_offline;
        }else{
            get_data_task = new GetDataTask();
            get_data_task.execute();
        }



        // Needs the history connection opened above and the list and clear-all views found above.
        FillSearchHistory(this);

        img_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker at today's date; the choice comes back through onDateSet.
                ShowDatePickerDialog();
            }
        });

        txt_source_trains.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length check always passes, so every edit, including clearing the field,
                // refreshes the source suggestions.
                if (txt_source_trains.getText().length() >= 0) {
                    getSearchSourceStations(String.valueOf(s));
                }
                // Shows the dropdown only when the typed text reaches the threshold of three
                // characters.
                if (txt_source_trains.enoughToFilter()) {
                    txt_source_trains.showDropDown();
                    txt_source_trains.bringToFront();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The tapped row's text is looked up by exact equality with station_full_name; the
                // first match wins, and if none matches no station id or name is stored in
                // KingsHelper.
                String selected = (String) adapterView.getItemAtPosition(i);
                for (int j = 0; j < array_source_stations_offline.size(); j++) {
                    if (array_source_stations_offline.get(j).station_full_name.equals(selected)) {
                        KingsHelper.source_station_id = array_source_stations_offline.get(j).row_id;
                        KingsHelper.source_station_name = array_source_stations_offline.get(j).station_name.trim();
                        Log.e("Source Station ID ::", String.valueOf(KingsHelper.source_station_id));
                        // Dismissal is posted so it runs after the widget finishes its own
                        // item-click handling.
                        txt_source_trains.post(new Runnable() {
                            @Override
                            public void run() {
                                txt_source_trains.dismissDropDown();
                            }
                        });
                        break;
                    }
                }
            }
        });

        ///******* destination text watch ****//
        txt_destination_trains.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // As with the source field, this runs on every edit because the length is never
                // negative.
                if (txt_destination_trains.getText().length() >= 0) {
                    getSearchDestinationStations(String.valueOf(s));
                }
                // The dropdown opens only once the three-character threshold is met.
                if (txt_destination_trains.enoughToFilter()) {
                    txt_destination_trains.showDropDown();
                    txt_destination_trains.bringToFront();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txt_destination_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same lookup as for the source field: exact match on station_full_name, first hit
                // stored in KingsHelper, otherwise nothing stored.
                String selected = (String) adapterView.getItemAtPosition(i);
                for (int j = 0; j < array_destination_stations_offline.size(); j++) {
                    if (array_destination_stations_offline.get(j).station_full_name.equals(selected)) {
                        KingsHelper.destination_station_id = array_destination_stations_offline.get(j).row_id;
                        KingsHelper.destination_station_name = array_destination_stations_offline.get(j).station_name.trim();
                        // Posted so dismissal happens after the click has been processed.
                        txt_destination_trains.post(new Runnable() {
                            @Override
                            public void run() {
                                txt_destination_trains.dismissDropDown();
                            }
                        });
                        break;
                    }
                }
            }
        });


        btn_find_trains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validates the form and, when valid and online, saves the search and opens the
                // results screen.
                GetTrainsProcess();
            }
        });


        lbl_clearall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes id 0 because "clearall" deletes every row and ignores the id.
                ConformClearDialog(FindTrainsActivity.this, "clearall", "Clear Data", "Are you sure you want to clear all search data?", 0);
            }
        });
    }


    /**
     * Static so ConformClearDialog can refresh the list after a delete; it relies on
     * sqlite_train_inquiry, list_search_history and lbl_clearall having been set in setview.
     */
    public static void FillSearchHistory(Context ctx) {
        array_train_search_history.clear();
        // The cleared list is dropped and the reference replaced by the list the database returns,
        // cast to ArrayList.
        array_train_search_history = (ArrayList<TrainSearchHistoryData>) sqlite_train_inquiry.getTrainSearchList();
        if (array_train_search_history.size() > 0) {
            list_search_history.setVisibility(View.VISIBLE);
            lbl_clearall.setVisibility(View.VISIBLE);
            // A new adapter is built on each refresh rather than notifying the old one, because
            // the backing list reference changes.
            train_search_history_adapter = new TrainSearchHistoryAdapter(ctx, R.layout.train_search_history_row, array_train_search_history);
            list_search_history.setAdapter(train_search_history_adapter);
        } else {
            // With no saved searches the list and its clear-all label are both hidden.
            list_search_history.setVisibility(View.GONE);
            lbl_clearall.setVisibility(View.GONE);
        }
    }

    /**
     * All errors, including a date that does not parse, are caught at the end, so a failed parse
     * silently stops the search with no message.
     */
    protected void GetTrainsProcess() {
        try {

            selected_source_station = txt_source_trains.getText().toString().trim();
            selected_destination_station = txt_destination_trains.getText().toString().trim();
            selected_date = et_date.getText().toString().trim();
            View cancel_view = null;
            boolean is_cancel = false;

            // Both fields are checked so each empty one gets its own error; when both are empty
            // the destination check runs last and receives focus.
            if (TextUtils.isEmpty(selected_source_station)){
                txt_source_trains.setError(getString(R.string.error_field_required));
                cancel_view = txt_source_trains;
                is_cancel = true;
            }

            if (TextUtils.isEmpty(selected_destination_station)){
                txt_destination_trains.setError(getString(R.string.error_field_required));
                cancel_view = txt_destination_trains;
                is_cancel = true;
            }



            // The date is handled before the cancel check, so an unparsable date aborts even when
            // a station field is also empty.
            if (selected_date.length() == 0) {
                // An empty date falls back to today's date as produced by KingsClass.
                KingsClass.GetCurrentDateTime();
                selected_date=KingsClass.current_date_for_find_trains;

            } else {
                // Round-tripping through dd-MM-yyyy pads values from onDateSet: a picked day 5 in
                // month 3 arrives as "5-3-" plus the year and leaves as "05-03-" plus the year.
                Date date = new SimpleDateFormat("dd-MM-yyyy").parse(selected_date);
                sdf_for_find_trains = new SimpleDateFormat("dd-MM-yyyy");
                selected_date = sdf_for_find_trains.format(date);
            }

            if (is_cancel){
                cancel_view.requestFocus();
            } else {

                /**Code for save full Station NAme*/
                String source_station_full=selected_source_station;
                // The full "code - name" texts are kept for history and KingsHelper before the
                // station fields are cut down to codes.
                String destination_station_full=selected_destination_station;
                KingsHelper.findtrain_source_station_full =selected_source_station ;
                KingsHelper.findtrain_destination_station_full = selected_destination_station;
                /**End*/

                selected_source_station = selected_source_station.split("-")[0].trim();
                // Only the part before the first hyphen is kept, so "ABC - Some Station" becomes
                // "ABC"; text without a hyphen is kept whole after trimming.
                selected_destination_station = selected_destination_station.split("-")[0].trim();
                selected_date = selected_date.trim();

                // Offline, nothing is saved and the fields keep their values so the user can
                // retry.
                if (KingsClass.isOnline(this)) {
                    KingsHelper.findtrain_source_station = selected_source_station;
                    KingsHelper.findtrain_destination_station = selected_destination_station;
                    KingsHelper.findtrain_date = selected_date;
                    // History stores the full station texts while KingsHelper receives the bare
                    // codes.
                    sqlite_train_inquiry.InsertTrainSearchData(source_station_full, destination_station_full, selected_date);
                    TrainsListDisplayScreen();
                    // Clearing the fields fires both text watchers, which empty the search lists
                    // and post their messages.
                    EmptyField();
                    // Refreshes the history so the search just saved appears.
                    FillSearchHistory(this);
                }else{
                    KingsClass.showInternetIssueDialog(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 1 and 2 carry the source and destination station search results
    @SuppressLint("HandlerLeak")
    private Handler data_handler = new Handler() {
        // Runs on the main thread, so dropdown adapters are replaced here rather than in the
        // filter methods; every handled case ends by hiding the progress indicator.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG,"Trains Data...");
                    dismissProgressBar();
                    break;
                case 1:
                    Log.e(TAG,"Source Stations Data...");
                    // When nothing matches, the previous adapter is left in place and its old
                    // suggestions remain attached.
                    if (array_search_source_stations_offline.size() > 0) {
                        source_station_array = new String[array_search_source_stations_offline.size()];
                        for (int i=0;i<array_search_source_stations_offline.size();i++){
                            source_station_array[i]=array_search_source_stations_offline.get(i).station_code.trim()+" - "+array_search_source_stations_offline.get(i).station_name.trim();
                        }
                        // A new adapter is built per search because the row array is rebuilt from
                        // the filtered list each time.
                        source_station_adapter = new ArrayAdapter<String>(FindTrainsActivity.this,
                                android.R.layout.select_dialog_item, source_station_array);

                        txt_source_trains.setThreshold(3);
                        txt_source_trains.setAdapter(source_station_adapter);
                        if (txt_source_trains.enoughToFilter()) {
                            txt_source_trains.showDropDown();
                        }
                    }
                    dismissProgressBar();
                    break;
                case 2:
                    Log.e(TAG,"Destination Stations Data...");
                    // Same handling as the source case, applied to the destination field and list.
                    if (array_search_destination_stations_offline.size() > 0) {
                        destination_station_array = new String[array_search_destination_stations_offline.size()];
                        for (int i=0;i<array_search_destination_stations_offline.size();i++){
                            destination_station_array[i]=array_search_destination_stations_offline.get(i).station_code.trim()+" - "+array_search_destination_stations_offline.get(i).station_name.trim();
                        }
                        destination_station_adapter = new ArrayAdapter<String>(FindTrainsActivity.this,
                                android.R.layout.select_dialog_item, destination_station_array);

                        txt_destination_trains.setThreshold(3);
                        txt_destination_trains.setAdapter(destination_station_adapter);
                        if (txt_destination_trains.enoughToFilter()) {
                            txt_destination_trains.showDropDown();
                        }
                    }
                    dismissProgressBar();
                    break;
                // Hides the progress indicator without touching any dropdown.
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Filters the full source list by a case-insensitive substring match on station_full_name; an
     * empty search string leaves no matches. Typing "del" keeps every station whose full name
     * contains "del", "Del" or "DEL".
     */
    protected void getSearchSourceStations(String search_str) {
        try {
            array_search_source_stations_offline.clear();
            if (search_str.length() > 0) {
                for (int i = 0; i < array_source_stations_offline.size(); i++) {
                    if (array_source_stations_offline.get(i).station_full_name.trim().toLowerCase().contains(search_str.toLowerCase())) {
                        array_search_source_stations_offline.add(array_source_stations_offline.get(i));
                    }
                }
            } else {
                array_search_source_stations_offline.clear();
            }
            // The result list is shared with data_handler, which builds the dropdown rows from it.
            data_handler.sendMessage(data_handler.obtainMessage(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of getSearchSourceStations for the destination list, reported to data_handler with
     * message 2.
     */
    protected void getSearchDestinationStations(String search_str) {
        try {
            array_search_destination_stations_offline.clear();
            if (search_str.length() > 0) {
                for (int i = 0; i < array_destination_stations_offline.size(); i++) {
                    if (array_destination_stations_offline.get(i).station_full_name.trim().toLowerCase().contains(search_str.toLowerCase())) {
                        array_search_destination_stations_offline.add(array_destination_stations_offline.get(i));
                    }
                }
            } else {
                array_search_destination_stations_offline.clear();
            }
            data_handler.sendMessage(data_handler.obtainMessage(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Each setText call fires that field's text watcher; focus returns to the source field for the
     * next search.
     */
    protected void EmptyField() {
        txt_source_trains.setText("");
        txt_destination_trains.setText("");
        et_date.setText("");
        txt_source_trains.requestFocus();
    }

    /**
     * Starts the picker at the current date; the picker calls back onDateSet on this activity.
     */
    protected void ShowDatePickerDialog() {
        calendar_now = Calendar.getInstance();
        material_date_picker = DatePickerDialog.newInstance(
                this, calendar_now.get(Calendar.YEAR), calendar_now.get(Calendar.MONTH), calendar_now.get(Calendar.DAY_OF_MONTH));
        material_date_picker.setThemeDark(false);
        material_date_picker.vibrate(false);
        material_date_picker.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, hence the +1; day and month are not zero-padded, which
        // GetTrainsProcess fixes by reformatting.
        selected_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        et_date.setText(selected_date);
    }

    /**
     * The title is drawn in a custom TextView with font_type, so the built-in title is turned off.
     */
    private void setupActionbar() {
        Toolbar tool_bar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(this.font_type);
        txt_actionTitle.setText("Find Trains");
        setSupportActionBar(tool_bar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }



    /**
     * Loads the banner now and preloads the interstitial so it is ready when the user leaves the
     * screen.
     */
    private void LoadAd() {
        admob_banner_view = findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        //AdMob:-Initiate the interstitial ad
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);
        interstitial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstitial_adRequest);

        // Closing the interstitial finishes the screen, so the ad stands in front of the back
        // navigation instead of blocking it.
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob ad ::", "Ad Closed by user....");
                BackScreen();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                Log.e("AdMob::", "Admob ad Opened...");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                Log.e("AdMob::", "Admob left application...");
            }
        });
    }

    /**
     * Results are read by the next screen from the KingsHelper fields set just before this call.
     */
    protected void TrainsListDisplayScreen() {
        startActivity(new Intent(this, FindTrainsAdsListActivity.class));
        this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home follows the same ad-then-back path as the back key; the super call still runs
        // afterwards.
        if (item.getItemId() == android.R.id.home) {
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                ShowInterstitialAd();
            }else{
                BackScreen();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressBar(){
        // Null checks let these be called before the indicator is looked up.
        if(av_loadingview!=null){
            av_loadingview.setVisibility(View.VISIBLE);
            av_loadingview.smoothToShow();
        }

    }

    public void dismissProgressBar(){
        if(av_loadingview!=null){
            av_loadingview.setVisibility(View.GONE);
            av_loadingview.smoothToHide();
        }
    }


    @Override
    public void onBackPressed() {
        // REMOVE_ADS is read again here, so it decides whether an ad is tried at leave time.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Falls back to finishing directly when no interstitial exists or it has not loaded yet, so
     * leaving is never blocked on an ad.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            } else {
                BackScreen();
            }
        } else {
            BackScreen();
        }
    }

    /**
     * Slides in the reverse direction to the animation used when the results screen opens.
     */
    private void BackScreen() {
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * Static so it can be opened from any Context while the static history views and connection
     * are set. function picks the action: "clearall" deletes every saved search, "clearbyid"
     * deletes the row with the given id, and any other value only closes the dialog.
     */
    public static void ConformClearDialog(final Context ctx, final String function, String conform_dialog_header, String conform_dialog_message, final int id) {

        // Each call makes a fresh dialog and stores it, along with its widgets, in the static
        // fields, replacing any earlier one.
        conform_dialog = new Dialog(ctx, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_rate);
        conform_dialog_btn_yes = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        conform_dialog_btn_no = (Button) conform_dialog.findViewById(R.id.dialog_conform_btn_no);
        conform_dialog_txt_header = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_header);
        conform_dialog_txt_message = (TextView) conform_dialog.findViewById(R.id.dialog_conform_txt_message);
        conform_dialog_btn_yes.setTypeface(font_type);
        conform_dialog_btn_no.setTypeface(font_type);
        conform_dialog_txt_header.setTypeface(font_type);
        conform_dialog_txt_message.setTypeface(font_type);
        FindTrainsActivity.conform_dialog_header = conform_dialog_header;
        FindTrainsActivity.conform_dialog_message = conform_dialog_message;

        conform_dialog_txt_header.setText(FindTrainsActivity.conform_dialog_header);
        conform_dialog_txt_message.setText(FindTrainsActivity.conform_dialog_message);

        conform_dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed whether or not the delete succeeds, so an error cannot
                // leave it open.
                try {
                    if (function.equals("clearall")) {
                        sqlite_train_inquiry.deleteAllTrainSearchData();
                        // Refreshing right after the delete keeps the list and the clear-all label
                        // in step with the database.
                        FillSearchHistory(ctx);
                    } else if (function.equals("clearbyid")) {
                        sqlite_train_inquiry.deleteTrainSearchData_byID(id);
                        FillSearchHistory(ctx);
                    }
                    FindTrainsActivity.conform_dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    FindTrainsActivity.conform_dialog.dismiss();
                }
            }
        });

        conform_dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindTrainsActivity.conform_dialog.dismiss();
            }
        });
        conform_dialog.show();
    }


    /**
     * Loads both full station lists from the offline database off the main thread, showing the
     * progress indicator until done.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the background work starts.
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // If a query throws, the lists stay cleared and filtering finds no stations.
                array_source_stations_offline.clear();
                array_destination_stations_offline.clear();
                // The fields are pointed at new lists from the database, so the search methods
                // pick up the loaded data on their next call.
                array_source_stations_offline = (ArrayList<OfflineAllSourceStationsClass>) offline_sqlite_function_adapter.getAllSourceStations();
                array_destination_stations_offline = (ArrayList<OfflineAllDestinationStationsClass>) offline_sqlite_function_adapter.getAllDestinationStations();
            } catch(Exception e){
                e.printStackTrace();
            }
            // No result is needed; the loaded lists are read from the fields.
            return null;
        }

        @Override
        protected void onPostExecute(String json_str_data) {
            // The lists are now in place; suggestions appear with the next edit.
            dismissProgressBar();
        }
    }


}
