/*
 * Shows a train's live running status as a list of stations, later mixed with native ads.
 * GetLiveStatusTask builds the request URL from KingsHelper statics and parses the JSON reply on a
 * worker thread. It posts the result to data_handler, which fills the RecyclerView on the main
 * thread. When ads are allowed and the device is online, loadNativeAd requests ads one after
 * another. insertAdsInMenuItems then splices them into the route list, and a new adapter replaces
 * the plain one. The route button and the refresh item rely on the train number set by the last
 * handled status.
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
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.king.info.train.adapter.LiveRouteAdapter;
import com.king.info.train.classes.TrainLiveRouteData;
import com.king.info.train.classes.TrainLiveStatusData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveStatusAdsListActivity extends AppCompatActivity {
	
	/**
	 * Set to the newest instance in setview and cleared in onDestroy while it is still this one.
	 */
	public static Activity live_status_list_activity ;
	String TAG = "LiveStatusListScreen ::";
	
	Typeface font_type;
	ActionBar actionBar;
	
	TextView txt_actionTitle;
	TextView txt_train_info;
	AVLoadingIndicatorView av_loadingview ;	
	
	RecyclerView mRecyclerView;
	Button btn_route;
	TextView lbl_no_data;
	
	/**
	 * Holds only the latest status object; it is cleared and refilled on each message 0.
	 */
	ArrayList<Object> array_train_live_status_ads = new ArrayList<>();
	/**
	 * Station rows of the latest status. Once ad loading ends it also holds NativeAd objects, so
	 * the adapter receives a mixed list.
	 */
	ArrayList<Object> array_train_route_ads = new ArrayList<>();
	TrainLiveStatusData train_live_status_data;
	GetLiveStatusTask get_live_status_task;
	
	RecyclerView.Adapter trains_adapter_ads;
	
	/**
	 * train_number stays empty until a status arrives, which keeps the route button inactive.
	 */
	String train_number = "", error = "";	
	int response_code;
	
	/**
	 * Created while the activity is constructed, so it runs on the main thread. Message 0 carries
	 * a TrainLiveStatusData in obj and rebuilds the list; message 99 only hides the spinner.
	 */
	private Handler data_handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The line under the toolbar shows the train name from KingsHelper and is hidden
				// when that name is empty.
				if (KingsHelper.train_name_for_route.length() > 0) {
					txt_train_info.setVisibility(View.VISIBLE);
					txt_train_info.setText(KingsHelper.train_name_for_route);
				}else{
					txt_train_info.setVisibility(View.GONE);
				}
				
				// The status comes with the message and is put in the list here, on the main
				// thread, so a fetch still running never changes the list while it is read.
				array_train_live_status_ads.clear();
				array_train_live_status_ads.add(msg.obj);
				if (array_train_live_status_ads.size()>0) {
					TrainLiveStatusData tl_data = (TrainLiveStatusData) array_train_live_status_ads.get(0);
					train_number = tl_data.train_num.trim();
					error = tl_data.error.trim();
					// This is the status object's own list, not a copy, so the later ad insertion
					// changes that object's list too.
					array_train_route_ads = tl_data.array_train_route_ads;
					response_code = tl_data.response_code;
					if (response_code == 510) {
						lbl_no_data.setVisibility(View.VISIBLE);
						lbl_no_data.setText("Train not scheduled to run on the given date.");
					}
				}

				// A null route list and an empty one both end with the same no-run message.
				if (array_train_route_ads != null) {
					if (array_train_route_ads.size() > 0) {
						lbl_no_data.setVisibility(View.GONE);
						trains_adapter_ads = new LiveRouteAdapter(LiveStatusAdsListActivity.this, array_train_route_ads);
						mRecyclerView.setAdapter(trains_adapter_ads);
						// Ads load only when they are not removed and the device is online. The
						// plain list is shown first and is swapped for the list with ads once
						// loading ends. Ads of an earlier load are dropped, as its list is replaced.
						if (!FastSave.getInstance().getBoolean("REMOVE_ADS") && KingsClass.isOnline(LiveStatusAdsListActivity.this)) {
							mNativeAds.clear();
							loadNativeAd(0);
						}
					} else {
						lbl_no_data.setVisibility(View.VISIBLE);
						lbl_no_data.setText("Ooops ! Train does not run on given date.");
					}
				} else {
					lbl_no_data.setVisibility(View.VISIBLE);
					lbl_no_data.setText("Ooops ! Train does not run on given date.");
				}				
				break;
			case 99:
				dismissProgressBar();
				break;
			}
		}
	};	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setview();
	}

	@Override
	protected void onDestroy() {
		// Kept when a newer instance has already replaced it.
		if (live_status_list_activity == this) {
			live_status_list_activity = null;
		}
		super.onDestroy();
	}
	
	private void setview(){
		setContentView(R.layout.activity_live_status_list_ads);
		
		live_status_list_activity = this;
		// One font loaded from assets is reused for the title, header, button and label.
		font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);

		setupActionbar();
		
		av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
		av_loadingview.setVisibility(View.GONE);
		
		txt_train_info = (TextView) findViewById(R.id.livestatus_txt_traininfo);
		txt_train_info.setTypeface(font_type);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.livestatus_recyclerview);
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(linearLayoutManager);
		
		btn_route = (Button) findViewById(R.id.livestatus_btn_route);
		btn_route.setTypeface(font_type);
		
		lbl_no_data = (TextView) findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		lbl_no_data.setVisibility(View.GONE);
		
		// The first fetch starts at creation. Offline, only a dialog is shown and the list stays
		// empty until a refresh.
		if (KingsClass.isOnline(LiveStatusAdsListActivity.this)) {
			get_live_status_task = new GetLiveStatusTask();
			get_live_status_task.execute();
		} else {
			KingsClass.showInternetIssueDialog(LiveStatusAdsListActivity.this);
		}
		
		btn_route.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Ignored until a status has set the train number.
				if (train_number.length() > 0) {
					RouteScreen();
				}
			}
		});
	}

	/**
	 * Loads ads one at a time: a loaded or failed ad each moves on to the next count, so requests
	 * run in sequence, never in parallel. With more than 5 rows the target becomes rows / 5, e.g.
	 * 23 stations give 4. Otherwise the field keeps its current value, which starts at 2.
	 */
	private void loadNativeAd(final int adLoadCount) {
		if (array_train_route_ads.size() > 5) {
			NUMBER_OF_ADS = (array_train_route_ads.size()/5);
		}

		// Target reached: splice in whatever ads arrived (failed loads add none), rebuild the
		// adapter on the mixed list and hide the spinner.
		if ( adLoadCount >= NUMBER_OF_ADS ) {
			insertAdsInMenuItems();
			if (trains_adapter_ads != null) {
				trains_adapter_ads = null;
			}
			trains_adapter_ads = new LiveRouteAdapter(LiveStatusAdsListActivity.this, array_train_route_ads);
			mRecyclerView.setAdapter(trains_adapter_ads);
			dismissProgressBar();
			return;
		}

		// The ad unit comes from KingsHelper, and both app-install and content formats are
		// accepted into the same list.
		AdLoader.Builder builder = new AdLoader.Builder(LiveStatusAdsListActivity.this, KingsHelper.admob_nativeadvance_ad_unit);
		AdLoader adLoader = builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
			@Override
			public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
				mNativeAds.add(ad);
				loadNativeAd(adLoadCount + 1);
			}
		}).forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
			@Override
			public void onContentAdLoaded(NativeContentAd ad) {
				mNativeAds.add(ad);
				loadNativeAd(adLoadCount + 1);
			}
		}).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// A failure still advances the count, so the chain reaches the target and the list
				// is still rebuilt.
				Log.e("MainActivity", "The previous native ad failed to load. Attempting" + " to load another.");
				loadNativeAd(adLoadCount + 1);
			}
		}).build();

		adLoader.loadAd(new AdRequest.Builder().build());
	}

	int NUMBER_OF_ADS = 2;
	private List<NativeAd> mNativeAds = new ArrayList<NativeAd>();

	/**
	 * Spreads ads through the list from the top. The offset is rows / ads + 1, and each ad goes in
	 * at the next multiple of it in the growing list. With 20 rows and 4 ads the offset is 6, so
	 * ads land at 0, 6, 12 and 18 with five rows between them. With no ads the list is left
	 * unchanged.
	 */
	private void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }
        int offset = (array_train_route_ads.size() / mNativeAds.size()) + 1;
        int index = 0;
        for (NativeAd ad : mNativeAds) {
        	array_train_route_ads.add(index, ad);
            index = index + offset;
        }
	}	
	
	/**
	 * Finishes any route screen still open so that only one remains. The train number is passed
	 * through a static KingsHelper field, as the intent carries no extras.
	 */
	protected void RouteScreen() {
		if (TrainRouteAdsActivity.train_route_activity != null) {
			TrainRouteAdsActivity.train_route_activity.finish();
		}		
		
		KingsHelper.routeschedule_train_number = train_number;
		
		Intent trainroute_intent = new Intent(LiveStatusAdsListActivity.this,TrainRouteAdsActivity.class);
		startActivity(trainroute_intent);
		this.overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
	}

	/**
	 * The title falls back to "Live Status" when no train name is set. The built-in title is
	 * hidden, so only the custom TextView in the app font shows.
	 */
	private void setupActionbar() {
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
		
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		
		if (KingsHelper.train_name_for_route.length() > 0) {
			txt_actionTitle.setText(KingsHelper.train_name_for_route);
		}else{
			txt_actionTitle.setText("Live Status");
		}

		setSupportActionBar(toolbar);
		
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.live_status_menu,menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			BackScreen();
			break;
		case R.id.action_live_refresh:
			RefreshLiveStatus();
			break;
		}
		// Both handled cases still pass the item to the superclass and return its result.
		return super.onOptionsItemSelected(item);
	}	
	
	/**
	 * Starts a fresh task. Its result clears the earlier ads in the handler before new ones load.
	 */
	private void RefreshLiveStatus() {
		if (KingsClass.isOnline(LiveStatusAdsListActivity.this)) {
			get_live_status_task = new GetLiveStatusTask();
			get_live_status_task.execute();
		} else {
			KingsClass.showInternetIssueDialog(LiveStatusAdsListActivity.this);
		}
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
	
	@Override
	public void onBackPressed() {
		// The superclass already finishes the activity; BackScreen adds the slide-right
		// transition.
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen() {
		LiveStatusAdsListActivity.this.finish();
		LiveStatusAdsListActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);		
	}	
	
	/**
	 * Returns nothing. Results reach the UI only through data_handler messages, and onPostExecute
	 * just hides the spinner.
	 */
	public class GetLiveStatusTask extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			showProgressBar();
		}

		@Override
		public String doInBackground(String... param) {

			try {
				// The train number and journey date must be in KingsHelper before the task runs,
				// as the URL is built only from those statics.
				String live_status_url = KingsHelper.live_status_url
						+ KingsHelper.var_train
						+ KingsHelper.livestatus_train_number
						+ KingsHelper.var_date_of_journey
						+ KingsHelper.livestatus_date_of_journey
						+ KingsHelper.API_Key.trim();				

				// The API key is left out of the logged URL
				Log.e("Live Status URL :", String.valueOf(live_status_url.replace(KingsHelper.API_Key.trim(), "")));

				JSONObject json_train = null;	
				
				/* Real Time Data - Live Train Status */
				RestClient rest_client = new RestClient(live_status_url);
				rest_client.execute(Urls.GET);
				String json_response = rest_client.getResponse();
				
				if (json_response != null) {
					try {
						json_train = new JSONObject(json_response);
					} catch (Exception e) {
						Log.e("JSON", e.toString());
					}
				}
				
				// No reply or unparsable JSON: only the spinner is hidden, and the list already
				// shown stays.
				if (json_train == null) {
					
					data_handler.sendMessage(data_handler.obtainMessage(99));
					return null;
				}				
				
				// Written on the worker thread and handed over inside the message, where the
				// handler reads it.
				train_live_status_data = new TrainLiveStatusData();
				train_live_status_data.response_code = json_train.optInt("response_code");
				
				// Defaults to the requested number and is replaced by the reply's train number
				// when a "train" object is present.
				train_live_status_data.train_num = KingsHelper.livestatus_train_number;
				train_live_status_data.error = "";
				train_live_status_data.position = json_train.optString("position");
				train_live_status_data.start_date = json_train.optString("start_date");
				
				if (json_train.has("train")) {
					JSONObject jtrain = json_train.getJSONObject("train");
					if (jtrain != null) {
						train_live_status_data.train_num = jtrain.optString("number");
						train_live_status_data.train_name = jtrain.optString("name");
					}					
				}else{					
					train_live_status_data.train_num = "-";
					train_live_status_data.train_num = KingsHelper.livestatus_train_number;						
				}

				JSONArray array_train_routes = new JSONArray();	
				// getJSONArray throws when "route" is missing. The catch below then skips the
				// message, so the old list stays and onPostExecute hides the spinner.
				array_train_routes = json_train.getJSONArray("route");				

				// An empty route array skips setting both route lists on the status object.
				if (array_train_routes.length() != 0) {
					
					// Two lists of the same row objects: the second is typed Object so that ads
					// can later be inserted into it.
					ArrayList<TrainLiveRouteData> array_all_train_route_data = new ArrayList<TrainLiveRouteData>();
					ArrayList<Object> array_all_train_route_ads_data = new ArrayList<>();
					
					array_all_train_route_data.clear();	
					array_all_train_route_ads_data.clear();
					
					for (int indx = 0; indx < array_train_routes.length(); indx++) {
						JSONObject json_route = array_train_routes.getJSONObject(indx);

						TrainLiveRouteData tlr_data = new TrainLiveRouteData();

						// Stop numbers are 1-based in route order.
						tlr_data.no = indx + 1;
						tlr_data.day = json_route.optString("day").trim();
						tlr_data.has_arrived = json_route.optBoolean("has_arrived");
						tlr_data.has_departed = json_route.optBoolean("has_departed");
						tlr_data.distance = json_route.optString("distance").trim();
						tlr_data.train_sch_arr_time = json_route.optString("scharr").trim();
						tlr_data.train_sch_dept_time = json_route.optString("schdep").trim();
						tlr_data.train_act_arr_time = json_route.optString("actarr").trim();
						tlr_data.train_act_dept_time = json_route.optString("actdep").trim();
						tlr_data.train_sch_arr_date = json_route.optString("scharr_date").trim();
						tlr_data.train_act_arr_date = json_route.optString("actarr_date").trim();
						tlr_data.late_min = json_route.optString("latemin").trim();
						// A stop without a status shows "-".
						if (json_route.has("status")) {
							tlr_data.status = json_route.optString("status").trim();	
						}else{
							tlr_data.status = "-";
						}

						JSONObject json_station = json_route.getJSONObject("station");
						if (json_station != null) {
							tlr_data.station_code = json_station.optString("code").trim();
							tlr_data.station_name = json_station.optString("name").trim();
							// station_info joins the code and the name with " - ".
							tlr_data.station_info = json_station.optString("code").trim() + " - " + json_station.optString("name").trim();
						}
						array_all_train_route_data.add(tlr_data);
						array_all_train_route_ads_data.add(tlr_data);
					}
					train_live_status_data.setTrainRouteData(array_all_train_route_data);
					train_live_status_data.setTrainRouteAdsData(array_all_train_route_ads_data);					
				}

				// Message 0 carries the parsed status as obj for the main-thread update.
				data_handler.sendMessage(data_handler.obtainMessage(0, train_live_status_data));

			} catch (Exception ex) {
				// A JSON or network exception is only printed and no message is sent.
				ex.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressBar();
		}
	}
}
