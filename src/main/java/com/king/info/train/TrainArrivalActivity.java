/*
 * Lets the user pick a station and an hour window, then opens the arrivals list for that station.
 * Station names come from an offline SQLite database, or from a list already held in KingsHelper,
 * and are filtered in memory as the user types. Each edit refills the matches, then posts message
 * 0 to data_handler, which rebuilds the dropdown adapter. Search copies the chosen station code,
 * the full field text and the hour into KingsHelper statics, which the next screen reads. Leaving
 * through back or up shows a loaded interstitial first unless REMOVE_ADS is set; closing that ad
 * finishes the screen.
 */
package com.king.info.train;

import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.info.train.classes.OfflineAllSourceStationsClass;
import com.king.info.train.sqlite.SQLiteOfflineFunctionsAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class TrainArrivalActivity extends AppCompatActivity {

    String TAG = "TrainArrivalActivity ::";

    /**
     * Set to the current instance in setview and cleared in onDestroy only if it still points to
     * that instance, so other code can reach the live screen.
     */
    public static Activity train_arrival_activity;

    Typeface font_type;

    // Declare Actionbar Items Start
    ActionBar actionBar;
    TextView txt_actionTitle;
    // Declare Actionbar Items End

    AutoCompleteTextView txt_source_trains;
    TextView lbl_hours;
    Spinner spinner_hours;
    ArrayAdapter hours_adapter;
    Button btn_search;
    /**
     * selected_source_station first holds the raw field text, then only the code part before the
     * first dash; selected_hour is set by the spinner listener.
     */
    String selected_source_station, selected_hour;
    AVLoadingIndicatorView av_loadingview;
    AdView admob_banner_view;
    AdRequest banner_adRequest;
    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;
    RelativeLayout rel_ad_layout;

    SQLiteOfflineFunctionsAdapter offline_sqlite_function_adapter;
    String[] source_station_array;
    /**
     * Every station loaded from the database or from KingsHelper; the search filter and the
     * item-click lookup both scan this list.
     */
    ArrayList<OfflineAllSourceStationsClass> array_source_stations_offline = new ArrayList<OfflineAllSourceStationsClass>();
    /**
     * Stations whose full name contains the typed text, refilled on each edit and read by
     * data_handler to build the dropdown.
     */
    ArrayList<OfflineAllSourceStationsClass> array_search_source_stations_offline = new ArrayList<OfflineAllSourceStationsClass>();
    ArrayAdapter<String> source_station_adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    @Override
    protected void onDestroy() {
        // Releases the database handle opened for reading in setview.
        offline_sqlite_function_adapter.close();
        // Kept when a newer instance has already replaced it.
        if (train_arrival_activity == this) {
            train_arrival_activity = null;
        }
        super.onDestroy();
    }

    private void setview() {
        setContentView(R.layout.activity_train_arrivals);

        train_arrival_activity = TrainArrivalActivity.this;

        // Set Custom Font
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        // Set Actionbar
        setupActionbar();

        // Set Ad Layout
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            // Ads load only when online; otherwise the ad container is hidden so it takes no
            // space.
            if (KingsClass.isOnline(TrainArrivalActivity.this)) {
                LoadAd();
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }

        //Set Offline Sqlite Database Class
        offline_sqlite_function_adapter = new SQLiteOfflineFunctionsAdapter(TrainArrivalActivity.this);
        // Must be open before GetDataTask queries getAllSourceStations.
        offline_sqlite_function_adapter.openToRead();

        // Set Progress Bar with Animation
        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);


        txt_source_trains = (AutoCompleteTextView) findViewById(R.id.trainarrival_et_station);
        txt_source_trains.setTypeface(font_type);
        // The dropdown appears only once three or more characters are typed.
        txt_source_trains.setThreshold(3);

        lbl_hours = (TextView) findViewById(R.id.trainarrival_lbl_hours);

        spinner_hours = (Spinner) findViewById(R.id.trainarrival_spinner_hours);
        hours_adapter = ArrayAdapter.createFromResource(this, R.array.hours_array, R.layout.spinner_item);
        spinner_hours.setAdapter(hours_adapter);

        btn_search = (Button) findViewById(R.id.trainarrival_btn_search);
        btn_search.setTypeface(font_type);

        // Reuses a station list already held in KingsHelper, skipping the database query;
        // otherwise the list loads in the background and searches match nothing until it finishes.
        if (KingsHelper.array_source_stations_offline.size() > 0) {
            array_source_stations_offline = KingsHelper.array_source_stations_offline;
        } else {
            get_data_task = new GetDataTask();
            get_data_task.execute();
        }

        spinner_hours.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the hour string from the same resource array the spinner shows, by
                // position, so the value matches the visible entry.
                selected_hour = getResources().getStringArray(R.array.hours_array)[spinner_hours.getSelectedItemPosition()];
                Log.e("Hour :: ", String.valueOf(selected_hour));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        txt_source_trains.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // A text length is never negative, so this test passes on every edit; clearing the
                // field therefore empties the match list.
                if (txt_source_trains.getText().length() >= 0) {
                    getSearchSourceStations(String.valueOf(s));
                }

                // Forces the dropdown open once the threshold is met, since the adapter may have
                // just been replaced.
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String station_name = (String) parent.getItemAtPosition(position);
                // Looks up the picked string in the full list by exact equality with
                // station_full_name; if none matches, the KingsHelper source fields keep their
                // earlier values.
                for (int i = 0; i < array_source_stations_offline.size(); i++) {
                    if (array_source_stations_offline.get(i).station_full_name.equals(station_name)) {
                        KingsHelper.source_station_id = array_source_stations_offline.get(i).row_id;
                        KingsHelper.source_station_name = array_source_stations_offline.get(i).station_name.trim();
                        Log.e("Source Station ID ::", String.valueOf(KingsHelper.source_station_id));

                        // Posted so the dropdown closes after the current click handling ends.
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

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrivalTrainScreen();
            }
        });
    }

    /**
     * Checks that the station field is not empty, then stores the search values in KingsHelper and
     * opens the results screen. An empty field sets an error on it and takes focus, and nothing
     * else happens.
     */
    protected void ArrivalTrainScreen() {
        boolean cancel = false;
        View focusView = null;

        // Store values at the time of the Stations attempt.
        selected_source_station = txt_source_trains.getText().toString().trim();

        if (TextUtils.isEmpty(selected_source_station)) {
            txt_source_trains.setError(getString(R.string.error_field_required));
            focusView = txt_source_trains;
            cancel = true;
        }


        if (cancel) {
            focusView.requestFocus();
        } else {
            // Keeps the text before the first dash as the station code; for "NDLS - New Delhi" the
            // first part is "NDLS " and trimming gives "NDLS". Text with no dash is kept whole.
            String selected_source_stn[] = selected_source_station.split("-");
            selected_source_station = String.valueOf(selected_source_stn[0]).trim();
            // The full field text is kept separately from the code, so the next screen has both.
            KingsHelper.arrival_station_info = txt_source_trains.getText().toString().trim();
            KingsHelper.arrival_station_code = selected_source_station;
            // Takes the hour last set by the spinner listener.
            KingsHelper.arrival_hours = selected_hour.trim();

            TrainsArrivalsScreen();
            // Clears the field after the next screen has been started, so the user can search
            // again on return.
            EmptyField();
        }
    }

    private void TrainsArrivalsScreen() {
        Intent arrivals_list_intent = new Intent(TrainArrivalActivity.this, TrainArrivalsAdsListActivity.class);
        startActivity(arrivals_list_intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    private void EmptyField() {
        txt_source_trains.setText("");
        txt_source_trains.requestFocus();
    }


    /**
     * Fills the match list with stations whose trimmed full name contains the search text,
     * ignoring case; for "del", "NDLS - New Delhi" matches. Empty text leaves the list empty. The
     * dropdown itself is rebuilt on the handler, not here.
     */
    protected void getSearchSourceStations(String search_text) {
        try {
            array_search_source_stations_offline.clear();

            if (search_text.length() > 0) {
                for (int i = 0; i < array_source_stations_offline.size(); i++) {
                    if (array_source_stations_offline.get(i).station_full_name.trim().toLowerCase().contains(search_text.toLowerCase())) {
                        array_search_source_stations_offline.add(array_source_stations_offline.get(i));
                    }
                }
            } else {
                array_search_source_stations_offline.clear();
            }

            // Message 0 tells data_handler to rebuild the adapter from the new matches.
            data_handler.sendMessage(data_handler.obtainMessage(0));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Train Arrivals");

        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        // The title is shown in the custom toolbar TextView, so the default title is turned off.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void LoadAd() {
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        // Interstitial AD
        admob_interstitial = new InterstitialAd(TrainArrivalActivity.this);
        admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);

        interstitial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstitial_adRequest);

        // Closing the interstitial finishes the screen, which completes the back or up action that
        // showed it.
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorcode) {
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

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves like back: an interstitial first when ads are on, otherwise a plain
        // finish.
        if (item.getItemId() == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    public void showProgressBar() {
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


    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * Shows the interstitial only if it exists and has loaded; otherwise it finishes at once, so
     * back never gets stuck when offline or when the ad failed.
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
     * Finishes with a slide animation opposite to the one used when opening the arrivals list.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    GetDataTask get_data_task;

    /**
     * Loads every source station from the database off the main thread, showing the progress
     * indicator from start to finish.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... param) {
            try {
                array_source_stations_offline.clear();
                // Replaces the list reference with the query result; if the query throws, the
                // cleared list stays and searches find nothing.
                array_source_stations_offline = (ArrayList<OfflineAllSourceStationsClass>) offline_sqlite_function_adapter.getAllSourceStations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String value) {
            dismissProgressBar();
        }
    }

    /**
     * Rebuilds the autocomplete adapter on the main thread from the current matches and hides the
     * progress indicator.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Log.e(TAG, "Trains Data...");

                    // With no matches the old adapter is kept, so the dropdown can still show
                    // earlier suggestions.
                    if (array_search_source_stations_offline.size() > 0) {
                        source_station_array = new String[array_search_source_stations_offline.size()];

                        for (int i = 0; i < array_search_source_stations_offline.size(); i++) {
                            // Each entry is code, " - ", name, both trimmed; code "NDLS" and name
                            // "New Delhi" give "NDLS - New Delhi", the form that
                            // ArrivalTrainScreen splits on the dash.
                            source_station_array[i] = String.valueOf(array_search_source_stations_offline.get(i).station_code.trim() + " - " + array_search_source_stations_offline.get(i).station_name.trim());
                        }

                        source_station_adapter = new ArrayAdapter<String>(TrainArrivalActivity.this, android.R.layout.select_dialog_item, source_station_array);

                        txt_source_trains.setThreshold(3);
                        txt_source_trains.setAdapter(source_station_adapter);
                        if (txt_source_trains.enoughToFilter()) {
                            txt_source_trains.showDropDown();
                        }
                    }

                    dismissProgressBar();
                    break;

                // Message 99 only hides the progress indicator.
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

}
