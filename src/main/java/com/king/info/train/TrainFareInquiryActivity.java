/*
 * Runs a fare inquiry screen where the user picks a train and two stations from autocomplete
 * fields backed by offline lists, then chooses age, class, quota and date. The values are
 * normalized and copied into KingsHelper before DisplayFareActivity starts. The lists come from
 * the shared KingsHelper lists, or from SQLiteOfflineFunctionsAdapter through GetDataTask when any
 * of those is empty. Each text change filters the matching list and posts a message to
 * data_handler, which rebuilds that field's dropdown adapter. Choosing a dropdown row stores its
 * row id in KingsHelper, and the search icon uses the two station ids to list trains between them
 * in a dialog.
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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.king.info.train.adapter.OfflineAllTrainsAdapter;
import com.king.info.train.classes.OfflineAllDestinationStationsClass;
import com.king.info.train.classes.OfflineAllSourceStationsClass;
import com.king.info.train.classes.OfflineAllTrainsClass;
import com.king.info.train.sqlite.SQLiteOfflineFunctionsAdapter;
import com.wang.avi.AVLoadingIndicatorView;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Also the date picker callback target: ShowDatePickerDialog passes this activity to
 * DatePickerDialog, and onDateSet writes the chosen date into et_date.
 */
public class TrainFareInquiryActivity extends AppCompatActivity
        implements DatePickerDialog.OnDateSetListener {

    TextView lbl_train_number, lbl_source_station, lbl_destination_station, lbl_date, lbl_age,
            lbl_class, lbl_quota, txt_actionTitle, txt_trains_dialog_header;
    EditText et_date;

    AVLoadingIndicatorView av_loadingview;
    AutoCompleteTextView txt_trains, txt_source_trains, txt_destination_trains;
    Button btn_get_fare, btn_ok;
    ImageView img_train_search, img_date;

    AdView admob_banner_view;
    /**
     * Stays null unless LoadAd ran, which ShowInterstitialAd checks before showing anything.
     */
    InterstitialAd admob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;

    Calendar calendar_now;
    DatePickerDialog material_date_picker;

    Spinner spinner_age, spinner_class, spinner_quota;
    ArrayAdapter age_adapter, class_adapter, quota_adapter;

    ArrayAdapter<String> all_trains_adapter, source_station_adapter, destination_station_adapter;

    /**
     * Display strings for the three dropdowns, rebuilt from the current search hits on every
     * filter pass; each entry reads "code - name".
     */
    String[] trains_array, source_station_array, destination_station_array;

    /**
     * Only selected_class starts as ""; the others stay null until the spinner callbacks or
     * GetFareProcess assign them.
     */
    String selected_train_number, selected_source_station, selected_destination_station,
            selected_age, selected_date, selected_class = "", selected_quota, trains_dialog_header;
    Dialog trains_dialog;

    Typeface font_type;

    GetDataTask get_data_task;
    GetOfflineTrainsTask get_offline_trains_task;

    RelativeLayout rel_ad_layout;

    ActionBar actionBar;
    Toolbar toolbar_actionbar;
    SQLiteOfflineFunctionsAdapter offline_sqlite_function_adapter;
    /**
     * Full offline lists used both for filtering and for mapping a chosen dropdown entry back to
     * its row id; they either alias the KingsHelper lists or are replaced by GetDataTask's query
     * results.
     */
    ArrayList<OfflineAllTrainsClass> array_all_trains_offline = new ArrayList<>();
    /**
     * The first list is the full source set; the second holds the current search hits that
     * data_handler turns into the source dropdown.
     */
    ArrayList<OfflineAllSourceStationsClass> array_source_stations_offline = new ArrayList<>(),
            array_search_source_stations_offline = new ArrayList<>();
    ArrayList<OfflineAllDestinationStationsClass> array_destination_stations_offline = new ArrayList<>(),
            array_search_destination_stations_offline = new ArrayList<>();
    /**
     * Current matches for the train field, cleared and refilled by getSearchTrains on each text
     * change.
     */
    ArrayList<OfflineAllTrainsClass> array_search_trains_offline = new ArrayList<>();

    /**
     * Static reference to the live screen, set in setview and cleared in onDestroy only while it
     * still points at this instance.
     */
    public static Activity train_fare_activity;
    String TAG = "TrainFareInquiryActivity ::";
    ListView trains_dialog_trains_list;
    OfflineAllTrainsAdapter offline_all_trains_adapter;
    /**
     * Built with the default constructor while the activity is created, so it runs on the main
     * looper. sendMessage from the text watchers therefore queues the adapter rebuild until the
     * current callback returns. Codes 0, 1 and 2 select the train, source and destination
     * dropdown, and 99 only hides the progress view.
     */
    private Handler data_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    dismissProgressBar();
                    break;

                case 0:
                    // With no matches the previous adapter stays attached and only the progress
                    // view is hidden.
                    if (array_search_trains_offline.size() > 0) {

                        trains_array = new String[array_search_trains_offline.size()];
                        for (int i = 0; i < array_search_trains_offline.size(); i++) {
                            // Each part is trimmed: train_no "12345" with train_name "Express"
                            // gives "12345 - Express".
                            trains_array[i] = (array_search_trains_offline.get(i).train_no.trim() + " - "
                                    + array_search_trains_offline.get(i).train_name.trim());
                        }

                        all_trains_adapter = new ArrayAdapter<>(TrainFareInquiryActivity.this,
                                android.R.layout.select_dialog_item, trains_array);
                        // A new adapter replaces the old one on every pass; the dropdown opens
                        // only when the field already holds at least three characters.
                        txt_trains.setThreshold(3);
                        txt_trains.setAdapter(all_trains_adapter);
                        if (txt_trains.enoughToFilter()) {
                            txt_trains.showDropDown();
                        }
                    }
                    dismissProgressBar();
                    break;

                case 1:
                    // Same steps as case 0 for the source field, built from station_code and
                    // station_name.
                    if (array_search_source_stations_offline.size() > 0) {

                        source_station_array = new String[array_search_source_stations_offline.size()];
                        for (int i = 0; i < array_search_source_stations_offline.size(); i++) {
                            source_station_array[i] = (array_search_source_stations_offline.get(i).station_code.trim() + " - "
                                    + array_search_source_stations_offline.get(i).station_name.trim());
                        }

                        source_station_adapter = new ArrayAdapter<>(TrainFareInquiryActivity.this,
                                android.R.layout.select_dialog_item, source_station_array);
                        txt_source_trains.setThreshold(3);
                        txt_source_trains.setAdapter(source_station_adapter);
                        if (txt_source_trains.enoughToFilter()) {
                            txt_source_trains.showDropDown();
                        }
                    }
                    dismissProgressBar();
                    break;

                case 2:
                    // Same steps again for the destination field.
                    if (array_search_destination_stations_offline.size() > 0) {

                        destination_station_array = new String[array_search_destination_stations_offline.size()];
                        for (int i = 0; i < array_search_destination_stations_offline.size(); i++) {
                            destination_station_array[i] = (array_search_destination_stations_offline.get(i).station_code.trim() + " - "
                                    + array_search_destination_stations_offline.get(i).station_name.trim());
                        }

                        destination_station_adapter = new ArrayAdapter<>(TrainFareInquiryActivity.this,
                                android.R.layout.select_dialog_item, destination_station_array);
                        txt_destination_trains.setThreshold(3);
                        txt_destination_trains.setAdapter(destination_station_adapter);
                        if (txt_destination_trains.enoughToFilter()) {
                            txt_destination_trains.showDropDown();
                        }
                    }
                    dismissProgressBar();
                    break;
            }
        }
    };
    /**
     * Trains running between the two chosen stations, filled by GetOfflineTrainsTask and shown
     * through ShowTrainsDialog's list adapter.
     */
    ArrayList<OfflineAllTrainsClass> array_offline_all_trains = new ArrayList<OfflineAllTrainsClass>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setview();
    }

    @Override
    protected void onDestroy() {
        // Closes the database opened in setview; the adapter is still null when setview threw
        // before creating it.
        if (offline_sqlite_function_adapter != null) {
            offline_sqlite_function_adapter.close();
        }
        // A newer instance keeps its own reference.
        if (train_fare_activity == this) {
            train_fare_activity = null;
        }
        super.onDestroy();
    }

    /**
     * All wiring sits in one try block, so an exception stops every step after it, including
     * attaching the later listeners, and is only printed.
     */
    private void setview() {
        try {
            setContentView(R.layout.activity_train_fare);
            train_fare_activity = TrainFareInquiryActivity.this;

            // The font is loaded before setupActionbar because that method applies it to the
            // toolbar title.
            font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

            setupActionbar();

            // Ads load only when REMOVE_ADS is false and the device is online. In every other case
            // the ad container is hidden and admob_interstitial stays null, which makes
            // ShowInterstitialAd go straight back.
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                if (KingsClass.isOnline(TrainFareInquiryActivity.this)) {
                    LoadAd();
                }
                else {
                    rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                    rel_ad_layout.setVisibility(View.GONE);
                }
            }
            else {
                rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
                rel_ad_layout.setVisibility(View.GONE);
            }

            // Opened for reading here and closed in onDestroy; both background tasks query through
            // it.
            offline_sqlite_function_adapter = new SQLiteOfflineFunctionsAdapter(TrainFareInquiryActivity.this);

            offline_sqlite_function_adapter.openToRead();

            av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
            av_loadingview.setVisibility(View.GONE);

            lbl_train_number = (TextView) findViewById(R.id.trainfare_lbl_trainno);
            lbl_source_station = (TextView) findViewById(R.id.trainfare_lbl_fromstation);
            lbl_destination_station = (TextView) findViewById(R.id.trainfare_lbl_tostation);
            lbl_date = (TextView) findViewById(R.id.trainfare_lbl_date);
            lbl_age = (TextView) findViewById(R.id.trainfare_lbl_age);
            lbl_class = (TextView) findViewById(R.id.trainfare_lbl_class);
            lbl_quota = (TextView) findViewById(R.id.trainfare_lbl_quota);

            txt_trains = (AutoCompleteTextView) findViewById(R.id.trainfare_et_trainno);
            txt_source_trains = (AutoCompleteTextView) findViewById(R.id.trainfare_et_fromstation);
            txt_destination_trains = (AutoCompleteTextView) findViewById(R.id.trainfare_et_tostation);

            img_train_search = (ImageView) findViewById(R.id.trainfare_img_search);

            lbl_train_number.setTypeface(font_type);
            lbl_source_station.setTypeface(font_type);
            lbl_destination_station.setTypeface(font_type);
            lbl_date.setTypeface(font_type);
            lbl_age.setTypeface(font_type);
            lbl_class.setTypeface(font_type);
            lbl_quota.setTypeface(font_type);

            txt_trains.setTypeface(font_type);
            txt_source_trains.setTypeface(font_type);
            txt_destination_trains.setTypeface(font_type);

            // data_handler sets the same three-character threshold again on every new adapter.
            txt_trains.setThreshold(3);
            txt_source_trains.setThreshold(3);
            txt_destination_trains.setThreshold(3);

            spinner_age = (Spinner) findViewById(R.id.trainfare_spinner_age);
            spinner_class = (Spinner) findViewById(R.id.trainfare_spinner_class);
            spinner_quota = (Spinner) findViewById(R.id.trainfare_spinner_quota);

            img_date = (ImageView) findViewById(R.id.trainfare_img_calender);
            et_date = (EditText) findViewById(R.id.trainfare_et_date);
            et_date.setTypeface(font_type);

            // SelectedAge, SelectedClass, SelectedQuota and FareDisplayScreen index these same
            // string arrays by the spinner position, so each array and its adapter must keep one
            // order.
            age_adapter = ArrayAdapter.createFromResource(TrainFareInquiryActivity.this, R.array.age_array, R.layout.spinner_item);
            spinner_age.setAdapter(age_adapter);

            class_adapter = ArrayAdapter.createFromResource(TrainFareInquiryActivity.this, R.array.class_array, R.layout.spinner_item);
            spinner_class.setAdapter(class_adapter);

            quota_adapter = ArrayAdapter.createFromResource(TrainFareInquiryActivity.this, R.array.quota_array, R.layout.spinner_item);
            spinner_quota.setAdapter(quota_adapter);

            btn_get_fare = (Button) findViewById(R.id.trainfare_btn_getfare);
            btn_get_fare.setTypeface(font_type);

            // The shared lists are reused only when all three are non-empty; if any one is empty,
            // all three are reloaded from the database. Until GetDataTask finishes, the local
            // lists are empty and every search finds nothing.
            if (KingsHelper.array_all_trains_offline.size() > 0 &&
                    KingsHelper.array_source_stations_offline.size() > 0 &&
                    KingsHelper.array_destination_stations_offline.size() > 0) {
                array_all_trains_offline = KingsHelper.array_all_trains_offline;
                array_source_stations_offline = KingsHelper.array_source_stations_offline;
                array_destination_stations_offline = KingsHelper.array_destination_stations_offline;
            }
            else {
                // get data from database
                get_data_task = new GetDataTask();
                get_data_task.execute();
            }

            // A spinner normally reports its initial selection once laid out, and that first call
            // is what sets selected_age, selected_class and selected_quota.
            spinner_age.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectedAge();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectedClass();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            spinner_quota.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    SelectedQuota();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The search icon lists the trains between the two chosen stations.
            img_train_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchTrain();
                }
            });

            img_date.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowDatePickerDialog();
                }
            });

            txt_trains.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change, including clearing the field, reruns the search; empty text
                    // leaves no matches.
                    if (txt_trains.getText().length() >= 0) {
                        getSearchTrains(String.valueOf(s));
                    }

                    if (txt_trains.enoughToFilter()) {
                        txt_trains.showDropDown();
                        txt_trains.bringToFront();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            txt_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked text is matched against the full list's train_full_name. Only an
                    // exact match updates KingsHelper.train_id and train_name; otherwise both keep
                    // their earlier values.
                    String full_name = (String) parent.getItemAtPosition(position);

                    for (int i = 0; i < array_all_trains_offline.size(); i++) {
                        if (array_all_trains_offline.get(i).train_full_name.equals(full_name)) {
                            KingsHelper.train_id = array_all_trains_offline.get(i).row_id;
                            KingsHelper.train_name = array_all_trains_offline.get(i).train_name.trim();

                            // Dismissal is posted so it runs after the current click handling has
                            // finished.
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

            txt_source_trains.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (txt_source_trains.getText().length() >= 0) {
                        getSearchSourceStations(String.valueOf(s));
                    }

                    if (txt_source_trains.enoughToFilter()) {
                        txt_source_trains.showDropDown();
                        txt_source_trains.bringToFront();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            txt_source_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String full_name = (String) parent.getItemAtPosition(position);

                    // GetOfflineTrainsTask later passes this source id to the database query.
                    // Typing a station without picking a dropdown row leaves the earlier id in
                    // place.
                    for (int i = 0; i < array_source_stations_offline.size(); i++) {
                        if (array_source_stations_offline.get(i).station_full_name.equals(full_name)) {
                            KingsHelper.source_station_id = array_source_stations_offline.get(i).row_id;
                            KingsHelper.source_station_name = array_source_stations_offline.get(i).station_name.trim();

                            Log.e("Source Station ID ::", String.valueOf(KingsHelper.source_station_id));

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

            txt_destination_trains.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (txt_destination_trains.getText().length() >= 0) {
                        getSearchDestinationStations(String.valueOf(s));
                    }

                    if (txt_destination_trains.enoughToFilter()) {
                        txt_destination_trains.showDropDown();
                        txt_destination_trains.bringToFront();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            txt_destination_trains.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String full_name = (String) parent.getItemAtPosition(position);

                    // Sets the destination id used by GetOfflineTrainsTask, under the same
                    // exact-match rule as the source field.
                    for (int i = 0; i < array_destination_stations_offline.size(); i++) {
                        if (array_destination_stations_offline.get(i).station_full_name.equals(full_name)) {
                            KingsHelper.destination_station_id = array_destination_stations_offline.get(i).row_id;
                            KingsHelper.destination_station_name = array_destination_stations_offline.get(i).station_name.trim();

                            txt_destination_trains.post(new Runnable() {
                                @Override
                                public void run() {
                                    txt_destination_trains.dismissDropDown();
                                }
                            });

                            break;
                        }
                    }
                }
            });

            btn_get_fare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GetFareProcess();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both station fields must be non-empty; when both are empty, focus lands on the destination
     * field because it is checked last. The query uses KingsHelper.source_station_id and
     * destination_station_id, not the typed text, so it reflects the last dropdown selections.
     */
    protected void SearchTrain() {

        boolean cancel = false;
        View focusView = null;

        selected_source_station = txt_source_trains.getText().toString().trim();
        selected_destination_station = txt_destination_trains.getText().toString().trim();

        if (TextUtils.isEmpty(selected_source_station)) {
            txt_source_trains.setError(getString(R.string.error_field_required));
            focusView = txt_source_trains;
            cancel = true;
        }
        if (TextUtils.isEmpty(selected_destination_station)) {
            txt_destination_trains.setError(getString(R.string.error_field_required));
            focusView = txt_destination_trains;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        }
        else {
            get_offline_trains_task = new GetOfflineTrainsTask();
            get_offline_trains_task.execute();
        }
    }

    /**
     * Builds a new dialog on each call over array_offline_all_trains. Tapping a row copies that
     * train's train_full_name into the train field and closes the dialog. Setting the text also
     * fires the train field's watcher, so a search runs on that value.
     */
    public void ShowTrainsDialog() {
        trains_dialog = new Dialog(TrainFareInquiryActivity.this, R.style.TransparentBackground);
        trains_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trains_dialog.setContentView(R.layout.dialog_trains);

        btn_ok = (Button) trains_dialog.findViewById(R.id.traindialog_btn_ok);
        txt_trains_dialog_header = (TextView) trains_dialog.findViewById(R.id.traindialog_txt_header);
        trains_dialog_trains_list = (ListView) trains_dialog.findViewById(R.id.trainlist_list);

        btn_ok.setTypeface(font_type);
        btn_ok.setText("OK");

        txt_trains_dialog_header.setTypeface(font_type);
        trains_dialog_header = "Trains";
        txt_trains_dialog_header.setText(trains_dialog_header);

        offline_all_trains_adapter = new OfflineAllTrainsAdapter(TrainFareInquiryActivity.this, R.layout.offline_all_trains_row,
                array_offline_all_trains);
        trains_dialog_trains_list.setAdapter(offline_all_trains_adapter);

        trains_dialog_trains_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // full name of the selected train
                String train_name = array_offline_all_trains.get(i).train_full_name.trim();

                txt_trains.setText(train_name.trim());
                txt_trains.requestFocus();
                // Puts the cursor at the end of the inserted name.
                txt_trains.setSelection(txt_trains.getText().length());

                trains_dialog.dismiss();
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trains_dialog.dismiss();
            }
        });

        trains_dialog.show();

    }

    /**
     * Loads the banner and prepares an interstitial. Closing the interstitial calls BackScreen, so
     * the ad shown on back navigation also finishes the screen.
     */
    private void LoadAd() {
        // for ad view
        admob_banner_view = (AdView) findViewById(R.id.banner_ad);

        banner_adRequest = new AdRequest.Builder().build();
        admob_banner_view.loadAd(banner_adRequest);

        admob_interstitial = new InterstitialAd(TrainFareInquiryActivity.this);
        admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);

        interstitial_adRequest = new AdRequest.Builder().build();
        admob_interstitial.loadAd(interstitial_adRequest);
        admob_interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.e("Ad mob", "Ad loading...");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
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

    /**
     * The train and both stations are required, and focus lands on the last empty one. An empty
     * date falls back to KingsClass.current_date after GetCurrentDateTime refreshes it. On success
     * the fare screen opens only when the device is online; offline shows a dialog and keeps the
     * entered fields.
     */
    protected void GetFareProcess() {

        boolean cancel = false;
        View focusView = null;

        selected_train_number = txt_trains.getText().toString().trim();
        selected_source_station = txt_source_trains.getText().toString().trim();
        selected_destination_station = txt_destination_trains.getText().toString().trim();
        selected_date = et_date.getText().toString().trim();

        if (TextUtils.isEmpty(selected_train_number)) {
            txt_trains.setError(getString(R.string.error_field_required));
            focusView = txt_trains;
            cancel = true;
        }
        if (TextUtils.isEmpty(selected_source_station)) {
            txt_source_trains.setError(getString(R.string.error_field_required));
            focusView = txt_source_trains;
            cancel = true;
        }
        if (TextUtils.isEmpty(selected_destination_station)) {
            txt_destination_trains.setError(getString(R.string.error_field_required));
            focusView = txt_destination_trains;
            cancel = true;
        }
        if (selected_date.length() == 0) {
            KingsClass.GetCurrentDateTime();
            selected_date = KingsClass.current_date;
        }

        if (cancel) {
            focusView.requestFocus();
        }
        else {
            // A value starting with a letter keeps at most five characters after the last '(', or
            // from the start without one: "Express (12345)" gives "12345". Any other value keeps at
            // most its first five characters: "12345 - Name" gives "12345".
            if (Character.isLetter(selected_train_number.charAt(0))) {
                selected_train_number = selected_train_number.substring(selected_train_number.lastIndexOf('(') + 1,
                        Math.min(selected_train_number.length(), selected_train_number.lastIndexOf('(') + 6));
            }
            else {
                selected_train_number = selected_train_number.substring(0, Math.min(selected_train_number.length(), 5));
            }

            // Each station code is the text before its first '-': "ABC - Some Station" gives
            // "ABC", and a value without '-' is kept whole.
            selected_source_station = selected_source_station.split("-")[0].trim();
            selected_destination_station = selected_destination_station.split("-")[0].trim();
            // selected_age, selected_class and selected_quota come from the spinner callbacks, not
            // from the views read above.
            selected_age = selected_age.trim();
            selected_class = selected_class.trim();
            selected_quota = selected_quota.trim();
            selected_date = selected_date.trim();

            if (KingsClass.isOnline(TrainFareInquiryActivity.this)) {
                KingsHelper.fare_train_number = selected_train_number;
                // The name keeps the whole field text, while fare_train_number holds only the
                // extracted number.
                KingsHelper.fare_train_name = txt_trains.getText().toString().trim();
                KingsHelper.fare_source_station = selected_source_station;
                KingsHelper.fare_destination_station = selected_destination_station;
                KingsHelper.fare_age = selected_age;
                KingsHelper.fare_class = selected_class;
                KingsHelper.fare_quota = selected_quota;
                KingsHelper.fare_date_of_journey = selected_date;

                FareDisplayScreen();
                EmptyField();
            }
            else {
                KingsClass.showInternetIssueDialog(TrainFareInquiryActivity.this);
            }
        }
    }

    /**
     * Stores the full quota label for the selected position, whereas GetFareProcess kept only the
     * part before '-'. It then opens DisplayFareActivity with a slide animation and clears the
     * form.
     */
    protected void FareDisplayScreen() {
        KingsHelper.fare_quota_fullname = getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];

        Intent intent_fare = new Intent(TrainFareInquiryActivity.this, DisplayFareActivity.class);
        startActivity(intent_fare);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

        EmptyField();
    }

    /**
     * Clearing each autocomplete field fires its watcher with empty text. That empties the search
     * list and sends a message that only hides the progress view; focus then returns to the source
     * field.
     */
    protected void EmptyField() {
        txt_trains.setText("");
        txt_source_trains.setText("");
        txt_destination_trains.setText("");
        et_date.setText("");
        txt_source_trains.requestFocus();
    }

    /**
     * Maps the four known age labels to fixed numeric strings, and any other label is kept as its
     * own text. Matching is by exact text, so a label changed in age_array is no longer mapped.
     */
    protected void SelectedAge() {
        selected_age = getResources().getStringArray(R.array.age_array)[spinner_age.getSelectedItemPosition()];

        if (selected_age.equals("Adult (11 - 59)")) {
            selected_age = "27";
        }
        else if (selected_age.equals("Child (5 - 11)")) {
            selected_age = "7";
        }
        else if (selected_age.equals("Senior Citizen (60 and above)")) {
            selected_age = "67";
        }
        else if (selected_age.equals("Senior Citizen Ladies(60 and above)")) {
            selected_age = "59";
        }

        selected_age = selected_age.trim();

        Log.e("Age :: ", selected_age);
    }

    /**
     * Keeps the text before the first '-': a label "AB - Name" gives "AB", and a label without '-'
     * is kept whole.
     */
    protected void SelectedClass() {
        selected_class = getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()];
        selected_class = selected_class.split("-")[0];
        selected_class = selected_class.trim();

        Log.e("Class :: ", selected_class);
    }

    /**
     * Same rule as SelectedClass, applied to the quota label.
     */
    protected void SelectedQuota() {
        selected_quota = getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];
        selected_quota = selected_quota.split("-")[0];
        selected_quota = selected_quota.trim();

        Log.e("Quota :: ", selected_quota);
    }

    /**
     * Opens the picker at the current day, and the chosen value comes back through onDateSet.
     */
    protected void ShowDatePickerDialog() {
        calendar_now = Calendar.getInstance();

        material_date_picker = DatePickerDialog.newInstance(this,
                calendar_now.get(Calendar.YEAR),
                calendar_now.get(Calendar.MONTH),
                calendar_now.get(Calendar.DAY_OF_MONTH));

        material_date_picker.setThemeDark(false);
        material_date_picker.vibrate(false);

        material_date_picker.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Calendar months start at 0, hence the +1, and nothing is zero-padded: dayOfMonth 5 with
        // monthOfYear 2 gives "5-3-" followed by the year.
        selected_date = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
        et_date.setText(selected_date);
    }

    /**
     * Does a case-insensitive substring match of the typed text against each trimmed
     * train_full_name, scanning the whole list on the calling thread. The hits go to data_handler
     * with code 0, and an empty word sends an empty result.
     */
    protected void getSearchTrains(String word) {
        try {
            array_search_trains_offline.clear();

            if (word.length() > 0) {
                for (int i = 0; i < array_all_trains_offline.size(); i++) {
                    if (array_all_trains_offline.get(i).train_full_name.trim().toLowerCase().contains(word.toLowerCase())) {
                        array_search_trains_offline.add(array_all_trains_offline.get(i));
                    }
                }
            }
            else {
                array_search_trains_offline.clear();
            }

            data_handler.sendMessage(data_handler.obtainMessage(0));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching against station_full_name for the source list, sent with code 1.
     */
    protected void getSearchSourceStations(String word) {
        try {
            array_search_source_stations_offline.clear();

            if (word.length() > 0) {
                for (int i = 0; i < array_source_stations_offline.size(); i++) {
                    if (array_source_stations_offline.get(i).station_full_name.trim().toLowerCase().contains(word.toLowerCase())) {
                        array_search_source_stations_offline.add(array_source_stations_offline.get(i));
                    }
                }
            }
            else {
                array_search_source_stations_offline.clear();
            }

            data_handler.sendMessage(data_handler.obtainMessage(1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same matching for the destination list, sent with code 2.
     */
    protected void getSearchDestinationStations(String word) {
        try {
            array_search_destination_stations_offline.clear();

            if (word.length() > 0) {
                for (int i = 0; i < array_destination_stations_offline.size(); i++) {
                    if (array_destination_stations_offline.get(i).station_full_name.trim().toLowerCase().contains(word.toLowerCase())) {
                        array_search_destination_stations_offline.add(array_destination_stations_offline.get(i));
                    }
                }
            }
            else {
                array_search_destination_stations_offline.clear();
            }

            data_handler.sendMessage(data_handler.obtainMessage(2));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the default title in favour of the toolbar's own TextView and enables the up arrow,
     * which onOptionsItemSelected handles.
     */
    private void setupActionbar() {

        toolbar_actionbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

        txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
        txt_actionTitle.setTypeface(font_type);

        txt_actionTitle.setText("Fare Enquiry");

        setSupportActionBar(toolbar_actionbar);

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
        int id = item.getItemId();

        // The up arrow behaves like back, showing the interstitial first unless ads are removed.
        if (id == android.R.id.home) {
            if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
                ShowInterstitialAd();
            }
            else {
                BackScreen();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
            ShowInterstitialAd();
        }
        else {
            BackScreen();
        }
    }

    /**
     * Goes back at once when no interstitial exists or it has not loaded yet. When the ad is
     * shown, BackScreen runs from onAdClosed instead.
     */
    private void ShowInterstitialAd() {
        if (admob_interstitial != null) {
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }
            else {
                BackScreen();
            }
        }
        else {
            BackScreen();
        }
    }

    /**
     * Uses the reverse of the slide used when the fare screen opens.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    /**
     * The null check covers calls made before setview has found the view.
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
     * Loads all three offline lists in the background and replaces the fields with the adapter's
     * results. onPostExecute only hides the progress view, so searches use the new lists from the
     * next text change. An exception leaves any list that was cleared but not yet replaced empty.
     */
    public class GetDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... key) {
            try {
                array_all_trains_offline.clear();
                array_source_stations_offline.clear();
                array_destination_stations_offline.clear();

                array_all_trains_offline = (ArrayList<OfflineAllTrainsClass>) offline_sqlite_function_adapter.getAllTrains();
                array_source_stations_offline = (ArrayList<OfflineAllSourceStationsClass>) offline_sqlite_function_adapter.getAllSourceStations();
                array_destination_stations_offline = (ArrayList<OfflineAllDestinationStationsClass>) offline_sqlite_function_adapter.getAllDestinationStations();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String ss) {
            dismissProgressBar();
        }
    }

    /**
     * Queries the trains between the stored source and destination ids in the background. The
     * dialog opens only when at least one train came back; otherwise the progress view is hidden
     * and nothing else is shown.
     */
    public class GetOfflineTrainsTask extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressBar();
        }

        @Override
        public String doInBackground(String... key) {
            try {
                array_offline_all_trains.clear();
                array_offline_all_trains = (ArrayList<OfflineAllTrainsClass>) offline_sqlite_function_adapter.getAllTrainsBetweenStation(KingsHelper.source_station_id,
                        KingsHelper.destination_station_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String ss) {
            dismissProgressBar();

            if (array_offline_all_trains.size() > 0) {
                ShowTrainsDialog();
            }
        }
    }

}
