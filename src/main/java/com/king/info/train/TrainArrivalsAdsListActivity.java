/*
 * Shows the trains arriving at one station within a set number of hours, fetched on a background
 * task and listed in a RecyclerView with native ads mixed in. setview builds the views and starts
 * GetArrivalTask only when online. The task parses the JSON into one ArrivalData stored in
 * array_arrival and posts message 0 or 99 to data_handler. The handler fills the list and, unless
 * ads are removed or the device is offline, starts loadNativeAd. loadNativeAd loads ads one by
 * one, then splices them into array_arrival_trains and sets a new adapter. The station text and
 * query values are read from static fields on KingsHelper, so they must be set before this screen
 * opens.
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
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.king.info.train.adapter.ArrivalTrainsAdapter;
import com.king.info.train.classes.ArrivalData;
import com.king.info.train.classes.ArrivalTrainData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainArrivalsAdsListActivity extends AppCompatActivity {

    ActionBar actionBar;
    String TAG = "TrainArrivalsListScreen ::";
    /**
     * Static handle to the live instance so other code can reach it. It is set in setview and
     * cleared in onDestroy only while it still points to this instance.
     */
    public static Activity train_arrival_list_activity;


    TextView lbl_no_data;
    String station_info, total_trains;
    TextView txt_stationinfo, txt_total_trains;
    RecyclerView mRecyclerView;
    Typeface font_type;
    RecyclerView.Adapter arrival_trains_adapter;
    AVLoadingIndicatorView av_loadingview;


    TextView txt_actionTitle;


    ArrivalData arrival_data;


    /**
     * Holds at most one ArrivalData per fetch, because the task clears it and then adds one. The
     * handler reads index 0.
     */
    ArrayList<Object> array_arrival = new ArrayList<>();
    /**
     * Rows the adapter shows: ArrivalTrainData items, later with NativeAd objects inserted among
     * them, which is why the element type is Object.
     */
    ArrayList<Object> array_arrival_trains = new ArrayList<>();


    GetArrivalTask get_arrival_task;


    /**
     * Built while the activity is constructed on the main thread, so messages from the background
     * task are handled where views may be touched. Code 99 hides the progress bar and shows the
     * no-data label after a failed fetch; code 0 means array_arrival is filled.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    dismissProgressBar();
                    lbl_no_data.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    if(array_arrival.size()> 0)
                    {
                        ArrivalData data=(ArrivalData) array_arrival.get(0);
                        total_trains=String.valueOf(data.total);

                        // From here the shown list is the same list object kept inside
                        // ArrivalData, so ads inserted later land in that list as well.
                        array_arrival_trains=data.array_arrival_trains_ads;

                        if(array_arrival_trains != null)
                        {
                            if(array_arrival_trains.size() >0)
                            {
                                lbl_no_data.setVisibility(View.GONE);

                                // The list is shown at once without ads. loadNativeAd later
                                // replaces this adapter once ads have been inserted.
                                arrival_trains_adapter=new ArrivalTrainsAdapter(TrainArrivalsAdsListActivity.this, array_arrival_trains);
                                mRecyclerView.setAdapter(arrival_trains_adapter);

                                // Load Ads Native Content
                                if(!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                                    if (KingsClass.isOnline(TrainArrivalsAdsListActivity.this)) {

                                        loadNativeAd(0);
                                    }
                                }

                            }
                            else
                            {
                                lbl_no_data.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            lbl_no_data.setVisibility(View.VISIBLE);
                        }
                    }


                    // When total_trains is set above from the int total, the text is never empty.
                    // So a total of 0 still shows the line ending in "is : 0".
                    if(total_trains.length() >0)
                    {
                        txt_total_trains.setVisibility(View.VISIBLE);
                        txt_total_trains.setText("Total trains pass from this station is : "+total_trains);
                    }
                    else
                        txt_total_trains.setVisibility(View.GONE);

                    break;
            }
        }
    };


    // Native Ads
    int NUMBER_OF_ADS=2;
    /**
     * Ads gathered by the load chain in the order they arrive. insertAdsInMenuItems spreads them
     * through the row list.
     */
    private List<NativeAd> mNativeAds = new ArrayList<NativeAd>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    @Override
    protected void onDestroy() {
        // Kept when a newer instance has already replaced it.
        if (train_arrival_list_activity == this) {
            train_arrival_list_activity = null;
        }
        super.onDestroy();
    }


    /**
     * Order matters here. The layout must be set before any findViewById, and font_type must be
     * loaded before setupActionbar and the labels use it.
     */
    private void setview(){

        setContentView(R.layout.activity_arrival_trains_list_ads);

        train_arrival_list_activity = TrainArrivalsAdsListActivity.this;

        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        setupActionbar();


        av_loadingview=(AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);


        txt_stationinfo=(TextView)findViewById(R.id.arrivallist_txt_stationinfo);
        txt_stationinfo.setTypeface(font_type);


        txt_total_trains=(TextView)findViewById(R.id.arrivallist_txt_totaltrains);
        txt_total_trains.setTypeface(font_type);


        mRecyclerView=(RecyclerView)findViewById(R.id.arrivallist_recyclerview);
        mRecyclerView.setHasFixedSize(true);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(TrainArrivalsAdsListActivity.this);
        mRecyclerView.setLayoutManager(mLayoutManager);


        lbl_no_data=(TextView)findViewById(R.id.display_lbl_nodata);
        lbl_no_data.setTypeface(font_type);
        lbl_no_data.setVisibility(View.GONE);


        // Read from a static set by the screen that opened this one. An empty string hides the
        // station line.
        station_info = KingsHelper.arrival_station_info;

        if(station_info.length() >0)
        {
            txt_stationinfo.setVisibility(View.VISIBLE);
            txt_stationinfo.setText(station_info);
        }
        else
            txt_stationinfo.setVisibility(View.GONE);


        // When offline, only the dialog is shown and no fetch starts, so the list stays empty and
        // the no-data label stays hidden.
        if (!KingsClass.isOnline(TrainArrivalsAdsListActivity.this)) {
            KingsClass.showInternetIssueDialog(TrainArrivalsAdsListActivity.this);
        }
        else {
            get_arrival_task = new GetArrivalTask();
            get_arrival_task.execute();
        }
    }



    /**
     * The null check covers calls made before setview has found the loading view.
     */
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


    /**
     * The default back handling runs first, then BackScreen applies the left/right slide animation
     * on exit.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }




    /**
     * Fetches and parses the arrivals off the main thread. Results go back through data_handler,
     * and onPostExecute only hides the progress bar.
     */
    public class GetArrivalTask extends AsyncTask<String , Void ,String> {
        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {

            try {

                // Cleared so that a rerun never leaves an older ArrivalData at index 0.
                array_arrival.clear();


                // Train Arrivals
                String arrival_list_url = KingsHelper.train_arrivals_url+ KingsHelper.var_station+KingsHelper.arrival_station_code+KingsHelper.var_hours+KingsHelper.arrival_hours+ KingsHelper.API_Key.trim();

                // The API key is left out of the log
                Log.e("Train Arrivals URL :",String.valueOf(KingsHelper.train_arrivals_url+ KingsHelper.var_station+KingsHelper.arrival_station_code+KingsHelper.var_hours+KingsHelper.arrival_hours));

                // The URL is the base, the station parameter and code, the hours parameter and
                // value, and the trimmed API key, concatenated in that order. RestClient performs
                // a GET, and getResponse returns the body.
                RestClient client = new RestClient(arrival_list_url);
                client.execute(Urls.GET);
                String response = client.getResponse();


                JSONObject jsonObject = null;

                // A body that fails to parse is only logged here. jsonObject stays null, and the
                // check below handles that case.
                try {
                    jsonObject = new JSONObject(response);

                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                if (jsonObject == null) {
                    // Hides the progress bar and shows the no-data label on the main thread.
                    data_handler.sendMessage(data_handler.obtainMessage(99));
                    return null;
                }


                arrival_data=new ArrivalData();

                // optInt yields 0 when a key is missing or not a number, so a partial response
                // still reaches the handler, with total 0.
                arrival_data.response_code = jsonObject.optInt("response_code");
                arrival_data.total = jsonObject.optInt("total");

                // The station name is copied from the static display text, not from the response.
                arrival_data.station_name = KingsHelper.arrival_station_info.trim();


                JSONArray jsonArray=new JSONArray();
                // getJSONArray throws when "trains" is missing or not an array. The outer catch
                // then sends message 99 instead of 0.
                jsonArray=jsonObject.getJSONArray("trains");

                //Train Details
                if(jsonArray.length() != 0) {
                    ArrivalTrainData trains_data;

                    ArrayList<ArrivalTrainData> arrival_trains_array = new ArrayList<>();
                    ArrayList<Object> ads_arrival_trains_array = new ArrayList<>();

                    //Total Train Data
                    arrival_trains_array.clear();

                    for (int i = 0; i < jsonArray.length(); i++) {

                        JSONObject object = jsonArray.getJSONObject(i);

                        trains_data = new ArrivalTrainData();

                        // optString returns an empty string for a missing key, so trim never sees
                        // null here.
                        trains_data.train_num = object.optString("number").trim();
                        trains_data.train_name = object.optString("name").trim();
                        trains_data.train_act_arr_time = object.optString("actarr").trim();
                        trains_data.train_act_dept_time = object.optString("actdep").trim();
                        trains_data.train_sch_arr_time = object.optString("scharr").trim();
                        trains_data.train_sch_dept_time = object.optString("schdep").trim();
                        trains_data.train_delay_dept_time = object.optString("delaydep").trim();
                        trains_data.train_delay_arr_time = object.optString("delayarr").trim();

                        // Each train goes into two separate lists: a typed list, and an Object
                        // list that will later also receive NativeAd rows.
                        arrival_trains_array.add(trains_data);


                        // Ads Train Data
                        ads_arrival_trains_array.add(trains_data);

                    }

                    arrival_data.setArrivalTrainData(arrival_trains_array);
                    arrival_data.setArrivalTrainDataAds(ads_arrival_trains_array);
                }

                array_arrival.add(arrival_data);


                // Sent from the worker thread. The Handler runs the view updates on the main
                // thread.
                data_handler.sendMessage(data_handler.obtainMessage(0));


            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure lands here and shows the no-data label, e.g. a missing
                // "trains" key, a non-object array element, or a network error thrown by
                // RestClient.
                data_handler.sendMessage(data_handler.obtainMessage(99));
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            dismissProgressBar();
        }
    }


    /**
     * The custom title TextView carries the text and the font, so the built-in title is turned
     * off. The up arrow is routed to BackScreen in onOptionsItemSelected.
     */
    private void setupActionbar() {

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Train Arrivals");

        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.blank_menu, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                BackScreen();
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Finishes and plays the reverse slide, matching the right-to-left slide used when screens are
     * opened.
     */
    private void BackScreen()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }




    //Start Ads  Activity

    private void loadNativeAd(final int adLoadCount) {

        // Loads ads one at a time. Each loaded or failed ad calls this method again with
        // adLoadCount + 1, so a failure does not stop the chain, and the chain ends at
        // NUMBER_OF_ADS. With 12 trains, NUMBER_OF_ADS becomes 2, so calls 0 and 1 request ads and
        // call 2 inserts whatever has loaded.
        if(array_arrival_trains.size()>5)
            NUMBER_OF_ADS=array_arrival_trains.size()/5;

        // End of the chain: the ads are placed into the rows, and a new adapter is set so the
        // RecyclerView rebinds the list that now holds them.
        if (adLoadCount >= NUMBER_OF_ADS) {

            insertAdsInMenuItems();

            if(arrival_trains_adapter !=null)
                arrival_trains_adapter =null;
            arrival_trains_adapter=new ArrivalTrainsAdapter(TrainArrivalsAdsListActivity.this, array_arrival_trains);
            mRecyclerView.setAdapter(arrival_trains_adapter);

            dismissProgressBar();

            return;
        }

        // Each request accepts either an app-install ad or a content ad. Whichever arrives is
        // stored in mNativeAds.
        AdLoader.Builder builder = new AdLoader.Builder(this, KingsHelper.admob_nativeadvance_ad_unit);
        AdLoader adLoader =
                builder.forAppInstallAd(
                        new com.google.android.gms.ads.formats.NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                            @Override
                            public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                                mNativeAds.add(appInstallAd);
                                loadNativeAd(adLoadCount + 1);
                            }
                        })
                        .forContentAd(
                                new NativeContentAd.OnContentAdLoadedListener() {
                                    @Override
                                    public void onContentAdLoaded(NativeContentAd contentAd) {
                                        mNativeAds.add(contentAd);
                                        loadNativeAd(adLoadCount + 1);
                                    }
                                })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to" + " load another.");
                                        loadNativeAd(adLoadCount + 1);
                                    }
                                })
                        .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


    /**
     * Spreads the ads evenly using offset = rows / ads + 1, inserting each ad at the next multiple
     * of offset. With 20 trains and 4 ads, offset is 6, so ads go in at 0, 6, 12 and 18, and each
     * gap holds five trains. Because k * (rows / ads) never exceeds rows for k below the ad count,
     * the index never passes the end of the growing list. With no ads loaded, the list is left
     * unchanged.
     */
    private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0)
            return;

        int offset = (array_arrival_trains.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (NativeAd ad : mNativeAds) {
            array_arrival_trains.add(index, ad);
            index = index + offset;
        }
    }


    //End of Ads Activity

}
