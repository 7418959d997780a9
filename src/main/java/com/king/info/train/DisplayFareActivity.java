/*
 * Shows the fare for one train journey, using search values already held in static KingsHelper
 * fields. On start it lays out the screen, hides or loads a banner ad, and runs GetFareTask if the
 * device is online. The task builds the request URL from KingsHelper, parses the JSON reply into a
 * single TrainFareData with one FareData row, and stores that list back in KingsHelper. It then
 * posts message 0 (success) or 99 (failure) to data_handler. The handler fills the text views and
 * list on the UI thread. The refresh icon, shown only after a failed or empty load, starts a fresh
 * task.
 */
package com.king.info.train;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.info.train.adapter.FareDataAdapter;
import com.king.info.train.classes.FareData;
import com.king.info.train.classes.TrainFareData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONObject;

public class DisplayFareActivity extends AppCompatActivity {

    String TAG = "DisplayFareActivity ::";

    //declare banner adview
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    /**
     * Static handle to the live instance, set in setview and cleared in onDestroy only while it
     * still points at this object.
     */
    public static Activity display_fare_activity;
    AVLoadingIndicatorView av_loadingview;
    Typeface font_type;
    ActionBar actionBar;

    TextView txt_actionTitle;
    TextView lbl_train_info, lbl_source_station, lbl_destination_station, lbl_quota, lbl_fare_detail;
    TextView txt_train_info, txt_source_station, txt_destination_station, txt_quota, lbl_no_data;
    ListView list_fares;
    FareDataAdapter fare_data_adapter;
    ImageView img_refresh;

    int response_code;
    /**
     * These display strings start empty and are filled only by data_handler on message 0, so they
     * stay empty until a load succeeds.
     */
    String train_info = "";
    String source_station = "";
    String destination_station = "";
    String quota = "";


    /**
     * Worker-thread list that is cleared and refilled on each run, then handed to
     * KingsHelper.array_train_fare by reference rather than copied.
     */
    ArrayList<TrainFareData> array_train_fare = new ArrayList<>();
    TrainFareData train_fare_data;
    ArrayList<FareData> array_fares = new ArrayList<>();

    /**
     * Holds only the most recently started task; each refresh replaces it with a new instance,
     * because an AsyncTask can be executed once.
     */
    GetFareTask get_fare_task;


    RelativeLayout rel_ad_layout;

