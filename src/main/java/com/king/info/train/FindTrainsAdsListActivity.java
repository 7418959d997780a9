/*
 * Finds trains between two stations through a web request, parses the JSON reply into
 * FindTrainsData rows and lists them, then may load native ads one at a time and mix them into the
 * same list. onCreate calls setview, which binds views and, when online, starts GetTrainsTask. The
 * task fills array_trains_ads on a background thread and posts a result code to data_handler on
 * the main thread. The handler shows the trains and, unless the REMOVE_ADS flag is set, starts the
 * loadNativeAd chain. The chain ends by inserting ads and replacing the adapter.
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
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.king.info.train.adapter.FindTrainsAdapter;
import com.king.info.train.classes.FindTrainClassesData;
import com.king.info.train.classes.FindTrainDaysData;
import com.king.info.train.classes.FindTrainsData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindTrainsAdsListActivity extends AppCompatActivity {

	// TextView
	TextView lbl_source_station, txt_source_station, lbl_destination_station,txt_destination_station,
			lbl_trains_between_station, lbl_no_data, txt_actionTitle;
	AVLoadingIndicatorView av_loadingview;
	RecyclerView mRecyclerView;
	RecyclerView.Adapter trains_adapter_ads;
	ActionBar actionBar;
	GetTrainsTask get_trains_task;
	FindTrainsData trains_data;
	String TAG = "FindTrainsListScreen";
	Typeface font_type;
	/**
	 * Typed as Object because it holds FindTrainsData rows and, after insertAdsInMenuItems,
	 * NativeAd entries as well.
	 */
	ArrayList<Object> array_trains_ads = new ArrayList<Object>();
	/**
	 * Static handle to the current instance, set in setview and cleared in onDestroy.
	 */
	public static Activity find_trains_list_activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	@Override
	protected void onDestroy() {
		// A newer list screen keeps its own reference.
		if (find_trains_list_activity == this) {
			find_trains_list_activity = null;
		}
		super.onDestroy();
	}

	private void setview() {
		setContentView(R.layout.activity_trains_list_ads);
		// Publishes this instance before the task starts, so the reference is valid whenever a
		// list is shown.
		find_trains_list_activity = this;
		font_type = Typeface.createFromAsset(getAssets(),
				KingsHelper.font_path);
		setupActionbar();
		av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
		av_loadingview.setVisibility(View.GONE);
		lbl_source_station = (TextView) findViewById(R.id.trainlist_lbl_startstation);
		lbl_destination_station = (TextView) findViewById(R.id.trainlist_lbl_deststation);
		lbl_trains_between_station = (TextView) findViewById(R.id.trainlist_lbl_trains);
		txt_source_station = (TextView) findViewById(R.id.trainlist_txt_startstation);
		txt_destination_station = (TextView) findViewById(R.id.trainlist_txt_deststation);
		mRecyclerView = (RecyclerView) findViewById(R.id.trainlist_recyclerview);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		lbl_no_data.setVisibility(View.GONE);
		lbl_source_station.setTypeface(font_type);
		lbl_destination_station.setTypeface(font_type);
		lbl_trains_between_station.setTypeface(font_type);
		txt_source_station.setTypeface(font_type);
		txt_destination_station.setTypeface(font_type);
		// When offline, no task runs: the list stays empty, the spinner stays hidden and the
		// no-data label is not shown.
		if (KingsClass.isOnline(FindTrainsAdsListActivity.this)) {
			get_trains_task = new GetTrainsTask();
			get_trains_task.execute();
		} else {
			KingsClass.showInternetIssueDialog(FindTrainsAdsListActivity.this);
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there. The background task posts here
	 * instead of touching views. Message 0 means parsing finished and 99 means it failed, which
	 * shows the no-data label.
	 */
	private Handler data_handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Log.e(TAG, "Trains Data...");
				// An empty "trains" array still sends message 0, so the no-data label is decided
				// here rather than in the task.
				if (array_trains_ads.size() > 0) {
					lbl_no_data.setVisibility(View.GONE);
					// The adapter is set first without ads, so trains appear at once; loadNativeAd
					// later swaps in a new adapter over the same list.
					trains_adapter_ads = new FindTrainsAdapter(FindTrainsAdsListActivity.this, array_trains_ads);
					mRecyclerView.setAdapter(trains_adapter_ads);

					txt_source_station.setText(" : "
							+ KingsHelper.findtrain_source_station_full);
					txt_destination_station.setText(" : "
							+ KingsHelper.findtrain_destination_station_full);
					
					// Ads are requested only when the saved flag is false and the device is still
					// online; otherwise this adapter stays.
					if (!FastSave.getInstance().getBoolean("REMOVE_ADS")) {
						if (KingsClass
								.isOnline(FindTrainsAdsListActivity.this)) {
							loadNativeAd(0);
						}

					}
					
				} else {
					lbl_no_data.setVisibility(View.VISIBLE);
				}
				break;
			case 99:
				lbl_no_data.setVisibility(View.VISIBLE);
				dismissProgressBar();
				break;

			}
		}

	};

	public class GetTrainsTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... params) {

			try {

				// Runs on the background thread, so a repeated search starts from an empty list
				// before the handler reads it.
				array_trains_ads.clear();

				// URL for the trains between stations search
				String strURL = KingsHelper.find_train_url
						+ KingsHelper.var_source
						+ KingsHelper.findtrain_source_station
						+ KingsHelper.var_destination
						+ KingsHelper.findtrain_destination_station
						+ KingsHelper.var_date + KingsHelper.findtrain_date
						+ KingsHelper.API_Key.trim();

				RestClient client = new RestClient(strURL);
				// Blocking call, which is allowed here because doInBackground runs off the main
				// thread.
				client.execute(Urls.GET);

				String response = client.getResponse();

				JSONObject mainJSonResponse = null;

				try {
					mainJSonResponse = new JSONObject(response);
				} catch (Exception e) {
					Log.e("JSON", e.toString());
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}

				if (mainJSonResponse == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				// optJSONArray returns null instead of throwing when "trains" is missing or not an
				// array, which the null check below turns into message 99.
				JSONArray tarinlistresponse = mainJSonResponse
						.optJSONArray("trains"); // Check trains was
													// there or not.

				if (tarinlistresponse == null) {
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}

				if (tarinlistresponse.length() > 0) {
					for (int count = 0; count < tarinlistresponse.length(); count++) {

						// A null element makes the following optString call throw, which ends the
						// whole run in the outer catch.
						JSONObject tarinlistobject = tarinlistresponse
								.optJSONObject(count);

						trains_data = new FindTrainsData();
						trains_data.train_num = tarinlistobject
								.optString("number");
						trains_data.train_name = tarinlistobject
								.optString("name");
						trains_data.train_src_departure_time = tarinlistobject
								.optString("src_departure_time");
						trains_data.train_dest_arrival_time = tarinlistobject
								.optString("dest_arrival_time");
						trains_data.train_travel_time = tarinlistobject
								.optString("travel_time");

						JSONObject from_stationObject = tarinlistobject
								.optJSONObject("from_station");

						if (from_stationObject != null) {
							trains_data.from_station_code = from_stationObject
									.optString("code").trim();
							trains_data.from_station_name = from_stationObject
									.optString("name").trim();
						}

						JSONObject to_stationObject = tarinlistobject
								.optJSONObject("to_station");

						if (to_stationObject != null) {
							trains_data.to_station_code = to_stationObject
									.optString("code").trim();
							trains_data.to_station_name = to_stationObject
									.optString("name").trim();
						}

						JSONArray total_days = new JSONArray();
						ArrayList<FindTrainDaysData> array_days_data;

						// Unlike the opt calls above, getJSONArray throws when "days" is absent or
						// not an array, so one malformed train ends the run with message 99.
						total_days = tarinlistobject.getJSONArray("days");

						// With an empty "days" array, setTrainDaysData is not called and the row
						// keeps its default.
						if (total_days.length() != 0) {
							array_days_data = new ArrayList<FindTrainDaysData>();
							array_days_data.clear();

							for (int counter_days = 0; counter_days < total_days
									.length(); counter_days++) {
								JSONObject jsonobject_days = total_days
										.getJSONObject(counter_days);

								FindTrainDaysData days_data = new FindTrainDaysData();

								days_data.train_runs = jsonobject_days.optString("runs").trim();
								days_data.train_day_code = jsonobject_days.optString("code").trim();

								array_days_data.add(days_data);
							}

							trains_data.setTrainDaysData(array_days_data);
						}

						JSONArray total_classes = new JSONArray();
						ArrayList<FindTrainClassesData> array_classes_data;

						// Same rule as "days": a missing "classes" key throws and ends the run.
						total_classes = tarinlistobject.getJSONArray("classes");

						if (total_classes.length() != 0) {
							array_classes_data = new ArrayList<FindTrainClassesData>();
							array_classes_data.clear();

							for (int counter_classes = 0; counter_classes < total_classes
									.length(); counter_classes++) {
								JSONObject jsonobject_classes = total_classes
										.getJSONObject(counter_classes);
								// Label is "code - name", for example a class with code X and name
								// Y becomes "X - Y".
								String coach_class = jsonobject_classes.optString("code").trim()
										+ " - " + jsonobject_classes.optString("name").trim();
								// "-" marks a class whose entry has no "available" key.
								String coach_ava = "-";
								if (jsonobject_classes.has("available"))
									coach_ava = jsonobject_classes
											.optString("available").trim();

								FindTrainClassesData classes_data = new FindTrainClassesData();
								classes_data.class_code = coach_class.trim();
								classes_data.available = coach_ava;
							
								array_classes_data.add(classes_data);
							}
							trains_data.setTrainClassesData(array_classes_data);
						}
						array_trains_ads.add(trains_data);

					}
				}
				// Sent only after every train parsed, so the handler never reads a half-filled
				// list on this path.
				data_handler.sendMessage(data_handler.obtainMessage(0));

			} catch (Exception e) {
				// Any parsing or network exception ends the run with message 99, so the progress
				// bar is hidden and the no-data label shown. The list is left as parsed so far.
				e.printStackTrace();
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Hides the spinner shown in onPreExecute; the ad chain and message 99 also hide it.
			dismissProgressBar();
		}
	}

	private List<NativeAd> mNativeAds = new ArrayList<NativeAd>();
	/**
	 * Two ads by default, used when there are five or fewer trains.
	 */
	int NUMBER_OF_ADS = 2;

	/**
	 * Requests ads one after another: every callback, success or failure, calls this again with
	 * the count plus one. So NUMBER_OF_ADS requests are made in all, and the call that reaches the
	 * count inserts the ads and rebuilds the adapter.
	 */
	private void loadNativeAd(final int adLoadCount) {
		if (array_trains_ads.size() > 5) {
			// Integer division, so 6 to 9 trains give 1 ad, 12 give 2 and 23 give 4. The list size
			// does not change during the chain, so the value is the same on each call.
			NUMBER_OF_ADS = array_trains_ads.size() / 5; // 1 Ads For 5 Items
		}

		// Reached even when every request failed; then mNativeAds may be empty and the list is
		// shown without ads.
		if (adLoadCount >= NUMBER_OF_ADS) {
			insertAdsInMenuItems();
			if (trains_adapter_ads != null) {
				trains_adapter_ads = null;
			}
			// A new adapter is built because ads were inserted into the list the old one was
			// showing.
			trains_adapter_ads = new FindTrainsAdapter(this, array_trains_ads);
			mRecyclerView.setAdapter(trains_adapter_ads);
			dismissProgressBar();
			return;
		}

		AdLoader adLoader = new AdLoader.Builder(this,
				KingsHelper.admob_nativeadvance_ad_unit)
				.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
					@Override
					public void onAppInstallAdLoaded(
							NativeAppInstallAd appInstallAd) {
						// App install and content ads both go into mNativeAds and both advance the
						// chain the same way.
						mNativeAds.add(appInstallAd);
						loadNativeAd(adLoadCount + 1);
					}
				}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
					@Override
					public void onContentAdLoaded(NativeContentAd contentAd) {
						// Add the content ad to the native ads list.
						mNativeAds.add(contentAd);
						loadNativeAd(adLoadCount + 1);
					}
				}).withAdListener(new AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						Log.e("MainActivity",
								"The previous native ad failed to load. Attempting to"
										+ " load another.");
						// A failure counts as one attempt, so the chain still ends after
						// NUMBER_OF_ADS calls.
						loadNativeAd(adLoadCount + 1);
					}
				}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Spreads the loaded native ads evenly through the trains list, the first
	 * one at the top.
	 */
	private void insertAdsInMenuItems() {
		// Returning here also avoids dividing by zero in the offset below.
		if (mNativeAds.size() <= 0) {
			return;
		}
		// The plus one covers the ad already inserted ahead of each later slot. For example, 12
		// trains and 2 ads give an offset of 7: the first ad goes to index 0 and the second to
		// index 7, leaving 6 trains between them. Each insert index stays within the list's
		// current size.
		int offset = (array_trains_ads.size() / mNativeAds.size()) + 1;
		int index = 0;
		for (NativeAd ad : mNativeAds) {
			array_trains_ads.add(index, ad);
			index = index + offset;
		}
	}
	
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);

		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		// The support action bar's own title is turned off below, so this TextView is the only
		// visible title.
		txt_actionTitle.setText("Available Trains");

		setSupportActionBar(toolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// The home arrow this enables is handled in onOptionsItemSelected.
		actionBar.setDisplayHomeAsUpEnabled(true);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The up arrow leaves the screen the same way as the back key, with the same slide
		// animation.
		if (id == android.R.id.home) {
			BackScreen();
		}
		return super.onOptionsItemSelected(item);
	}

	public void showProgressBar() {

		if (av_loadingview != null) {
			av_loadingview.setVisibility(View.VISIBLE);
			// Visibility is set before the animated show, so the view is already visible when the
			// animation starts.
			av_loadingview.smoothToShow();
		}
	}

	public void dismissProgressBar() {
		if (av_loadingview != null) {
			av_loadingview.setVisibility(View.GONE);
			// The view is set to GONE first, so it disappears at once rather than fading out.
			av_loadingview.smoothToHide();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// BackScreen sets the slide-out animation for leaving this screen.
		BackScreen();
	}

	private void BackScreen() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

}
