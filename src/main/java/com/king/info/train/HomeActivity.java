/*
 * Shows the app's home screen and routes taps to the other screens. setview does all setup in one
 * try block. It inflates the layout and loads the asset font, which the toolbar title and every
 * label, field and button then use. It hides or fills the banner container based on the saved
 * REMOVE_ADS flag and the network state, then attaches four click listeners. Every listener goes
 * through OpenScreen, which starts the target and plays a forward slide, while back finishes with
 * the reverse slide. Only the PNR button passes data, through the static KingsHelper.pnr_number
 * rather than an intent extra.
 */
package com.king.info.train;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * First screen after the splash. It leads to the train enquiry menu, PNR status, fare enquiry and
 * station search. A banner ad sits at the bottom unless ads are removed.
 */
public class HomeActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView txt_actionTitle;

    RelativeLayout rel_ad_layout;
    /**
     * Bound only inside LoadAd, so it stays null whenever ads are removed or the device was
     * offline when the screen was created.
     */
    AdView admob_banner_view;
    AdRequest banner_adRequest;

    RelativeLayout rel_train_enquiry, rel_fare_enquiry, rel_station_search;
    TextView lbl_train_enquiry, lbl_fare_enquiry, lbl_station_search, lbl_pnr;
    EditText et_pnr;
    Button btn_pnr;

    Typeface font_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    private void setview() {

        try {
            setContentView(R.layout.activity_home);

            // Loaded before setupActionbar because that method applies font_type to the toolbar
            // title; if this ran later, the title would get a null typeface and keep the default
            // font.
            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

            setupActionbar();

            // Looked up on every path, since both the offline branch and the REMOVE_ADS branch
            // hide it. The network is checked only once, here, so a connection that returns later
            // does not bring the banner back.
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

            // Add Banner Ad
            if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                if (KingsClass.isOnline(HomeActivity.this)) {
                    LoadAd();
                } else {
                    rel_ad_layout.setVisibility(View.GONE);
                }
            } else {
                rel_ad_layout.setVisibility(View.GONE);
            }

            rel_train_enquiry = (RelativeLayout) findViewById(R.id.home_trainenquiry_button_layout);
            lbl_train_enquiry = (TextView) findViewById(R.id.home_txt_trainenquiry);
            rel_fare_enquiry = (RelativeLayout) findViewById(R.id.home_fareenquiry_button_layout);
            lbl_fare_enquiry = (TextView) findViewById(R.id.home_txt_fareenquiry);
            rel_station_search = (RelativeLayout) findViewById(R.id.home_stationsearch_button_layout);
            lbl_station_search = (TextView) findViewById(R.id.home_txt_stationsearch);
            lbl_pnr = (TextView) findViewById(R.id.home_lbl_pnr);
            et_pnr = (EditText) findViewById(R.id.home_et_pnr);
            btn_pnr = (Button) findViewById(R.id.home_btn_pnr);

            lbl_train_enquiry.setTypeface(font_type);
            lbl_fare_enquiry.setTypeface(font_type);
            lbl_station_search.setTypeface(font_type);
            lbl_pnr.setTypeface(font_type);
            et_pnr.setTypeface(font_type);
            btn_pnr.setTypeface(font_type);

            rel_train_enquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenScreen(TrainEnquiryActivity.class);
                }
            });

            btn_pnr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // PNRDetailActivity reads the number from KingsHelper and shows an error
                    // dialog itself when it is empty.
                    KingsHelper.pnr_number = et_pnr.getText().toString().trim();
                    OpenScreen(PNRDetailActivity.class);
                }
            });

            rel_fare_enquiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenScreen(TrainFareInquiryActivity.class);
                }
            });

            rel_station_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OpenScreen(StationSearchActivity.class);
                }
            });

        } catch (Exception ex) {
            // Any exception during setup ends up here and is only printed, so every view after the
            // failing step keeps no font and no click listener.
            ex.printStackTrace();
        }
    }

    protected void OpenScreen(Class<?> screen) {
        startActivity(new Intent(HomeActivity.this, screen));
        // Called right after startActivity so this slide replaces the default transition for the
        // launch; onBackPressed uses the mirrored pair of animations.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    private void setupActionbar() {

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText(getString(R.string.app_name));

        // Must come before getSupportActionBar, which returns the bar built from this toolbar only
        // after this call.
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        // The built-in title is turned off because toolbar_title already shows the app name in the
        // custom font.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    //Load Banner Ad
    private void LoadAd() {

        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        // A new default request with no extra settings is built each time the screen is created.
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }

    @Override
    public void onBackPressed() {
        // Home is the root screen, so back leaves the app.
        finish();
        // Runs after finish so the closing screen slides out to the right.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }
}
