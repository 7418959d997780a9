/*
 * Lets the user find a train by number or name, then opens the live status screen for that train
 * on today's date. setview wires the screen: it gets the offline train list from KingsHelper's
 * shared list or, if that is empty, from SQLite through GetDataTask. Each text change filters that
 * list in getSearchTrains, and data_handler turns the matches into drop-down suggestions on the
 * main thread. SearchProcess cuts the typed text down to a train number, and LiveStatusScreen
 * hands the number, today's date and a title to LiveStatusAdsListActivity through KingsHelper's
 * static fields. Leaving goes through ShowInterstitialAd unless REMOVE_ADS is set, and BackScreen
 * finishes the screen either at once or when the ad closes.
 */
package com.king.info.train;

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
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.info.train.classes.OfflineAllTrainsClass;
import com.king.info.train.sqlite.SQLiteOfflineFunctionsAdapter;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

/**
 * Screen where the user types a train or picks one of its suggestions, then opens
 * LiveStatusAdsListActivity for that train running today.
 */
public class LiveStatusActivity extends AppCompatActivity {
    AutoCompleteTextView txt_trains;
    ActionBar actionBar;
    TextView txt_actionTitle;
    Button btn_search;
    /**
     * Holds the trimmed field text first, then the train number cut from it by SearchProcess.
     */
    String selected_train_number = "";
    String date_of_journey = "";
    Typeface font_type;

    AVLoadingIndicatorView av_loadingview;
    RelativeLayout rel_ad_layout;

    AdView admob_banner_view;
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;

