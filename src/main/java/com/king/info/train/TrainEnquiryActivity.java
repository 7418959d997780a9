/*
 * Shows the enquiry menu: six tappable rows, each opening another screen with a right-to-left
 * slide, plus a banner ad. setview inflates the layout and loads the font before setupActionbar
 * and the labels use it. It then either loads the banner or hides the banner container when ads
 * are switched off or the device is offline. The cancelled-trains row first stores the current
 * date in KingsHelper.cancelled_date, where the next screen reads it. The back button and the up
 * arrow both go through BackScreen, which finishes with the reverse slide.
 */
package com.king.info.train;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class TrainEnquiryActivity extends AppCompatActivity {

    ActionBar actionBar;
    TextView txt_actionTitle;
    String TAG = "TrainEnquiryActivity ::";
    /**
     * Static handle to the current instance. onDestroy clears it only while it still points to
     * this instance.
     */
    public static Activity train_enquiry_activity;


    RelativeLayout rel_ad_layout;
    AdView admob_banner_view;
    AdRequest banner_adRequest;


    /**
     * Each row layout is the tap target. The matching TextView declared next only receives the
     * font.
     */
    RelativeLayout rel_find_train,rel_live_status,rel_route_schedule,rel_seat_availability,rel_train_arrivals, rel_cancelled_trains;
    TextView lbl_find_train,lbl_live_status,lbl_route_schedule,lbl_seat_availability,lbl_train_arrivals,lbl_cencelled_tarins;

    Typeface font_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    @Override
    protected void onDestroy() {
        // A newer instance keeps its own reference.
        if (train_enquiry_activity == this) {
            train_enquiry_activity = null;
        }
        super.onDestroy();
    }

    private void setview(){

        // The whole setup is wrapped so an exception is printed instead of ending the activity. A
        // failure partway through leaves the later rows without listeners.
        try {
            setContentView(R.layout.activity_train_enquiry);

            train_enquiry_activity = TrainEnquiryActivity.this;

            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

            setupActionbar();



            // The banner container is hidden only when no ad will be requested: either the
            // REMOVE_ADS flag is on or there is no connection.
            rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);

            // Add Banner Ad
            if (!(FastSave.getInstance().getBoolean("REMOVE_ADS"))) {
                if (KingsClass.isOnline(TrainEnquiryActivity.this)) {
                    LoadAd();
                } else {
                    rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                    rel_ad_layout.setVisibility(View.GONE);
                }
            }
            else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }


            // Train Enquiry
            rel_find_train=(RelativeLayout)findViewById(R.id.home_findtrain_button_layout);
            lbl_find_train=(TextView)findViewById(R.id.home_txt_findtrain);
            rel_live_status=(RelativeLayout)findViewById(R.id.home_livestatus_button_layout);
            lbl_live_status=(TextView)findViewById(R.id.home_txt_livestatus);
            rel_route_schedule=(RelativeLayout)findViewById(R.id.home_routeschedule_button_layout);
            lbl_route_schedule=(TextView)findViewById(R.id.home_txt_routeschedule);
            rel_seat_availability=(RelativeLayout)findViewById(R.id.home_seatavailability_button_layout);
            lbl_seat_availability=(TextView)findViewById(R.id.home_txt_seatavailability);
            rel_train_arrivals=(RelativeLayout)findViewById(R.id.home_trainarrivals_button_layout);
            lbl_train_arrivals=(TextView)findViewById(R.id.home_txt_trainarrivals);
            rel_cancelled_trains=(RelativeLayout)findViewById(R.id.home_cancelledtrains_button_layout);
            lbl_cencelled_tarins=(TextView)findViewById(R.id.home_txt_cancelledtrains);

            lbl_find_train.setTypeface(font_type);
            lbl_live_status.setTypeface(font_type);
            lbl_route_schedule.setTypeface(font_type);
            lbl_seat_availability.setTypeface(font_type);
            lbl_train_arrivals.setTypeface(font_type);
            lbl_cencelled_tarins.setTypeface(font_type);


            rel_find_train.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    FindTrainScreen();
                }
            });

            rel_live_status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    LiveStatusScreen();

                }
            });


            rel_route_schedule.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    RouteScreen();

                }
            });


            rel_seat_availability.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    SeatAvailabilityScreen();

                }
            });

            rel_train_arrivals.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrainArrivalsScreen();
                }
            });


            rel_cancelled_trains.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // GetCurrentDateTime refreshes the static KingsClass.current_date as a side
                    // effect, so it must run before the date is copied below.
                    KingsClass.GetCurrentDateTime();
                    KingsHelper.cancelled_date=KingsClass.current_date.trim();

                    CancelledTrainsScreen();
                }
            });


        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    //Train Enquiry
    //Find Trains Screen
    protected void FindTrainScreen(){

        // Every navigation method here follows the same pattern: start the target activity, then
        // override the transition so it slides in from the right. This activity stays on the back
        // stack.
        Intent train_list = new Intent(TrainEnquiryActivity.this, FindTrainsActivity.class);
        startActivity(train_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //LiveStatus Screen
    protected void LiveStatusScreen(){

        Intent livestatus_list = new Intent(TrainEnquiryActivity.this, LiveStatusActivity.class);
        startActivity(livestatus_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //Route Screen
    protected void RouteScreen(){

        Intent route_list = new Intent(TrainEnquiryActivity.this, TrainRouteScheduleActivity.class);
        startActivity(route_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //SeatAvailability Screen
    protected void SeatAvailabilityScreen(){

        Intent seatavailability_list = new Intent(TrainEnquiryActivity.this, SeatSearchActivity.class);
        startActivity(seatavailability_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    //TrainArrivals Screen
    protected void TrainArrivalsScreen(){

        Intent arrivals_list = new Intent(TrainEnquiryActivity.this, TrainArrivalActivity.class);
        startActivity(arrivals_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    //CancelledTrains Screen
    protected void CancelledTrainsScreen(){

        // Opens the ads-enabled cancelled list. The date it uses was stored by the click handler
        // just before this call.
        Intent cancelledtrains_list = new Intent(TrainEnquiryActivity.this, CancelledTrainsAdsListActivity.class);
        startActivity(cancelledtrains_list);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }



    /**
     * The custom title TextView shows the text in the app font, so the built-in toolbar title is
     * turned off. The up arrow is enabled, and onOptionsItemSelected handles it.
     */
    private void setupActionbar() {

        android.support.v7.widget.Toolbar toolbar = (android.support.v7.widget.Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);
        txt_actionTitle.setText("Indian Railway Enquiry");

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

            // The toolbar's up arrow arrives as android.R.id.home and is handled the same way as
            // back.
            case android.R.id.home:
                BackScreen();
                break;

        }

        return super.onOptionsItemSelected(item);
    }


    //Load Banner Ad
    private void LoadAd() {

        // The AdView comes from the layout, so this must run after setContentView. A new request
        // is built on each call.
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);
        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);
    }


    /**
     * The default back handling runs first, then BackScreen applies the exit slide.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }


    private void BackScreen()
    {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
