/*
 * Shows a full-screen splash, loads the offline train, source-station and destination-station
 * lists from the local SQLite database into static KingsHelper fields, then opens HomeActivity.
 * When the saved REMOVE_ADS flag is false it first tries an interstitial ad; otherwise it waits
 * three seconds. The Ad_Show flag is shared by the ad listener and two delayed runnables, and
 * whichever path reaches the home screen first clears it, so the later ones do nothing. When an ad
 * is shown, HomeActivity is started underneath it and the splash finishes only when the ad closes.
 */
package com.king.info.train;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.king.info.train.classes.OfflineAllDestinationStationsClass;
import com.king.info.train.classes.OfflineAllSourceStationsClass;
import com.king.info.train.classes.OfflineAllTrainsClass;
import com.king.info.train.sqlite.SQLiteOfflineCopyContent;
import com.king.info.train.sqlite.SQLiteOfflineFunctionsAdapter;

import java.util.ArrayList;

public class SplashActivity extends Activity {

    private InterstitialAd interstitialAd;
    SQLiteOfflineCopyContent offline_sqlite_copy_content;
    /**
     * Set by LoadAd right after the ad request and cleared by HomeScreen, HomeScreenWithoutFinish
     * and onAdLoaded.
     */
    boolean Ad_Show = false;
    ArrayList<OfflineAllTrainsClass> array_all_trains_offline = new ArrayList<>();
    ArrayList<OfflineAllSourceStationsClass> array_source_stations_offline = new ArrayList<>();
    ArrayList<OfflineAllDestinationStationsClass> array_destination_stations_offline = new ArrayList<>();
    SQLiteOfflineFunctionsAdapter sqlite_function_adapter_offline;

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before content is set, so this call has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        LoadAllData();
    }

    private void LoadAllData() {
        try {

            /** Load all data from sqlite database */
            offline_sqlite_copy_content = new SQLiteOfflineCopyContent(SplashActivity.this);
            sqlite_function_adapter_offline = new SQLiteOfflineFunctionsAdapter(SplashActivity.this);
            sqlite_function_adapter_offline.openToRead();

            array_all_trains_offline.clear();
            array_source_stations_offline.clear();
            array_destination_stations_offline.clear();

            // The raw casts need the adapter to return ArrayList instances, since any other List
            // type throws ClassCastException and lands in the catch below. The clear calls above
            // only empty the lists these assignments replace.
            array_all_trains_offline = (ArrayList) sqlite_function_adapter_offline.getAllTrains();
            array_source_stations_offline = (ArrayList) sqlite_function_adapter_offline.getAllSourceStations();
            array_destination_stations_offline = (ArrayList) sqlite_function_adapter_offline.getAllDestinationStations();

            // Stored as static fields so the lists outlive this activity, which finishes once the
            // home screen opens.
            KingsHelper.array_all_trains_offline = array_all_trains_offline;
            KingsHelper.array_source_stations_offline = array_source_stations_offline;
            KingsHelper.array_destination_stations_offline = array_destination_stations_offline;

            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {

                ContinueAdsProcess();
            } else {
                ContinueWithoutAdsProcess();
            }

        } catch (Exception e) {
            // The home screen still follows, through the same ad rule as above.
            e.printStackTrace();
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ContinueAdsProcess();
            } else {
                ContinueWithoutAdsProcess();
            }
        } finally {
            // Nothing reads the database after the lists above.
            if (sqlite_function_adapter_offline != null) {
                sqlite_function_adapter_offline.close();
            }
        }
    }

    private void ContinueWithoutAdsProcess() {
        /**
         * Showing splash screen with a timer. This will be useful when you
         * want to show your app logo / company
         **/
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                HomeScreen();
            }
        }, 3000);
    }

    private void ContinueAdsProcess() {
        try {

            /** Fall back to the home screen if the ad is still pending after the timeout **/
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    // The timeout is posted before LoadAd runs, but LoadAd sets Ad_Show to true
                    // straight away. At 15000 ms the flag is therefore still true only if neither
                    // onAdLoaded nor the failure path has opened the home screen, and in that case
                    // the splash goes home and finishes.
                    if (Ad_Show) {
                        HomeScreen();
                    }
                }
            }, 15000);
            LoadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void LoadAd() {

        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId(KingsHelper.admob_interstial_ad_unit);
        AdRequest interstitial_request = new AdRequest.Builder().build();
        interstitialAd.loadAd(interstitial_request);
        Ad_Show = true;
        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                // HomeActivity is started first, without finishing the splash, so it is already in
                // place under the ad. Ad_Show is cleared before show() so the pending runnables no
                // longer navigate.
                if (interstitialAd.isLoaded()) {
                    if (Ad_Show) {
                        HomeScreenWithoutFinish();
                        Ad_Show = false;
                        interstitialAd.show();
                        overridePendingTransition(0, 0);
                    }
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // After a failed load this waits 3000 ms, like the no-ad path, then goes
                        // home unless the 15000 ms timeout already did.
                        if (Ad_Show) {
                            HomeScreen();
                        }
                    }
                }, 3000);
            }

            @Override
            public void onAdClosed() {
                // The close is recorded in a static KingsHelper flag, then the splash finishes,
                // leaving the HomeActivity started in onAdLoaded on top.
                KingsHelper.is_ad_closed = true;
                finish();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }
        });
    }

    /**
     * Called only from onAdLoaded. The splash stays alive here so that onAdClosed can finish it.
     */
    private void HomeScreenWithoutFinish() {
        Ad_Show = false;
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void HomeScreen() {
        // Clearing the flag stops any pending runnable or listener callback from starting a second
        // HomeActivity.
        Ad_Show = false;
        startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        finish();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

}