    SQLiteOfflineFunctionsAdapter offline_sqlite_function_adapter;
    /**
     * The full offline list that every search scans. It is either the same list object as
     * KingsHelper's or the one GetDataTask reads from SQLite.
     */
    ArrayList<OfflineAllTrainsClass> array_all_trains_offline = new ArrayList<>();
    /**
     * The current matches, rebuilt by getSearchTrains on each text change. trains_array holds
     * their labels in the same order.
     */
    ArrayList<OfflineAllTrainsClass> array_search_trains_offline = new ArrayList<>();
    ArrayAdapter<String> all_trains_adapter;
    String[] trains_array;
    /**
     * Made without a looper argument while the activity is built, so messages run on the main
     * thread, after the text change that sent them returns. Message 0 rebuilds the suggestions
     * from array_search_trains_offline. Message 99 only hides the progress bar.
     */
    private Handler data_handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (array_search_trains_offline.size() > 0) {
                        // With no matches this block is skipped, so the adapter set by the last
                        // search that had matches stays on the field.
                        trains_array = new String[array_search_trains_offline.size()];
                        for (int i = 0; i < array_search_trains_offline.size(); i++) {
                            // For example, train_no "12951 " and train_name "Rajdhani" give "12951
                            // - Rajdhani". That text starts with a digit, so SearchProcess later
                            // cuts it to "12951".
                            trains_array[i] = array_search_trains_offline.get(i).train_no.trim() + " - " + array_search_trains_offline.get(i).train_name.trim();
                        }
                        all_trains_adapter = new ArrayAdapter(LiveStatusActivity.this, android.R.layout.select_dialog_item, trains_array);
                        // The drop-down filters only once the field holds at least 3 characters,
                        // so enoughToFilter is false for shorter text.
                        txt_trains.setThreshold(3);
                        txt_trains.setAdapter(all_trains_adapter);
                        if (txt_trains.enoughToFilter()) {
                            txt_trains.showDropDown();
                        }
                    }
                    dismissProgressBar();
                    break;
                case 99:
                    dismissProgressBar();
                    break;
            }
            return false;
        }
    });

    /**
     * Assigned only when the shared KingsHelper list is empty.
     */
    GetDataTask get_data_task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    private void setview() {
        setContentView(R.layout.activity_live_status);

        // setupActionbar reads font_type, so the font must be loaded before that call.
        font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

        setupActionbar();

        // FastSave returns false for a key never saved, so ads are on by default. Being offline
        // also hides the ad area, and admob_interstitial then stays null.
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            if (KingsClass.isOnline(this)) {
                LoadAd();
            } else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }
        } else {
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
            rel_ad_layout.setVisibility(View.GONE);
        }

        offline_sqlite_function_adapter = new SQLiteOfflineFunctionsAdapter(this);
        // The database is opened for reading here, before the background task can query it.
        offline_sqlite_function_adapter.openToRead();

        av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
        av_loadingview.setVisibility(View.GONE);

        txt_trains = (AutoCompleteTextView) findViewById(R.id.livestatus_et_trainno);
        txt_trains.setTypeface(font_type);
        txt_trains.setThreshold(3);
        btn_search = (Button) findViewById(R.id.livestatus_btn_search);
        btn_search.setTypeface(font_type);



        // Sharing KingsHelper's list skips the database read. Otherwise searches find nothing
        // until GetDataTask has replaced the list.
        if (KingsHelper.array_all_trains_offline.size() > 0) {
            array_all_trains_offline = KingsHelper.array_all_trains_offline;
        } else {
            get_data_task = new GetDataTask();
            get_data_task.execute();
        }

        txt_trains.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (txt_trains.getText().length() >= 0) {
                    // Runs on every text change, including the setText call from EmptyField.
                    getSearchTrains(String.valueOf(s));
                }

                // Reopens the drop-down as the user types, once the text reaches the threshold.
                if (txt_trains.enoughToFilter()) {
                    txt_trains.showDropDown();
                    txt_trains.bringToFront();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selected_train = (String) parent.getItemAtPosition(position);

                // A row is chosen only when its train_full_name equals the picked suggestion text
                // exactly. The first match wins.
                for (int i = 0; i < array_all_trains_offline.size(); i++) {
                    if (array_all_trains_offline.get(i).train_full_name.equals(selected_train)) {
                        KingsHelper.train_id = array_all_trains_offline.get(i).row_id;
                        KingsHelper.train_name = array_all_trains_offline.get(i).train_name.trim();
                        // The post puts the dismissal behind the message 0 already queued by the
                        // completion's text change, so the list that message reopens is closed
                        // again.
                        txt_trains.post(new Runnable() {
                            @Override
                            public void run() {
                                txt_trains.dismissDropDown();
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
                SearchProcess();
            }
        });
    }

    /**
     * Checks that the field is not empty, reduces the text to a train number of at most 5
     * characters and opens the live status screen.
     */
    protected void SearchProcess() {
        // Called from the Search button. It reads the field, not the item picked from the
        // drop-down.
        selected_train_number = txt_trains.getText().toString().trim();
        View focusView = null;
        boolean cancel = false;

        if (TextUtils.isEmpty(selected_train_number)) {
            txt_trains.setError(getString(R.string.error_field_required));
            focusView = txt_trains;
            cancel = true;
        }

        if (cancel) {
            // Focus the field with the error.
            focusView.requestFocus();
        } else {
            //Check first character is Alphabet or Number
            if (Character.isLetter(selected_train_number.charAt(0))) {
                // The number is the 5 characters after the last '('. For "Rajdhani (12951)", '('
                // is at index 9, so start is 10 and the result is "12951". With no '(',
                // lastIndexOf gives -1, start is 0, and the first 5 characters are taken.
                int start_index = selected_train_number.lastIndexOf('(') + 1;
                selected_train_number = selected_train_number.substring(start_index, Math.min(selected_train_number.length(), start_index + 5)); //It returns value between ()- 5 characters
            } else {
                // Math.min keeps substring in range for text shorter than 5 characters. For
                // example, "123" stays "123".
                selected_train_number = selected_train_number.substring(0, Math.min(selected_train_number.length(), 5));
            }
            KingsClass.GetCurrentDateTime();
            // current_date_for_live is filled by the call above. Read before that call, it would
            // be "" or an earlier day.
            date_of_journey = KingsClass.current_date_for_live;
            LiveStatusScreen();
        }
    }

    /**
     * Finishes any open live status screen, stores the number, date and title for
     * LiveStatusAdsListActivity to read, opens that screen, then clears the field.
     */
    private void LiveStatusScreen() {
        // Any open live status screen is finished first, so only one instance stays on the back
        // stack.
        if (LiveStatusAdsListActivity.live_status_list_activity != null) {
            LiveStatusAdsListActivity.live_status_list_activity.finish();
        }
        // The train, date and title are handed over through static fields, not intent extras.
        KingsHelper.livestatus_train_number = selected_train_number;
        KingsHelper.livestatus_date_of_journey = date_of_journey;
        KingsHelper.train_name_for_route = txt_trains.getText().toString().trim();
        // The title is the train's name when the number is one of the offline trains.
        for (int i = 0; i < array_all_trains_offline.size(); i++) {
            // The loop has no break, so with repeated numbers the last matching row sets the
            // title. If nothing matches, the typed text stays as the title.
            if (array_all_trains_offline.get(i).train_no.trim().equals(selected_train_number)) {
                KingsHelper.train_name_for_route = array_all_trains_offline.get(i).train_name.trim();
            }
        }
        Intent live_status_intent = new Intent(this, LiveStatusAdsListActivity.class);
        startActivity(live_status_intent);
        overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);

        // Clearing the field fires the TextWatcher, which empties the matches, so only the
        // progress bar is hidden.
        EmptyField();
    }

    /**
     * Compares lower-cased text, so typing "raj" matches any full name containing "Raj". An empty
     * string clears the matches. A message is sent either way, so the handler always runs after a
     * search.
     */
    protected void getSearchTrains(String data) {
        try {

            array_search_trains_offline.clear();
            if (data.length() > 0) {
                for (int i = 0; i < array_all_trains_offline.size(); i++) {
                    if (array_all_trains_offline.get(i).train_full_name.trim().toLowerCase().contains(data.toLowerCase())) {
                        array_search_trains_offline.add(array_all_trains_offline.get(i));
                    }
                }
            } else {
                array_search_trains_offline.clear();
            }

            data_handler.sendMessage(data_handler.obtainMessage(0));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void EmptyField() {
        // setText runs the TextWatcher like a keystroke does.
        txt_trains.setText("");
        txt_trains.requestFocus();
    }


    private void setupActionbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Live Status");
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called only when ads are on and the device is online. The interstitial starts loading here
     * so ShowInterstitialAd can show it when the user leaves.
     */
    private void LoadAd() {
        /////////*************** Admob Banner Ad ************/////////////
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
        //////////////***************** End Admob Banner Ad ***********//////////////////////

        ///////////*************************** Admob intersitial ad **********///////////////
        admob_interstitial = new InterstitialAd(this);
        admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);
        interstitial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstitial_adRequest);
        // The listener is attached after loadAd is called. onAdClosed is what finishes the screen
        // after a shown ad.
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                Log.e("Ad mob", "Ad Failed to Load...");
            }

            public void onAdClosed() {
                // Code to be executed when the interstitial ad is closed.
                super.onAdClosed();
                Log.e("Admob ad ::", "Ad Closed by user....");
                // Leaving waits for the ad to close, so the user sees the ad before the screen
                // finishes.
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
    }//******************* End Admob Interstitial Ad ********////////////

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.blank_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow leaves the same way as the Back button, with the interstitial first when
        // ads are on.
        if (item.getItemId() == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            } else {
                BackScreen();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The null check lets these run before setview has found the view.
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

    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // No ad object exists when ads were never loaded (offline). An ad that has not loaded yet
        // cannot be shown. In both cases the screen finishes at once.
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
     * The slide runs opposite to the one used when opening the live status screen.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left,
                R.anim.slide_out_right);
    }

    /**
     * An inner class, so it reads and replaces the activity's fields directly. It is started only
     * when the shared list is empty.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... params) {
            try {
                // If getAllTrains throws, the list stays empty after this clear, and searches then
                // match nothing.
                array_all_trains_offline.clear();
                // Replaces the field with the list read off the main thread. The TextWatcher on
                // the main thread reads the same field.
                array_all_trains_offline = (ArrayList<OfflineAllTrainsClass>) offline_sqlite_function_adapter.getAllTrains();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // Only hides the progress bar. Suggestions appear on the next text change, not when
            // loading ends.
            dismissProgressBar();
        }

    }

}
