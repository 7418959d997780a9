/*
 * Shows the cancelled trains for the date in KingsHelper.cancelled_date, with native ads mixed
 * into the rows and an interstitial ad on exit unless the saved REMOVE_ADS flag is set. setview
 * builds the screen and, when online with a non-blank date, starts GetCancelledTrainsTask, which
 * fetches and parses the JSON off the main thread and reports to data_handler with message 0
 * (parsed) or 99 (failed). data_handler installs the adapter and starts loadNativeAd(0), a chain
 * of sequential ad loads that ends by inserting the loaded ads into the row list through
 * insertAdsInMenuItems and rebuilding the adapter. Back and the toolbar's up button go through
 * ShowInterstitialAd, and the screen closes either at once or when the shown interstitial is
 * closed.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.king.info.train.adapter.CancelledTrainsAdapter;
import com.king.info.train.classes.CancelledData;
import com.king.info.train.classes.CancelledTrainsData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CancelledTrainsAdsListActivity extends AppCompatActivity {

    RecyclerView mRecyclerView;
    RecyclerView.Adapter cancelled_trains_adapter;

    TextView txt_actionTitle;
    ActionBar actionBar;

    AVLoadingIndicatorView av_loadingview;

    GetCancelledTrainsTask get_cancelled_trains_task;
    CancelledData cancelled_data;

    /**
     * How many native ad loads loadNativeAd chains before inserting; 2 is used when the list has
     * five or fewer rows, otherwise loadNativeAd overwrites it with rows / 5.
     */
    int NUMBER_OF_ADS = 2;
    /**
     * Native ads gathered by each successful load in the loadNativeAd chain; insertAdsInMenuItems
     * reads them once the chain ends.
     */
    private List<NativeAd> mNativeAds = new ArrayList<NativeAd>();


    Typeface font_type;
    String date;

    TextView lbl_last_update_date, txt_last_update_date;
    TextView lbl_nodata;

    String TAG = "CancelledTrainsListScreen ::";
    /**
     * Cleared and refilled with a single CancelledData per fetch; data_handler reads only index 0.
     */
    ArrayList<CancelledData> array_cancelled_data = new ArrayList<>();

    /**
     * Row list given to the adapter: CancelledTrainsData entries, plus NativeAd entries once
     * insertAdsInMenuItems runs. data_handler points it at the CancelledData's own ads list, so
     * insertions change that list as well.
     */
    ArrayList<Object> array_cancelled_trains_ads = new ArrayList<>();

    /**
     * Holds the most recently set-up instance of this screen, assigned in setview and cleared in
     * onDestroy.
     */
    public static Activity cancelled_trains_list_activity;

    InterstitialAd admob_interstitial;
    AdRequest interstitial_adRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setview();

    }

    @Override
    protected void onDestroy() {
        // Kept when a newer instance has already replaced it.
        if (cancelled_trains_list_activity == this) {
            cancelled_trains_list_activity = null;
        }
        super.onDestroy();
    }

    private void setview() {

        try {
            setContentView(R.layout.activity_cancelled_trains_list_ads);

            cancelled_trains_list_activity = CancelledTrainsAdsListActivity.this;

            // The font must exist before setupActionbar runs, since that method applies it to the
            // toolbar title.
            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

            setupActionbar();


            // The interstitial is only prepared when ads are not removed and the device is online;
            // otherwise admob_interstitial stays null and ShowInterstitialAd falls through to
            // BackScreen.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                if (KingsClass.isOnline(CancelledTrainsAdsListActivity.this)) {
                    LoadAd();
                }
            }

            av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
            // Stays hidden until GetCancelledTrainsTask.onPreExecute shows it.
            av_loadingview.setVisibility(View.GONE);


            // A date that is blank after trimming skips the fetch below.
            date = KingsHelper.cancelled_date;
            date = date.trim();

            lbl_last_update_date = (TextView) findViewById(R.id.cancelledlist_lbl_lastupdate);
            lbl_last_update_date.setTypeface(font_type);

            txt_last_update_date = (TextView) findViewById(R.id.cancelledlist_txt_lastupdate);
            txt_last_update_date.setTypeface(font_type);


            mRecyclerView = (RecyclerView) findViewById(R.id.cancelledlist_recyclerview);
            mRecyclerView.setHasFixedSize(true);


            LinearLayoutManager mLayoutManager = new LinearLayoutManager(CancelledTrainsAdsListActivity.this);
            mRecyclerView.setLayoutManager(mLayoutManager);


            lbl_nodata = (TextView) findViewById(R.id.cancelledlist_lbl_nodata);
            lbl_nodata.setVisibility(View.GONE);
            lbl_nodata.setTypeface(font_type);

            // Offline or with a blank date no fetch runs, so the list gets no adapter and the
            // no-data label stays hidden.
            if ((KingsClass.isOnline(CancelledTrainsAdsListActivity.this)) && (date.length() > 0)) {

                get_cancelled_trains_task = new GetCancelledTrainsTask();
                get_cancelled_trains_task.execute();

            }


        } catch (Exception ex) {

            // Any failure during setup is only logged; views assigned after the failing step stay
            // null, which is why the progress methods check for null.
            ex.printStackTrace();

        }
    }


    private void LoadAd() {

        admob_interstitial = new InterstitialAd(CancelledTrainsAdsListActivity.this);

        admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);

        interstitial_adRequest = new AdRequest.Builder().build();

        admob_interstitial.loadAd(interstitial_adRequest);


        admob_interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {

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

                // ShowInterstitialAd does not finish the screen when it shows the ad, so leaving
                // happens here once the user closes it.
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
     * Loads native ads one at a time: each success or failure callback calls this method again
     * with adLoadCount + 1, so NUMBER_OF_ADS load attempts run in sequence before the terminal
     * branch inserts whatever loaded and rebuilds the adapter. A failed load still advances the
     * count, so the chain ends even if no ad ever loads.
     */
    private void loadNativeAd(final int adLoadCount) {

        // One ad for every five list items
        if (array_cancelled_trains_ads.size() > 5) {
            // Recomputed on every call from the row count, which stays fixed during the chain
            // because ads wait in mNativeAds until the end: 23 rows give 23 / 5 = 4 loads, while 5
            // or fewer rows keep the current value.
            NUMBER_OF_ADS = array_cancelled_trains_ads.size() / 5;
        }

        if (adLoadCount >= NUMBER_OF_ADS) {
            insertAdsInMenuItems();
            if (cancelled_trains_adapter != null) {
                cancelled_trains_adapter = null;
            }

            // The new adapter is built over the list now holding the ads; if no ad loaded, the
            // rows are unchanged but the adapter is still replaced.
            cancelled_trains_adapter = new CancelledTrainsAdapter(CancelledTrainsAdsListActivity.this, array_cancelled_trains_ads);

            mRecyclerView.setAdapter(cancelled_trains_adapter);

            dismissProgressBar();
            return;
        }


        // Each AdLoader sends one request that may be filled by either an app-install or a content
        // ad from the native advanced unit.
        AdLoader.Builder builder = new AdLoader.Builder(this, KingsHelper.admob_nativeadvance_ad_unit);
        AdLoader adLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                // A native ad loaded successfully, check if the ad loader has finished loading
                // and if so, insert the ads into the list.
                mNativeAds.add(appInstallAd);
                loadNativeAd(adLoadCount + 1);
            }

        }).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
            @Override
            public void onContentAdLoaded(NativeContentAd contentAd) {
                // A native ad loaded successfully, check if the ad loader has finished loading
                // and if so, insert the ads into the list.
                mNativeAds.add(contentAd);
                loadNativeAd(adLoadCount + 1);
            }
        }).withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A native ad failed to load, check if the ad loader has finished loading
                        // and if so, insert the ads into the list.
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                                + " load another.");
                        loadNativeAd(adLoadCount + 1);
                    }
                }).build();

        // Load the Native ads.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Spreads the ads from the top with offset = rows / ads + 1; each insert shifts later rows, so
     * every ad is followed by rows / ads rows. For 20 rows and 4 ads the offset is 6 and ads go in
     * at 0, 6, 12 and 18, giving ad, five rows, ad, five rows and so on. The index never passes
     * the list size, since before the j-th insert it is j × offset, at most rows + j.
     */
    private void insertAdsInMenuItems() {
        // With no ads loaded the rows are left untouched, which also avoids dividing by zero
        // below.
        if (mNativeAds.size() <= 0) {
            return;
        }

        int offset = (array_cancelled_trains_ads.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (NativeAd ad : mNativeAds) {
            array_cancelled_trains_ads.add(index, ad);
            index = index + offset;
        }
    }


    /**
     * Fetches and parses the cancelled-trains JSON on a background thread; it never touches views
     * itself but reports through data_handler, and its result value is always null.
     */
    public class GetCancelledTrainsTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {

            try {

                array_cancelled_data.clear();

                // The API key is appended to the request URL but left out of the logged copy
                // below.
                String cancelled_trains_raw_url = KingsHelper.cancelled_trains_url + KingsHelper.var_date + KingsHelper.cancelled_date + KingsHelper.API_Key.trim();

                Log.e("Cancelled Trains URL :", String.valueOf(KingsHelper.cancelled_trains_url + KingsHelper.var_date + KingsHelper.cancelled_date));

                RestClient cancelled_rest_client = new RestClient(cancelled_trains_raw_url);

                cancelled_rest_client.execute(Urls.GET);

                String response_data = cancelled_rest_client.getResponse();

                JSONObject json_res = null;

                try {
                    json_res = new JSONObject(response_data);

                } catch (Exception JSONExe) {


                    Log.e("JSON", JSONExe.toString());
                }

                // An unparseable response sends 99, which hides the progress indicator and shows
                // the no-data label.
                if (json_res == null) {
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }

                cancelled_data = new CancelledData();

                JSONArray jarray_cancelled_trains = new JSONArray();

                // getJSONArray throws when "trains" is missing or not an array; the outer catch
                // then sends 99.
                jarray_cancelled_trains = json_res.getJSONArray("trains");

                if (jarray_cancelled_trains.length() != 0) {

                    // Each train becomes one CancelledTrainsData added to both lists: a typed list
                    // and an Object list that later also takes native ads.
                    ArrayList<CancelledTrainsData> array_cancelled_trains_data = new ArrayList<CancelledTrainsData>();

                    ArrayList<Object> array_cancelled_trains_data_ads = new ArrayList<>();


                    array_cancelled_trains_data.clear();

                    for (int i = 0; i < jarray_cancelled_trains.length(); i++) {

                        JSONObject jtrain_data = jarray_cancelled_trains.getJSONObject(i);

                        CancelledTrainsData ct = new CancelledTrainsData();

                        // optString returns an empty string for a missing key, so trim never sees
                        // null here.
                        ct.train_num = jtrain_data.optString("number").trim();
                        ct.train_name = jtrain_data.optString("name").trim();
                        ct.train_type = jtrain_data.optString("type").trim();

                        ct.train_start_time = jtrain_data.optString("start_time").trim();


                        // getJSONObject throws for a missing or non-object "source" or "dest",
                        // which abandons the whole response through the outer catch and sends 99.
                        JSONObject jsource_station = jtrain_data.getJSONObject("source");

                        if (jsource_station != null) {

                            ct.source_station_code = jsource_station.optString("code").trim();
                            ct.source_station_name = jsource_station.optString("name").trim();
                        }

                        JSONObject jdestination_station = jtrain_data.getJSONObject("dest");

                        if (jdestination_station != null) {

                            ct.destination_station_code = jdestination_station.optString("code").trim();
                            ct.destination_station_name = jdestination_station.optString("name").trim();

                        }

                        array_cancelled_trains_data.add(ct);

                        array_cancelled_trains_data_ads.add(ct);
                    }

                    cancelled_data.setCancelledTrainsData(array_cancelled_trains_data);

                    cancelled_data.setCancelledTrainsDataAds(array_cancelled_trains_data_ads);

                }


                array_cancelled_data.add(cancelled_data);


                // Message 0 hands the result to data_handler on the main thread, where the list is
                // drawn.
                data_handler.sendMessage(data_handler.obtainMessage(0));


            } catch (Exception dt_ex) {

                dt_ex.printStackTrace();
                // Any network or parse failure shows the no-data label through message 99.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }


            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            // Hides the indicator after every fetch, whether it succeeded or failed.
            dismissProgressBar();
        }


    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and the background task reaches the views only through these messages.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:

                    if (array_cancelled_data.size() > 0) {

                        lbl_nodata.setVisibility(View.GONE);

                        // The last-update label is filled from KingsClass.GetCurrentDateTime, not
                        // from any value in the response.
                        String curTime = KingsClass.GetCurrentDateTime();
                        txt_last_update_date.setText(curTime);


                        CancelledData ct_data_obj = array_cancelled_data.get(0);

                        if (ct_data_obj.getCancelledTrainsDataAds() != null) {

                            array_cancelled_trains_ads = ct_data_obj.getCancelledTrainsDataAds();

                            if (array_cancelled_trains_ads.size() > 0) {

                                // The rows are shown at once without ads; loadNativeAd later swaps
                                // in a new adapter over the same list with the ads inserted.
                                cancelled_trains_adapter = new CancelledTrainsAdapter(CancelledTrainsAdsListActivity.this, array_cancelled_trains_ads);

                                mRecyclerView.setAdapter(cancelled_trains_adapter);

                                if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                                    if (KingsClass.isOnline(CancelledTrainsAdsListActivity.this)) {

                                        // Starts the sequential ad chain at count 0.
                                        loadNativeAd(0);
                                    }
                                }

                            } else {
                                lbl_nodata.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // No trains in the response: the parser left the row lists null.
                            lbl_nodata.setVisibility(View.VISIBLE);
                        }

                    } else {

                        lbl_nodata.setVisibility(View.VISIBLE);
                    }


                    break;


                case 99:

                    dismissProgressBar();
                    lbl_nodata.setVisibility(View.VISIBLE);

                    break;
            }


        }
    };

    /**
     * The built-in title is turned off because the styled toolbar_title TextView shows the
     * heading; the up arrow enabled here reports android.R.id.home to onOptionsItemSelected.
     */
    private void setupActionbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Cancelled Trains");


        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);

        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up and the back key take the same path: the interstitial first, unless ads are removed.
        if (item.getItemId() == android.R.id.home) {

            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();

            } else {
                BackScreen();
            }
        }

        return super.onOptionsItemSelected(item);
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
     * Shows the interstitial only if it finished loading and leaves finishing to its onAdClosed
     * callback; a missing or unloaded ad leaves the screen at once.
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

        // Called right after finish so the slide animation applies to this exit.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }


    public void showProgressBar() {

        // Null when setview failed before assigning the indicator.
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


}