    /**
     * Created on the main thread, so this Handler uses the main Looper and handleMessage runs on
     * the UI thread. GetFareTask's background work reaches the views only through it. What 0
     * means: parsed data is in KingsHelper.array_train_fare. What 99 means: the response did not
     * parse as JSON or lacked an expected object; the no-data text and refresh icon are shown.
     */
    private Handler data_handler = new Handler() {
        // Reads from KingsHelper rather than from the message, so the worker must assign
        // KingsHelper.array_train_fare before it sends message 0.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:

                    Log.e(TAG, "Trains Data...");

                    // Only the first entry is used; if the list is empty, the views keep their old
                    // text and only the progress indicator is hidden.
                    if (KingsHelper.array_train_fare.size() > 0) {

                        response_code = KingsHelper.array_train_fare.get(0).response_code;

                        train_info = KingsHelper.fare_train_name;

                        // Joins the trimmed code and name with " - ", so code "X1" and name " Name
                        // " give "X1 - Name"; destination and quota are built the same way.
                        source_station = KingsHelper.array_train_fare.get(0).from_station_code.trim() + " - " + KingsHelper.array_train_fare.get(0).from_station_name.trim();

                        destination_station = KingsHelper.array_train_fare.get(0).to_station_code.trim() + " - " + KingsHelper.array_train_fare.get(0).to_station_name.trim();

                        quota = KingsHelper.array_train_fare.get(0).quota_code.trim() + " - " + KingsHelper.array_train_fare.get(0).quota_name.trim();

                        // Takes the fare list object from the parsed entry, so the adapter below
                        // shows that same list.
                        array_fares = KingsHelper.array_train_fare.get(0).array_fare;

                        //replace quata full name if exists
                        if (KingsHelper.fare_quota_fullname.length() > 0) {
                            // A non-empty full quota name from KingsHelper replaces the "code -
                            // name" text built above.
                            quota = KingsHelper.fare_quota_fullname;
                        }


                        txt_train_info.setText(train_info);
                        txt_source_station.setText(source_station);
                        txt_destination_station.setText(destination_station);
                        txt_quota.setText(quota);

                        // A null fare list and an empty one end the same way: the no-data message
                        // and the refresh icon are shown.
                        if (array_fares != null) {


                            if (array_fares.size() > 0) {


                                lbl_no_data.setVisibility(View.GONE);
                                img_refresh.setVisibility(View.GONE);


                                // A new adapter is built on every successful load, so a refresh
                                // replaces the list contents rather than appending to them.
                                fare_data_adapter = new FareDataAdapter(DisplayFareActivity.this, R.layout.fare_rate_row, array_fares);
                                list_fares.setAdapter(fare_data_adapter);

                            } else {

                                lbl_no_data.setVisibility(View.VISIBLE);

                                img_refresh.setVisibility(View.VISIBLE);


                                lbl_no_data.setText("Oops ! Server dawn OR May be you select wrong train.\nPlease Refresh again.");
                            }

                        } else {

                            lbl_no_data.setVisibility(View.VISIBLE);

                            img_refresh.setVisibility(View.VISIBLE);

                            lbl_no_data.setText("Oops ! Server dawn OR May be you select wrong train.\nPlease Refresh again.");

                        }
                    }

                    // Reached for every message 0, including when the first list was empty, so the
                    // indicator never stays visible after a success message.
                    dismissProgressBar();

                    break;
                // Sent when the reply is not JSON, or when any exception is thrown during parsing;
                // previously shown fare data stays on screen.
                case 99:

                    lbl_no_data.setVisibility(View.VISIBLE);
                    img_refresh.setVisibility(View.VISIBLE);
                    lbl_no_data.setText("Oops ! Server dawn OR May be you select wrong train.\nPlease Refresh again.");

                    dismissProgressBar();

                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();

    }

    @Override
    protected void onDestroy() {
        // Other screens finish the instance held here; a newer one keeps its place.
        if (display_fare_activity == this) {
            display_fare_activity = null;
        }
        super.onDestroy();
    }

