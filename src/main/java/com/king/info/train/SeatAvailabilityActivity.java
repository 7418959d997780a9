/*
 * Android screen that fetches seat availability for one train, route, class, quota and date from a
 * REST API and lists a status row per date. setview wires the views and spinners from static
 * KingsHelper values, then starts GetSeatSearchTask. The task builds the request URL from
 * KingsHelper fields, parses the JSON into a SeatSearchData on a background thread and posts
 * message 0 or 99 to data_handler. On the main thread, data_handler either fills the list or shows
 * the no-data text with a refresh button. Spinner changes, refresh, next and previous update
 * KingsHelper values and run a new task, while the menu opens the route screen or an age dialog
 * that copies the search values into KingsHelper fare fields before opening the fare screen.
 */
package com.king.info.train;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.info.train.adapter.SeatAvailabilityAdapter;
import com.king.info.train.classes.SeatAvailabilityData;
import com.king.info.train.classes.SeatSearchData;
import com.wang.avi.AVLoadingIndicatorView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search inputs live in KingsHelper statics; results pass through fields shared between the task's
 * background thread and data_handler.
 */
public class SeatAvailabilityActivity extends AppCompatActivity {

    String TAG="SeatAvailabilityActivity ::";
    /**
     * Points at the newest instance, assigned in setview.
     */
    public static Activity seat_availability_activity;
    Toolbar actionbar;
    ActionBar actionBar;
    TextView txt_actionTitle;
    Typeface font_type;
    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    AVLoadingIndicatorView av_loadingview;
    /**
     * Replaced by a new task for every fetch, because an AsyncTask instance can be executed only
     * once.
     */
    GetSeatSearchTask get_seat_search_task;
    ListView list_seat_availability;
    TextView lbl_no_availibity_data,txt_source_station,txt_destination_station;
    ImageView img_refresh,img_next,img_previous;
    TextView txt_train_info,lbl_source_station,lbl_destination_station;
    Spinner spinner_class,spinner_quota;
    /**
     * age_adapter is built each time the age dialog opens; the other two back the class and quota
     * spinners.
     */
    ArrayAdapter class_adapter, quota_adapter, age_adapter;
    SeatAvailabilityAdapter seat_availibility_adapter;

    /**
     * Last known spinner positions, used to ignore selection callbacks that do not change the
     * choice.
     */
    int class_current_selection,quota_current_selection;
    /**
     * current_date is the dd-MM-yyyy date last set by the next or previous buttons; original_date
     * is the date the screen opened with and is the lower bound for previous.
     */
    String selected_class="",selected_quota="",selected_age,current_date,first_date,last_date,original_date;
    /**
     * Filled by doInBackground and read by data_handler; it is cleared at the start of each fetch,
     * so after one fetch it holds at most one entry.
     */
    ArrayList<SeatSearchData> array_seat_search=new ArrayList<>();
    SeatSearchData seat_search_data;
    /**
     * Rows currently listed; the next and previous buttons act only when this is non-null and
     * non-empty.
     */
    ArrayList<SeatAvailabilityData> array_seatAvailability=new ArrayList<>();
    String quota_code="",source_station_code="",destination_station_code="",train_info="",class_info="",quota_info="";
    String source_station="",destination_station="",error="";

    // Fare Details Getting

