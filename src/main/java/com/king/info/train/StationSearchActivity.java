/*
 * Looks up railway stations by name or by code through a remote HTTP API and lists the matches.
 * Each search button checks its field and the connection, then starts an AsyncTask that reads the
 * shared input_text, fills array_search_stations from the JSON "stations" array and posts message
 * 0 (results) or 99 (failure) to data_handler, which updates the views on the main thread. Banner
 * and interstitial ads load only when REMOVE_ADS is false and the device is online. Back and the
 * up arrow show a loaded interstitial, and closing it, or having none, finishes the screen.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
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
import com.king.info.train.adapter.SearchStationAdapter;
import com.king.info.train.classes.StationsData;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class StationSearchActivity extends AppCompatActivity {

    String TAG = "StationSearchActivity ::";
    /**
     * This static reference to the live instance is set in setview and cleared in onDestroy only
     * while it still points to that instance.
     */
    public static Activity station_search_activity;
    public static Typeface font_type;
    ActionBar actionBar;
    TextView txt_actionTitle;
    EditText et_input_name_text, et_input_code_text;
    TextView txt_detail_heading;
    TextView lbl_no_data;
    ImageView img_search_code, img_search_name;
    /**
     * Written by the click handlers and read by the task when it builds its URL in doInBackground,
     * not when the task is created.
     */
    String input_text;
    ListView search_station_list;
    RelativeLayout rel_ad_layout, rel_list_layout;
    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    AVLoadingIndicatorView av_loadingview;
    GetStationsByNameTask get_stations_by_name_task;
    GetStationsByCodeTask get_stations_by_code_task;
    SearchStationAdapter search_station_adapter;
    /**
     * Filled on the background thread and handed to the adapter on the main thread. After a
     * search, KingsHelper.array_search_stations may refer to this same list.
     */
    ArrayList<StationsData> array_search_stations = new ArrayList<>();
    StationsData search_stations_data;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    @Override
    protected void onDestroy() {
        // Kept when a newer instance has already replaced it.
        if (station_search_activity == this) {
            station_search_activity = null;
        }
        super.onDestroy();
    }

    private void setview() {
        try {

            setContentView(R.layout.activity_station_search);

            station_search_activity = StationSearchActivity.this;

            // The font is loaded before setupActionbar because setupActionbar applies font_type to
            // the toolbar title.
            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

            setupActionbar();

            /** Ad load conditionally here... **/
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                /** Capture connection for ad load **/
                if (KingsClass.isOnline(StationSearchActivity.this)) {

                    /** Ad load here... **/
                    LoadAd();

                } else {

                    /** Ad Remove here... **/
                    rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                    // When ads are off, LoadAd is skipped, so admob_interstitial stays null and
                    // ShowInterstitialAd goes straight to BackScreen.
                    rel_ad_layout.setVisibility(View.GONE);
                }

            } else {

                /** Ad Remove here... **/
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }

            /** Init loader view **/
            av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
            // The loader stays hidden until a task's onPreExecute shows it.
            av_loadingview.setVisibility(View.GONE);

            et_input_name_text = (EditText) findViewById(R.id.station_search_et_name_text);
            et_input_name_text.setTypeface(font_type);

            et_input_code_text = (EditText) findViewById(R.id.station_search_et_code_text);
            et_input_code_text.setTypeface(font_type);

            rel_list_layout = (RelativeLayout) findViewById(R.id.station_search_list_layout);
            // The result area stays hidden until message 0 brings at least one station.
            rel_list_layout.setVisibility(View.GONE);

            txt_detail_heading = (TextView) findViewById(R.id.station_search_lbl_stations);
            txt_detail_heading.setTypeface(font_type);

            search_station_list = (ListView) findViewById(R.id.station_search_list);

            lbl_no_data = (TextView) findViewById(R.id.station_search_lbl_nodata);
            lbl_no_data.setTypeface(font_type);
            lbl_no_data.setVisibility(View.GONE);

            img_search_code = (ImageView) findViewById(R.id.station_search_img_code_search);
            img_search_code.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    input_text = et_input_code_text.getText().toString().trim();
                    // For example, " ndls " becomes "NDLS" before it is URL-encoded into the
                    // request.
                    input_text = input_text.toUpperCase().trim();

                    boolean cancel = false;
                    View focusView = null;

                    // Only empty input is rejected, and input made only of spaces counts as empty
                    // after the trim above.
                    if (TextUtils.isEmpty(input_text)) {
                        et_input_code_text.setError(getString(R.string.error_field_required));
                        focusView = et_input_code_text;
                        cancel = true;
                    }

                    if (cancel) {

                        /** Flush all field **/
                        EmptyField();
                        focusView.requestFocus();

                    } else {

                        if (KingsClass.isOnline(StationSearchActivity.this)) {

                            // An AsyncTask instance can execute only once, so each click creates a
                            // new one.
                            get_stations_by_code_task = new GetStationsByCodeTask();
                            get_stations_by_code_task.execute();

                        } else {
                            KingsClass.showInternetIssueDialog(StationSearchActivity.this);
                        }

                    }
                }
            });

            img_search_name = (ImageView) findViewById(R.id.station_search_img_name_search);
            img_search_name.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    input_text = et_input_name_text.getText().toString().trim();
                    input_text = input_text.toUpperCase().trim();

                    boolean cancel = false;
                    View focusView = null;

                    if (TextUtils.isEmpty(input_text)) {
                        et_input_name_text.setError(getString(R.string.error_field_required));
                        focusView = et_input_name_text;
                        cancel = true;
                    }

                    if (cancel) {

                        /** Flush all field **/
                        EmptyField();
                        // EmptyField moves focus to the code field, so this call, made after it,
                        // returns focus to the name field that carries the error.
                        focusView.requestFocus();

                    } else {

                        // Connectivity is checked first. When offline, a dialog is shown and no
                        // task runs.
                        if (KingsClass.isOnline(StationSearchActivity.this)) {

                            get_stations_by_name_task = new GetStationsByNameTask();
                            get_stations_by_name_task.execute();

                        } else {
                            KingsClass.showInternetIssueDialog(StationSearchActivity.this);
                        }

                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the banner into R.id.banner_ad and requests one interstitial for this screen. Its
     * close callback ends the screen through BackScreen.
     */
    private void LoadAd() {

        //Init admob banner
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        //Init admob interstitial
        admob_interstitial = new InterstitialAd(StationSearchActivity.this);
        admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);
        interstitial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstitial_adRequest);
        admob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                /** ad mob entry ad is loaded **/
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                Log.e("Admob ad ::", "Ad Closed by user....");
                // ShowInterstitialAd shows the ad instead of finishing, so leaving the screen
                // completes here once the user closes it.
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
     * Called after a validation error and after message 0, but not after message 99, so a failed
     * query leaves the typed text in place.
     */
    protected void EmptyField() {
        et_input_code_text.setText("");
        et_input_name_text.setText("");
        et_input_code_text.requestFocus();
    }

    private void setupActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Search Station");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The custom title TextView carries the font, so the default title is hidden. The up arrow
        // arrives as android.R.id.home.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // inflate menu items
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int menuItemId = item.getItemId();

        switch (menuItemId) {
            // The up arrow takes the same ad-or-finish route as onBackPressed.
            case android.R.id.home:

                /** Ad show Conditionally here... **/
                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                    ShowInterstitialAd();

                } else {

                    BackScreen();

                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showProgressBar() {

        // av_loadingview is null until setview reaches its lookup, for example if an exception
        // ended setview earlier.
        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.VISIBLE);
            av_loadingview.smoothToShow();
        }
    }

    public void dismissProgressBar() {

        if (av_loadingview != null) {
            av_loadingview.setVisibility(View.GONE);
            av_loadingview.smoothToHide();
        }
    }

    // handler to capture after do in background
    private Handler data_handler = new Handler() {

        // This no-argument Handler is created in a field initializer on the UI thread, so it is
        // bound to the main looper and can change views in answer to messages sent from
        // doInBackground.
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0: {

                    // For example, three parsed stations show the list with a newly built adapter.
                    // An empty "stations" array leaves the size at 0 and shows the no-data text
                    // instead.
                    if (array_search_stations.size() > 0) {

                        rel_list_layout.setVisibility(View.VISIBLE);
                        lbl_no_data.setVisibility(View.GONE);
                        search_station_adapter = new SearchStationAdapter(StationSearchActivity.this, R.layout.search_station_row, array_search_stations);
                        search_station_list.setAdapter(search_station_adapter);

                    } else {
                        rel_list_layout.setVisibility(View.GONE);
                        lbl_no_data.setVisibility(View.VISIBLE);
                        lbl_no_data.setText("Oops ! Sorry no data available.\nMay be you enter wrong parameter.");
                    }
                    EmptyField();
                    dismissProgressBar();
                }
                break;


                case 99: {

                    // Gives the same no-data text as an empty result, but the input fields keep
                    // what the user typed.
                    rel_list_layout.setVisibility(View.GONE);
                    lbl_no_data.setVisibility(View.VISIBLE);
                    lbl_no_data.setText("Oops ! Sorry no data available.\nMay be you enter wrong parameter.");
                    dismissProgressBar();
                }
                break;
            }

        }
    };

    @Override
    public void onBackPressed() {

        /** Ad show Conditionally here... **/
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

            // With ads enabled, ShowInterstitialAd still finishes at once when no ad is ready.
            ShowInterstitialAd();

        } else {
            BackScreen();

        }
    }

    /**
     * Either shows the loaded interstitial, whose onAdClosed later calls BackScreen, or calls
     * BackScreen now. The direct call happens when the ad was never created (offline or REMOVE_ADS
     * at start) or has not loaded yet.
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


    private void BackScreen() {
        finish();
        // Uses the left-in, right-out pair, the opposite of the pair SplashActivity uses when it
        // opens HomeActivity.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    /** Get search details by NAME async task start here.. **/
    public class GetStationsByNameTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {

            // Runs on the main thread before the request, hiding old results and any no-data text
            // while the loader shows.
            rel_list_layout.setVisibility(View.GONE);
            lbl_no_data.setVisibility(View.GONE);
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {

            try {

                // Both lists are cleared first. After an earlier search
                // KingsHelper.array_search_stations can be this same list, so the two calls may
                // act on one list.
                array_search_stations.clear();
                KingsHelper.array_search_stations.clear();

                // URL is base + parameter name + input_text + key, with input_text trimmed,
                // upper-cased and URL-encoded, so a space, / ? or # reaches the API as part of it.
                String search_station_url = KingsHelper.name_to_station_url
                        + KingsHelper.var_station + URLEncoder.encode(input_text, "UTF-8")
                        + KingsHelper.API_Key.trim();
                // the API key is left out of the log
                Log.e("Search Station URL :", String.valueOf(KingsHelper.name_to_station_url
                        + KingsHelper.var_station + input_text));

                // Create Rest Client
                RestClient client = new RestClient(search_station_url);
                // Execute request
                client.execute(Urls.GET);
                // Read Content
                String response = client.getResponse();
                JSONObject object = null;
                try {
                    // The constructor throws on a body that is not a JSON object, such as an HTML
                    // error page, and that case is reported with message 99.
                    object = new JSONObject(response);

                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                if (object == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }

                // optJSONArray returns null when "stations" is missing or is not an array.
                JSONArray station_array = object.optJSONArray("stations");
                if (station_array == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));

                }
                if (station_array.length() > 0) {

                    for (int i = 0; i < station_array.length(); i++) {

                        // optJSONObject returns null for an element that is not an object. Reading
                        // fields from it then throws, and the outer catch sends 99.
                        JSONObject station_obj = station_array.optJSONObject(i);
                        search_stations_data = new StationsData();

                        /** Capture station details*/
                        search_stations_data.station_code = station_obj
                                .optString("code");
                        search_stations_data.station_name = station_obj
                                .optString("name");
                        // optDouble gives NaN when "lng" or "lat" is missing or not numeric, just
                        // as optString above gives "" for a missing code or name.
                        search_stations_data.station_longitude = station_obj.optDouble("lng");
                        search_stations_data.station_latitude = station_obj.optDouble("lat");

                        array_search_stations.add(search_stations_data);
                    }

                    // The list is stored in the shared field only when at least one station was
                    // parsed. An empty array leaves the list cleared above in place.
                    KingsHelper.array_search_stations = array_search_stations;

                }

                // Also sent for an empty array, in which case the handler shows the no-data text.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground returns and hides the loader whichever
         * message was sent.
         */
        protected void onPostExecute(String result) {

            dismissProgressBar();
        }
    }
    /** Get search details by NAME async task end here.. **/

    /** Get search details by CODE async task start here.. **/
    public class GetStationsByCodeTask extends AsyncTask<String, Void, String> {

        /**
         * Works like GetStationsByNameTask step for step. Only the base URL (code_to_station_url)
         * and the parameter name (var_code) differ.
         */
        @Override
        protected void onPreExecute() {

            rel_list_layout.setVisibility(View.GONE);
            lbl_no_data.setVisibility(View.GONE);
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {

            try {

                array_search_stations.clear();
                KingsHelper.array_search_stations.clear();

                // The entered code is trimmed, upper-cased and URL-encoded before the key is
                // added. As in the name search, the key stays out of the log.
                String search_station_url = KingsHelper.code_to_station_url
                        + KingsHelper.var_code + URLEncoder.encode(input_text, "UTF-8")
                        + KingsHelper.API_Key.trim();
                // the API key is left out of the log
                Log.e("Search Station URL :", String.valueOf(KingsHelper.code_to_station_url
                        + KingsHelper.var_code + input_text));

                // Create Rest Client
                RestClient client = new RestClient(search_station_url);
                // Execute request
                client.execute(Urls.GET);
                // Read Content
                String response = client.getResponse();
                JSONObject object = null;
                try {
                    object = new JSONObject(response);

                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }
                if (object == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                }

                JSONArray station_array = object.optJSONArray("stations");
                if (station_array == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));

                }
                if (station_array.length() > 0) {

                    for (int i = 0; i < station_array.length(); i++) {

                        JSONObject station_obj = station_array.optJSONObject(i);
                        search_stations_data = new StationsData();

                        /** Capture station details*/
                        search_stations_data.station_code = station_obj
                                .optString("code");
                        search_stations_data.station_name = station_obj
                                .optString("name");
                        search_stations_data.station_longitude = station_obj.optDouble("lng");
                        search_stations_data.station_latitude = station_obj.optDouble("lat");

                        array_search_stations.add(search_stations_data);
                    }

                    // This list is stored only when the code lookup returned at least one station.
                    KingsHelper.array_search_stations = array_search_stations;

                }

                // Also sent for an empty result, so the handler shows the no-data text for an
                // unknown code.
                data_handler.sendMessage(data_handler.obtainMessage(0));

            } catch (Exception e) {
                e.printStackTrace();
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }

            return null;
        }

        protected void onPostExecute(String result) {

            dismissProgressBar();
        }
    }
    /** Get search details by CODE async task end here.. **/

}