    private void setview() {

        // The layout must be inflated before any findViewById call below, or those lookups return
        // null.
        setContentView(R.layout.activity_display_fare);

        display_fare_activity = DisplayFareActivity.this;

        // font_type has to be loaded before setupActionbar runs, because that method applies it to
        // the toolbar title.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        // The indicator starts hidden and becomes visible only through showProgressBar, which
        // GetFareTask calls in onPreExecute.
        av_loadingview.setVisibility(View.GONE);

        lbl_train_info = (TextView) findViewById(R.id.display_fare_lbl_traininfo);
        lbl_source_station = (TextView) findViewById(R.id.display_fare_lbl_startstation);
        lbl_destination_station = (TextView) findViewById(R.id.display_fare_lbl_deststation);
        lbl_quota = (TextView) findViewById(R.id.display_fare_lbl_quota);
        lbl_fare_detail = (TextView) findViewById(R.id.display_fare_lbl_fare);


        txt_train_info = (TextView) findViewById(R.id.display_fare_txt_traininfo);
        txt_source_station = (TextView) findViewById(R.id.display_fare_txt_startstation);
        txt_destination_station = (TextView) findViewById(R.id.display_fare_txt_deststation);
        txt_quota = (TextView) findViewById(R.id.display_fare_txt_quota);


        lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
        lbl_no_data.setTypeface(font_type);
        lbl_no_data.setVisibility(View.GONE);

        img_refresh = (ImageView) findViewById(R.id.displayfare_list_img_refresh);
        img_refresh.setVisibility(View.GONE);

        list_fares = (ListView) findViewById(R.id.display_fare_list);


        // Runs before any load has finished, so train_info is still empty here and the title falls
        // back to "Fare Detail".
        setupActionbar();


        // The banner loads only when the saved REMOVE_ADS flag is false and the device is online;
        // in both other cases the whole ad container is hidden.
        boolean remove_ads = FastSave.getInstance().getBoolean("REMOVE_ADS");

        if (!remove_ads) {
            //banner ad
            boolean is_online = KingsClass.isOnline(this);
            if (is_online) {
                LoadAd();
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }


        lbl_train_info.setTypeface(font_type);
        lbl_source_station.setTypeface(font_type);
        lbl_destination_station.setTypeface(font_type);
        lbl_quota.setTypeface(font_type);
        lbl_fare_detail.setTypeface(font_type);


        txt_train_info.setTypeface(font_type);
        txt_source_station.setTypeface(font_type);
        txt_destination_station.setTypeface(font_type);
        txt_quota.setTypeface(font_type);


        //check internet connection available
        boolean is_connected = KingsClass.isOnline(this);

        // When offline, no task starts and the refresh icon stays hidden, so this screen offers no
        // retry until it is reopened.
        if (is_connected) {

            //internet connection available then call function
            get_fare_task = new GetFareTask();
            get_fare_task.execute();

        } else {

            //no connection
            KingsClass.showInternetIssueDialog(this);

        }

        // The icon is visible only after a failed or empty load, and onPreExecute hides it again,
        // so it cannot be tapped while a task is running.
        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //check internet connection available
                boolean is_connected = KingsClass.isOnline(DisplayFareActivity.this);

                if (is_connected) {

                    //internet connection available then call function
                    get_fare_task = new GetFareTask();
                    get_fare_task.execute();

                } else {

                    //no connection
                    KingsClass.showInternetIssueDialog(DisplayFareActivity.this);

                }
            }
        });

    }


    private void setupActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);

        // On the one call made from setview, train_info is still empty, so this branch shows the
        // loaded train only if the method is called again later.
        if (train_info.length() > 0) {
            txt_actionTitle.setText(train_info);
        } else {
            txt_actionTitle.setText("Fare Detail");
        }
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The built-in title is turned off so that the custom TextView, which carries the asset
        // font, is the only visible title.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    private void LoadAd() {

        // Fetches the banner view at use time, so the view is looked up only on the path that
        // actually loads an ad.
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The Up arrow closes the screen with the slide animation, then still falls through to
            // the default handling below.
            BackScreen();
        }

        return super.onOptionsItemSelected(item);
    }


    public class GetFareTask extends AsyncTask<String, Void, String> {


        /**
         * Runs on the UI thread before doInBackground, hiding the failure UI and starting the
         * indicator for the new attempt.
         */
        @Override
        protected void onPreExecute() {

            lbl_no_data.setVisibility(View.GONE);
            img_refresh.setVisibility(View.GONE);

            showProgressBar();
        }


        /**
         * Runs on a worker thread and touches no views directly; results reach the screen only
         * through data_handler messages, and the String result is always null.
         */
        @Override
        public String doInBackground(String... params) {
            // Any exception here, including a JSONException from getJSONObject when a key is
            // missing, ends in the catch below, which sends message 99 instead of 0.
            try {

                //clear array
                array_train_fare.clear();

                // Each KingsHelper var_ constant is placed directly before its value, in a fixed
                // order: train, source, destination, age, class, quota, then journey date.
                String url_without_key = KingsHelper.fare_inquiry_url
                        + KingsHelper.var_train + KingsHelper.fare_train_number
                        + KingsHelper.var_source + KingsHelper.fare_source_station
                        + KingsHelper.var_destination + KingsHelper.fare_destination_station
                        + KingsHelper.var_age + KingsHelper.fare_age
                        + KingsHelper.var_pref + KingsHelper.fare_class
                        + KingsHelper.var_quota + KingsHelper.fare_quota
                        + KingsHelper.var_date_of_journey + KingsHelper.fare_date_of_journey;

                // The key is trimmed and appended last, so the logged string below is the full
                // request minus only that suffix.
                String url_get_train_fare = url_without_key

                        + KingsHelper.API_Key.trim();


                //log the url without the api key
                Log.e("Fare URL :", String.valueOf(url_without_key));

                // A GET request is made synchronously on this worker thread, and the response text
                // is read once it returns.
                RestClient client = new RestClient(url_get_train_fare);
                client.execute(Urls.GET);
                String response = client.getResponse();

                JSONObject main_json_object = null;

                try {

                    // A null or non-JSON response throws here; the exception is logged and
                    // main_json_object stays null, which the check below turns into message 99.
                    main_json_object = new JSONObject(response);

                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (main_json_object == null) {

                    //server not respond
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                train_fare_data = new TrainFareData();


                // optInt yields 0 when "response_code" is absent, instead of throwing.
                int response_code = main_json_object.optInt("response_code");
                train_fare_data.response_code = response_code;

                //train object
                JSONObject jObj_train = main_json_object.getJSONObject("train");
                if (jObj_train != null) {

                    String train_num = jObj_train.optString("number").trim();
                    String train_name = jObj_train.optString("name").trim();

                    train_fare_data.train_num = train_num;
                    train_fare_data.train_name = train_name;

                }

                //from_station object
                JSONObject jObj_from_station = main_json_object.getJSONObject("from_station");
                if (jObj_from_station != null) {

                    String from_station_code = jObj_from_station.optString("code").trim();
                    String from_station_name = jObj_from_station.optString("name").trim();

                    train_fare_data.from_station_code = from_station_code;
                    train_fare_data.from_station_name = from_station_name;

                }

                //to_station object
                JSONObject jObj_to_station = main_json_object.getJSONObject("to_station");
                if (jObj_to_station != null) {

                    String to_station_code = jObj_to_station.optString("code").trim();
                    String to_station_name = jObj_to_station.optString("name").trim();

                    train_fare_data.to_station_code = to_station_code;
                    train_fare_data.to_station_name = to_station_name;

                }

                //quota object
                JSONObject jObj_quota = main_json_object.getJSONObject("quota");
                if (jObj_quota != null) {

                    String quota_code = jObj_quota.optString("code").trim();
                    String quota_name = jObj_quota.optString("name").trim();

                    train_fare_data.quota_code = quota_code;
                    train_fare_data.quota_name = quota_name;

                }


                //array fares
                ArrayList<FareData> array_fares = new ArrayList<>();
                array_fares.clear();

                FareData fare = new FareData();
                // The fare comes from the top level of the reply, and optString gives "" when it
                // is missing.
                String fare_str = main_json_object.optString("fare").trim();
                fare.fare = fare_str;

                //journey_class object
                JSONObject jObj_journey_class = main_json_object.getJSONObject("journey_class");
                if (jObj_journey_class != null) {

                    String journey_class_code = jObj_journey_class.optString("code").trim();
                    String journey_class_name = jObj_journey_class.optString("name").trim();

                    fare.train_class = journey_class_code;
                    fare.train_class_fullname = journey_class_name;

                }

                // The list always holds exactly one FareData, built from the top-level fare and
                // journey_class, so the screen shows a single fare row.
                array_fares.add(fare);
                train_fare_data.setFareData(array_fares);


                array_train_fare.add(train_fare_data);

                //copy final array to parent array
                KingsHelper.array_train_fare = array_train_fare;

                // obtainMessage(0) is delivered to handleMessage on the main thread once the
                // parsed list is in KingsHelper.
                data_handler.sendMessage(data_handler.obtainMessage(0));


            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }
            // Both the success path and the catch path fall through to this null return;
            // onPostExecute does not read it.
            return null;
        }

        /**
         * Hides the indicator on every path.
         */
        @Override
        protected void onPostExecute(String result) {

            //dimiss progress
            dismissProgressBar();
        }

    }


    /**
     * The null check covers calls made before setview has located the indicator.
     */
    public void showProgressBar() {
        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.VISIBLE);
            av_loadingview.smoothToShow();
        }
    }

    /**
     * Called by both data_handler and onPostExecute for the same load; the second call only sets
     * GONE again.
     */
    public void dismissProgressBar() {
        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.GONE);
            av_loadingview.smoothToHide();
        }
    }


    @Override
    public void onBackPressed() {

        // After the default back handling, BackScreen applies the same slide-out transition that
        // the Up arrow uses.
        super.onBackPressed();

        BackScreen();

    }

    private void BackScreen() {

        // overridePendingTransition must follow finish so that the left/right slide replaces the
        // default exit animation.
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

    }

}