    public static Dialog age_dialog;
    /**
     * Static, so the dialog and its widgets can be reached without an instance; GetAgeDialog
     * repoints them each time it runs.
     */
    public static String age_dialog_header;
    public static Button age_dialog_btn_get_fare,age_dialog_btn_cancel;
    public static TextView age_dialog_txt_header,age_dialog_txt_age;
    public static Spinner age_dialog_spinner_age;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup and the first fetch happen in setview.
        setview();
    }

    @Override
    protected void onDestroy() {
        // Other screens finish the instance held here; a newer one keeps its place.
        if (seat_availability_activity == this) {
            seat_availability_activity = null;
        }
        super.onDestroy();
    }

    private void setview() {

        // The layout must be set before any findViewById call below can find the views.
        setContentView(R.layout.activity_seat_availability);
        seat_availability_activity = this;
        // Loaded before setupActionbar, which applies this typeface to the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
        setupActionbar();

        // The banner is loaded only when the REMOVE_ADS flag is false and the device is online; in
        // every other case the ad container is hidden.
        Boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");
        if (remove_ads == false) {
            Boolean isInternetPresent = KingsClass.isOnline(this);
            if (isInternetPresent) {
                LoadAd();
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }


        // The loading indicator stays hidden until a task starts; refresh and the no-data label
        // appear only after a failed or empty result.
        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);
        list_seat_availability = (ListView) findViewById(R.id.seatavailibility_list);
        spinner_class = (Spinner) findViewById(R.id.seatavailibility_spinner_class);
        spinner_quota = (Spinner) findViewById(R.id.seatavailibility_spinner_quota);
        txt_train_info = (TextView) findViewById(R.id.seatavailibility_lbl_traininfo);
        lbl_source_station = (TextView) findViewById(R.id.seatavailibility_lbl_startstation);
        lbl_destination_station = (TextView) findViewById(R.id.seatavailibility_lbl_deststation);
        txt_source_station = (TextView) findViewById(R.id.seatavailibility_txt_startstation);
        txt_destination_station = (TextView) findViewById(R.id.seatavailibility_txt_deststation);
        lbl_no_availibity_data = (TextView) findViewById(R.id.seatavailibility_lbl_noclass);
        lbl_no_availibity_data.setTypeface(font_type);
        lbl_no_availibity_data.setVisibility(View.GONE);
        img_refresh = (ImageView) findViewById(R.id.seatavailibility_list_img_refresh);
        img_refresh.setVisibility(View.GONE);
        img_previous = (ImageView) findViewById(R.id.seatavailibility_img_previous);
        img_next = (ImageView) findViewById(R.id.seatavailibility_img_next);
        // INVISIBLE rather than GONE keeps their space in the layout; data_handler shows next once
        // rows arrive, and previous appears only after next has been pressed.
        img_previous.setVisibility(View.INVISIBLE);
        img_next.setVisibility(View.INVISIBLE);
        txt_train_info.setTypeface(font_type);
        lbl_source_station.setTypeface(font_type);
        lbl_destination_station.setTypeface(font_type);
        txt_source_station.setTypeface(font_type);
        txt_destination_station.setTypeface(font_type);

        // Spinner entries come from string arrays; SelectedClass and SelectedQuota later take the
        // text before the first "-" as the code to send.
        class_adapter = ArrayAdapter.createFromResource(this, R.array.class_array, R.layout.spinner_item);
        spinner_class.setAdapter(class_adapter);
        quota_adapter = ArrayAdapter.createFromResource(this, R.array.quota_array, R.layout.spinner_item);
        spinner_quota.setAdapter(quota_adapter);

        // These new adapters over the same arrays are used only for the getPosition lookups below;
        // the spinners keep the adapters set above.
        class_adapter = ArrayAdapter.createFromResource(this, R.array.class_array, R.layout.spinner_item);
        quota_adapter = ArrayAdapter.createFromResource(this, R.array.quota_array, R.layout.spinner_item);

        // Restores the class chosen on the earlier screen by matching its full label; an empty
        // name keeps the default position. A label absent from the array gives position -1.
        if (KingsHelper.seatavailability_class_fullname.length()>0){
            spinner_class.setSelection(class_adapter.getPosition(KingsHelper.seatavailability_class_fullname));
        }

        if (KingsHelper.seatavailability_quota_fullname.length()>0){
            spinner_quota.setSelection(quota_adapter.getPosition(KingsHelper.seatavailability_quota_fullname));
        }

        // Read after setSelection so the callback Android fires for the initial selection sees the
        // same index and does not start a second fetch alongside the one started further down.
        class_current_selection=spinner_class.getSelectedItemPosition();
        quota_current_selection=spinner_quota.getSelectedItemPosition();

        // Kept fixed so the previous button can tell when paging has returned to the starting
        // date.
        original_date = KingsHelper.seatavailability_date;

        // Refresh reruns the search with whatever KingsHelper values are current.
        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (KingsClass.isOnline(SeatAvailabilityActivity.this)){
                    get_seat_search_task = new GetSeatSearchTask();
                    get_seat_search_task.execute();
                }else{
                    KingsClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
                }
            }
        });

        spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Only a real change of class triggers a fetch; repeated callbacks for the same
                // index are ignored.
                if (class_current_selection!=i){
                    SelectedClass();
                    if (KingsClass.isOnline(SeatAvailabilityActivity.this)) {
                        // Written before execute because doInBackground reads
                        // KingsHelper.seatavailability_class to build the URL. When offline the
                        // stored class stays as it was, yet class_current_selection still moves to
                        // the new index below.
                        KingsHelper.seatavailability_class = selected_class;
                        get_seat_search_task = new GetSeatSearchTask();
                        get_seat_search_task.execute();
                    }else{
                        KingsClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
                    }
                }
                // Updated in every case, so choosing the same item again later does nothing.
                class_current_selection=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        spinner_quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as the class spinner: only a changed index stores the quota code and
                // refetches.
                if (quota_current_selection!=i){
                    SelectedQuota();
                    if (KingsClass.isOnline(SeatAvailabilityActivity.this)) {
                        KingsHelper.seatavailability_quota = selected_quota;
                        get_seat_search_task = new GetSeatSearchTask();
                        get_seat_search_task.execute();
                    }else{
                        KingsClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
                    }
                }
                quota_current_selection=i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // First fetch for the values set by the screen that opened this one.
        if (KingsClass.isOnline(this)){
            get_seat_search_task = new GetSeatSearchTask();
            get_seat_search_task.execute();
        }else{
            KingsClass.showInternetIssueDialog(this);
        }

        // Previous moves back from the last requested date; at original_date it does nothing but
        // show the toast below.
        img_previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (array_seatAvailability!=null){
                    if (array_seatAvailability.size()>0){
                        // current_date is set only by AddDays or SubstractDays, and previous
                        // becomes visible only after a next click, so a value is already present
                        // here.
                        first_date = current_date;
                        if (current_date.equals(original_date)){

                        }else{
                            // Steps seven days back from the date last requested. After one next
                            // click from a start date S whose list ends at day E, current_date is
                            // E+1 and previous requests E-6.
                            SubstractDays(first_date);
                            Log.e("Previous Date :", current_date);
                            KingsHelper.seatavailability_date = current_date;
                            if (KingsClass.isOnline(SeatAvailabilityActivity.this)){
                                get_seat_search_task = new GetSeatSearchTask();
                                get_seat_search_task.execute();
                            }else{
                                KingsClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
                            }
                        }

                        // The toast and hiding happen only when current_date equals original_date
                        // exactly, including the case where the button was pressed already at the
                        // start date.
                        if (current_date.equals(original_date)) {
                            img_previous.setVisibility(View.INVISIBLE);
                            KingsClass.showSuperToast(SeatAvailabilityActivity.this, "Can't show previous date from today date data display now...");
                        }
                    }
                }
            }
        });
        // Next requests the day after the last listed row, up to three times per screen.
        img_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (array_seatAvailability!=null){
                    if (array_seatAvailability.size()>0){
                        // The counter only rises; previous does not lower it, so after three next
                        // clicks the button stays hidden.
                        next_click_count++;
                        if (next_click_count<=3){
                            // The last row's date string must be in dd-MM-yyyy form, or AddDays
                            // fails to parse it and current_date keeps its old value.
                            last_date  = array_seatAvailability.get(array_seatAvailability.size()-1).date.trim();
                            AddDays(last_date);
                            Log.e("Next Date :",current_date);
                            img_previous.setVisibility(View.VISIBLE);
                            KingsHelper.seatavailability_date = current_date;
                            if (KingsClass.isOnline(SeatAvailabilityActivity.this)){
                                get_seat_search_task = new GetSeatSearchTask();
                                get_seat_search_task.execute();
                            }else{
                                KingsClass.showInternetIssueDialog(SeatAvailabilityActivity.this);
                            }
                        }

                        // At the third click the button is hidden; data_handler shows it again
                        // only while the count is below three.
                        if (next_click_count==3){
                            img_next.setVisibility(View.INVISIBLE);
                            KingsClass.showSuperToast(SeatAvailabilityActivity.this, "No more data display now...");
                        }

                    }
                }
            }
        });

    }
    
    /**
     * Number of next clicks made on this screen, compared with 3 here and in data_handler.
     */
    int next_click_count=0;
    /**
     * The parameter shadows the field: it parses the given dd-MM-yyyy string, adds one day with
     * Calendar so months and years roll over (day 31 of a 31-day month becomes day 1 of the next),
     * and writes the result to this.current_date. A parse failure is caught and leaves the field
     * unchanged.
     */
    protected void AddDays(String current_date) {
        try {
            SimpleDateFormat df  = new SimpleDateFormat("dd-MM-yyyy");
            Calendar cal = Calendar.getInstance();
            cal.setTime(df.parse(current_date));
            cal.add(Calendar.DATE, 1);
            Long timeInMillis = cal.getTimeInMillis();
            Date currentDatePlusOne = new Date(timeInMillis);
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
            this.current_date = mdformat.format(currentDatePlusOne);
            Log.e("Current Date ::", this.current_date);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as AddDays but moves seven days back, rolling into the previous month or year
     * as needed; on a parse failure this.current_date keeps its old value.
     */
    protected void SubstractDays(String current_date){
        try {
            SimpleDateFormat df  = new SimpleDateFormat("dd-MM-yyyy");
            Calendar cal = Calendar.getInstance();
            cal.setTime(df.parse(current_date));
            cal.add(Calendar.DATE, -7);
            Long timeInMillis = cal.getTimeInMillis();
            Date currentDateMinusSeven = new Date(timeInMillis);
            SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy");
            this.current_date = mdformat.format(currentDateMinusSeven);
            Log.e("Current Date ::", this.current_date);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Takes the spinner label and keeps the trimmed text before the first "-", so an entry of the
     * form "CODE - Name" yields "CODE"; a label with no "-" is kept whole.
     */
    protected void SelectedClass() {
        selected_class=getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()];
        selected_class = selected_class.split("-")[0];
        selected_class=selected_class.trim();
        Log.e("Class :: ", selected_class);
    }

    /**
     * Same extraction as SelectedClass, applied to the quota label.
     */
    protected void SelectedQuota() {
        selected_quota=getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];
        selected_quota=selected_quota.split("-")[0];
        selected_quota=selected_quota.trim();
        Log.e("Quota :: ", selected_quota);
    }

    /**
     * A custom TextView shows the title, so the default title is turned off; the home-as-up arrow
     * is handled in onOptionsItemSelected through BackScreen.
     */
    private void setupActionbar() {
        actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Seat Availability");
        setSupportActionBar(actionbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called only when ads are enabled and the device is online.
     */
    private void LoadAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }

    /**
     * Posts its outcome through data_handler rather than returning it; doInBackground always
     * returns null.
     */
    public class GetSeatSearchTask extends AsyncTask<String, Void, String> {

        /**
         * Runs on the main thread before the request: shows the indicator and resets the views to
         * the list state, so any earlier no-data message disappears.
         */
        @Override
        protected void onPreExecute() {
            showProgressBar();
            list_seat_availability.setVisibility(View.VISIBLE);
            lbl_no_availibity_data.setVisibility(View.GONE);
            img_refresh.setVisibility(View.GONE);
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // Cleared first so the list reflects only this response;
                // KingsHelper.array_seat_search is set to this same list object further down.
                array_seat_search.clear();
                // The query is assembled in a fixed order of train number, source, destination,
                // date, class (under var_pref) and quota, each taken from KingsHelper at the
                // moment the task runs.
                String str_url=KingsHelper.seat_availability_url+KingsHelper.var_train+KingsHelper.seatavailability_train_number+KingsHelper.var_source+KingsHelper.seatavailability_source_station+KingsHelper.var_destination+KingsHelper.seatavailability_destination_station+KingsHelper.var_date+KingsHelper.seatavailability_date+KingsHelper.var_pref+KingsHelper.seatavailability_class+KingsHelper.var_quota+KingsHelper.seatavailability_quota;
                // The API key is appended after logging so it never reaches the log
                Log.e("Seat Availability URL :",String.valueOf(str_url));
                str_url=str_url+KingsHelper.API_Key.trim();
                // The response body is read from RestClient after a GET; if it is not JSON,
                // jsonObject stays null.
                RestClient client=new RestClient(str_url);
                client.execute(Urls.GET);
                String response=client.getResponse();

                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                }catch (Exception e){
                    Log.e("JSON",e.toString());
                }

                // A null object here means the body was not valid JSON. Message 99 shows the no-data
                // text and the refresh button.
                if (jsonObject==null){
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }


                seat_search_data=new SeatSearchData();
                // optInt yields 0 when response_code is absent; the value is stored but not
                // checked in this method.
                seat_search_data.response_code=jsonObject.optInt("response_code");
                seat_search_data.error="";
                // The train block is optional; without it the number falls back to the searched
                // train and the name to "-".
                if (jsonObject.has("train")){
                    JSONObject train_jsonObject = jsonObject.getJSONObject("train");
                    if (train_jsonObject!=null){
                        seat_search_data.train_num = train_jsonObject.optString("number").trim();
                        seat_search_data.train_name = train_jsonObject.optString("name").trim();
                    }else{
                        seat_search_data.train_num =KingsHelper.seatavailability_train_number;
                        seat_search_data.train_name = "-";
                    }
                }else{
                    seat_search_data.train_num =KingsHelper.seatavailability_train_number;
                    seat_search_data.train_name = "-";
                }


                // getJSONObject throws JSONException when the key is absent or not an object. That
                // jumps to the catch at the end of doInBackground, which sends message 99 instead
                // of 0. The same holds for to_station, quota, journey_class and availability.
                JSONObject from_station_jsonObject = jsonObject.getJSONObject("from_station");
                if (from_station_jsonObject!=null){
                    // optString gives an empty string for a missing key and optDouble gives NaN,
                    // so absent station fields do not throw.
                    seat_search_data.from_station_code=from_station_jsonObject.optString("code").trim();
                    seat_search_data.from_station_name=from_station_jsonObject.optString("name").trim();
                    seat_search_data.from_station_latitude=from_station_jsonObject.optDouble("lat");
                    seat_search_data.from_station_longitude=from_station_jsonObject.optDouble("lng");
                }

                JSONObject to_station_jsonObject = jsonObject.getJSONObject("to_station");
                if (to_station_jsonObject!=null){
                    seat_search_data.to_station_code=to_station_jsonObject.optString("code").trim();
                    seat_search_data.to_station_name=to_station_jsonObject.optString("name").trim();
                    seat_search_data.to_station_latitude=to_station_jsonObject.optDouble("lat");
                    seat_search_data.to_station_longitude=to_station_jsonObject.optDouble("lng");
                }

                JSONObject quota_jsonObject = jsonObject.getJSONObject("quota");
                if (quota_jsonObject!=null){
                    seat_search_data.quota_code=quota_jsonObject.optString("code").trim();
                    seat_search_data.quota_name=quota_jsonObject.optString("name").trim();
                }

                JSONObject journey_class_jsonObject = jsonObject.getJSONObject("journey_class");
                if (journey_class_jsonObject!=null){
                    seat_search_data.class_code=journey_class_jsonObject.optString("code").trim();
                    seat_search_data.class_name=journey_class_jsonObject.optString("name").trim();
                }

                JSONArray jsonArray = new JSONArray();
                // getJSONArray throws when availability is missing, which also routes to message
                // 99.
                jsonArray = jsonObject.getJSONArray("availability");
                // An empty array skips setSeatAvailabilityData, so the entry keeps whatever list
                // SeatSearchData starts with; data_handler shows the no-data text for both null
                // and empty lists.
                if (jsonArray.length()!=0){
                    ArrayList<SeatAvailabilityData> array_seat_availability=new ArrayList<>();
                    array_seat_availability.clear();

                    for (int i=0;i<jsonArray.length();i++){
                        JSONObject array_jsonObject = jsonArray.getJSONObject(i);
                        SeatAvailabilityData seatAvailabilityData=new SeatAvailabilityData();
                        // Each row gets the class code from the response, not the spinner value.
                        seatAvailabilityData.train_class = seat_search_data.class_code;
                        seatAvailabilityData.date = array_jsonObject.optString("date").trim();
                        seatAvailabilityData.status = array_jsonObject.optString("status").trim();
                        array_seat_availability.add(seatAvailabilityData);
                    }
                    seat_search_data.setSeatAvailabilityData(array_seat_availability);
                }
                // A single entry is added per fetch; data_handler reads index 0.
                array_seat_search.add(seat_search_data);
                KingsHelper.array_seat_search = array_seat_search;

                // Posting to data_handler moves all view updates onto the main thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));
            }catch (Exception e){
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // data_handler also hides the indicator after updating the views; both calls only set
            // it to GONE, so their order does not matter.
            dismissProgressBar();
        }
    }

    /**
     * This Handler is created with the activity, on the main thread. Its messages therefore run
     * there, which lets doInBackground hand results to the views through it. what=0 means a
     * response was parsed; what=99 means the body was not JSON or lacked a block.
     */
    private Handler data_handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case 0:
                    // Guards against an empty list, which can occur if another fetch cleared it
                    // before this message was handled.
                    if (array_seat_search.size() > 0) {

                        error = array_seat_search.get(0).error.trim();
                        quota_code = array_seat_search.get(0).quota_code.trim();
                        source_station_code = array_seat_search.get(0).from_station_code.trim();
                        destination_station_code = array_seat_search.get(0).to_station_code.trim();
                        class_info = array_seat_search.get(0).class_code.trim() + " - " + array_seat_search.get(0).class_name.trim();
                        quota_info = array_seat_search.get(0).quota_code.trim() + " - " + array_seat_search.get(0).quota_name.trim();
                        // Train and station labels come from KingsHelper values set by the earlier
                        // screen, while the codes above come from the response.
                        train_info = KingsHelper.seatavailability_train.trim();
                        source_station = KingsHelper.seatavailability_train_source_station.trim();
                        destination_station = KingsHelper.seatavailability_train_destination_station.trim();
                        // The list shown and the one the next and previous buttons read are the
                        // same object.
                        array_seatAvailability = array_seat_search.get(0).array_seat_availability;
                        txt_train_info.setText(train_info);
                        txt_source_station.setText(" : " + source_station);
                        txt_destination_station.setText(" : " + destination_station);

                        if (array_seatAvailability != null) {
                            if (array_seatAvailability.size() > 0) {

                                // Next reappears after each result only while fewer than three
                                // next clicks have been made.
                                if (next_click_count < 3) img_next.setVisibility(View.VISIBLE);
                                lbl_no_availibity_data.setVisibility(View.GONE);
                                img_refresh.setVisibility(View.GONE);
                                list_seat_availability.setVisibility(View.VISIBLE);

                                // A new adapter is built for every result instead of updating the
                                // old one.
                                seat_availibility_adapter = new SeatAvailabilityAdapter(SeatAvailabilityActivity.this, R.layout.availability_row, array_seatAvailability);
                                list_seat_availability.setAdapter(seat_availibility_adapter);

                            }else{
                                lbl_no_availibity_data.setVisibility(View.VISIBLE);
                                img_refresh.setVisibility(View.VISIBLE);
                                list_seat_availability.setVisibility(View.GONE);
                                // error is set to an empty string in doInBackground, so in that
                                // path the fixed message is shown.
                                if (error.length()>0){
                                    lbl_no_availibity_data.setText(error+"\nPlease Refresh again.");
                                }else{
                                    lbl_no_availibity_data.setText("Oops ! Sorry No data available\nPlease Refresh again.");
                                }
                            }
                        }else{
                            lbl_no_availibity_data.setVisibility(View.VISIBLE);
                            img_refresh.setVisibility(View.VISIBLE);
                            list_seat_availability.setVisibility(View.GONE);
                            if (error.length()>0){
                                lbl_no_availibity_data.setText(error+"\nPlease Refresh again.");
                            }else{
                                lbl_no_availibity_data.setText("Oops ! Sorry No data available\nPlease Refresh again.");
                            }
                        }
                    }
                    dismissProgressBar();
                    break;
                // Parse failures and missing JSON blocks land here: list hidden, message and
                // refresh shown.
                case 99:
                    lbl_no_availibity_data.setVisibility(View.VISIBLE);
                    img_refresh.setVisibility(View.VISIBLE);
                    list_seat_availability.setVisibility(View.GONE);
                    lbl_no_availibity_data.setText("Oops ! Sorry No data available\nPlease Refresh again.");
                    dismissProgressBar();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the fare and route actions to the toolbar.
        getMenuInflater().inflate(R.menu.seat_availability_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.seatavailability_menu_fare:
                FareScreen();
                break;
            case R.id.seatavailability_menu_route:
                RouteScreen();
                break;
            case android.R.id.home:
                BackScreen();
                break;
            default:
                break;
        }
        // The super call runs for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes the route screen held in that static field before starting a new one, then passes
     * the train number through KingsHelper.
     */
    private void RouteScreen() {

        if (TrainRouteAdsActivity.train_route_activity!=null){
            TrainRouteAdsActivity.train_route_activity.finish();
        }
        KingsHelper.routeschedule_train_number = KingsHelper.seatavailability_train_number;
        startActivity(new Intent(this, TrainRouteAdsActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void FareScreen() {
        GetAgeDialog();
    }

    /**
     * Builds a new dialog on each call; the static fields then point at the newest dialog's
     * widgets.
     */
    private void GetAgeDialog() {
        age_dialog = new Dialog(SeatAvailabilityActivity.this, R.style.TransparentBackground);
        age_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        age_dialog.setContentView(R.layout.dialog_get_age);

        age_dialog_btn_get_fare = (Button) age_dialog.findViewById(R.id.agedialog_btn_getfare);
        age_dialog_btn_cancel = (Button) age_dialog.findViewById(R.id.agedialog_btn_cancel);
        age_dialog_txt_header = (TextView) age_dialog.findViewById(R.id.agedialog_txt_header);
        age_dialog_txt_age = (TextView) age_dialog.findViewById(R.id.agedialog_lbl_age);
        age_dialog_spinner_age = (Spinner) age_dialog.findViewById(R.id.agedialog_spinner_age);
        age_adapter = ArrayAdapter.createFromResource(SeatAvailabilityActivity.this, R.array.age_array, R.layout.spinner_item);
        age_dialog_spinner_age.setAdapter(age_adapter);

        age_dialog_btn_get_fare.setTypeface(font_type);
        age_dialog_btn_cancel.setTypeface(font_type);
        age_dialog_txt_header.setTypeface(font_type);
        age_dialog_txt_age.setTypeface(font_type);

        age_dialog_header = "Get Fare";
        age_dialog_txt_header.setText(age_dialog_header);

        // Android reports the initial selection once the spinner is laid out, so selected_age is
        // normally set before Get Fare is pressed.
        age_dialog_spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                SelectedAge();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // FareDisplayScreen runs first so it reads selected_age and the spinner positions before
        // the dialog closes.
        age_dialog_btn_get_fare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FareDisplayScreen();
                age_dialog.dismiss();
            }
        });

        age_dialog_btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                age_dialog.dismiss();
            }
        });
        age_dialog.show();
    }

    /**
     * Copies the current search values into the KingsHelper fare fields, which the fare screen is
     * given no other way.
     */
    protected void FareDisplayScreen() {
        KingsHelper.fare_train_number = KingsHelper.seatavailability_train_number;
        KingsHelper.fare_source_station = KingsHelper.seatavailability_source_station;
        KingsHelper.fare_destination_station = KingsHelper.seatavailability_destination_station;
        KingsHelper.fare_age = selected_age;
        KingsHelper.fare_class = KingsHelper.seatavailability_class;
        KingsHelper.fare_quota = KingsHelper.seatavailability_quota;
        KingsHelper.fare_date_of_journey = KingsHelper.seatavailability_date;
        KingsHelper.fare_train_name = KingsHelper.seatavailability_train.trim();
        // Stores the full quota label for the current spinner position, not just the code.
        KingsHelper.fare_quota_fullname = getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];

        // Finishes the fare screen held in that static field before starting a new one.
        if (DisplayFareActivity.display_fare_activity!=null){
            DisplayFareActivity.display_fare_activity.finish();
        }

        startActivity(new Intent(this, DisplayFareActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Maps the listed age-group labels to the fixed ages given here; any other label is passed on
     * unchanged, apart from trimming.
     */
    protected void SelectedAge() {
        selected_age=getResources().getStringArray(R.array.age_array)[age_dialog_spinner_age.getSelectedItemPosition()];
        if (selected_age.equals("Adult (11 - 59)")){
            selected_age="27";
        }
        if (selected_age.equals("Child (5 - 11)")){
            selected_age="7";
        }
        if (selected_age.equals("Senior Citizen (60 and above)")){
            selected_age="67";
        }
        if (selected_age.equals("Senior Citizen Ladies(60 and above)")){
            selected_age="59";
        }
        selected_age=selected_age.trim();
        Log.e("Age :: ", selected_age);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen() {
        // finish followed by overridePendingTransition applies the slide-right animation on every
        // exit path that uses this method.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    public void showProgressBar() {
        // The null check covers calls made before setview has found the indicator view.
        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.VISIBLE);
            av_loadingview.smoothToShow();
        }
    }

    public void dismissProgressBar() {
        // Same guard as showProgressBar; hiding an already hidden indicator leaves it GONE.
        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.GONE);
            av_loadingview.smoothToHide();
        }
    }

}
