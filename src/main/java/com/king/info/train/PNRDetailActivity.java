/*
 * Shows the details and passenger list for one PNR number. onCreate calls setview, which binds and
 * styles the views, decides whether to show the banner ad and, when online with a non-empty PNR,
 * starts GetPNRTask. The task fetches and parses the JSON response on a background thread, stores
 * one PNRData in array_pnr_data and posts message 0 to data_handler. The handler runs on the main
 * thread, fills the labels and passenger list, or shows an error text chosen by response_code.
 * array_pnr_data is the state shared between the task and the handler, and the static
 * pnr_status_activity points at the live instance.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.king.info.train.adapter.PNRDataAdapter;
import com.king.info.train.classes.PNRData;
import com.king.info.train.classes.PNRPassengersData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PNRDetailActivity extends AppCompatActivity
{
	/**
	 * Used as the log tag when the handler reports a finished download.
	 */
	String TAG = "PNRDetailActivity ::";
	ActionBar actionBar;
	TextView txt_actionTitle, lbl_pnr_no, txt_pnr_no, lbl_train_info, txt_train_info, lbl_travel_date, txt_travel_date,
			lbl_train_class, txt_train_class, lbl_start_station, txt_start_station, lbl_dest_station, txt_dest_station,
			lbl_boarding_point, txt_boarding_point, lbl_reserve_upto, txt_reserve_upto, lbl_passenger, lbl_no, lbl_coach_position,
			lbl_bookingstatus, lbl_currentstatus, lbl_no_data;
	RelativeLayout rel_pnr_detail, rel_passenger_detail, rel_ad_layout;

	ImageView img_refresh;
	/**
	 * Set to the current instance in setview and cleared in onDestroy, so other code can reach
	 * this screen while it is alive.
	 */
	public static Activity pnr_status_activity;
	Typeface font_type;
	AVLoadingIndicatorView av_loadingview;
	ScrollView scroll_main;
	/**
	 * Re-read from the first entry each time message 0 is handled; 0 when the list is empty, which
	 * matches neither error code.
	 */
	int response_code;

	/**
	 * pnr_number is read once in setview and drives both the request URL and the empty checks; the
	 * other strings are the display texts the handler builds per entry.
	 */
	String pnr_number, pnr_no, train_info, travel_date, train_class, start_station, dest_station, boarding_point, reserve_upto;
	PNRData pnr_data;
	/**
	 * Holds at most one entry per fetch: doInBackground clears it, then adds the parsed record
	 * only after all parsing succeeded.
	 */
	ArrayList<PNRData> array_pnr_data = new ArrayList<PNRData>();
	/**
	 * Replaced by the shown record's passenger list rather than appended to.
	 */
	ArrayList<PNRPassengersData> array_passenger_data = new ArrayList<PNRPassengersData>();
	PNRDataAdapter passenger_adapter;

	ListView list_passenger;

	AdView admob_banner_view;
	AdRequest banner_adRequest;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setview();
	}

	@Override
	protected void onDestroy()
	{
		// Kept when a newer instance has already replaced it.
		if (pnr_status_activity == this)
		{
			pnr_status_activity = null;
		}
		super.onDestroy();
	}

	/**
	 * Order matters here: the layout must be set before any findViewById, and font_type before
	 * setupActionbar, which applies it to the title. Any exception is caught and printed, leaving
	 * the views after the failing step unbound.
	 */
	private void setview()
	{
		try
		{
			setContentView(R.layout.activity_pnr_detail);
			pnr_status_activity = PNRDetailActivity.this;
			font_type = Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
			setupActionbar();

			// REMOVE_ADS true, or being offline, hides the ad layout; only when ads are allowed
			// and the device is online does the banner load.
			Boolean ads_info = (Boolean) FastSave.getInstance().getBoolean("REMOVE_ADS");
			if (!ads_info)
			{
				if (KingsClass.isOnline(PNRDetailActivity.this))
				{

					LoadAd();
				}
				else
				{
					rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
					rel_ad_layout.setVisibility(View.GONE);
				}
			}
			else
			{
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}

			// Hidden until the task's onPreExecute shows it.
			av_loadingview = (AVLoadingIndicatorView) findViewById(R.id.av_loading);
			av_loadingview.setVisibility(View.GONE);

			// Trimmed so a whitespace-only number counts as empty: "   " becomes "" with length 0,
			// and the error dialog is shown instead of a request.
			pnr_number = KingsHelper.pnr_number.trim();

			list_passenger = (ListView) findViewById(R.id.pnr_passenger_list);

			scroll_main = (ScrollView) findViewById(R.id.pnr_scroll_detail_layout);
			rel_pnr_detail = (RelativeLayout) findViewById(R.id.pnr_detail_layout);
			lbl_pnr_no = (TextView) findViewById(R.id.pnr_lbl_pnrno);
			txt_pnr_no = (TextView) findViewById(R.id.pnr_txt_pnrno);
			lbl_train_info = (TextView) findViewById(R.id.pnr_lbl_traininfo);
			txt_train_info = (TextView) findViewById(R.id.pnr_txt_traininfo);
			lbl_travel_date = (TextView) findViewById(R.id.pnr_lbl_traveldate);
			txt_travel_date = (TextView) findViewById(R.id.pnr_txt_traveldate);
			lbl_train_class = (TextView) findViewById(R.id.pnr_lbl_class);
			txt_train_class = (TextView) findViewById(R.id.pnr_txt_class);
			lbl_start_station = (TextView) findViewById(R.id.pnr_lbl_startstation);
			txt_start_station = (TextView) findViewById(R.id.pnr_txt_startstation);
			lbl_dest_station = (TextView) findViewById(R.id.pnr_lbl_deststation);
			txt_dest_station = (TextView) findViewById(R.id.pnr_txt_deststation);
			lbl_boarding_point = (TextView) findViewById(R.id.pnr_lbl_boardingpoint);
			txt_boarding_point = (TextView) findViewById(R.id.pnr_txt_boardingpoint);
			lbl_reserve_upto = (TextView) findViewById(R.id.pnr_lbl_reservupto);
			txt_reserve_upto = (TextView) findViewById(R.id.pnr_txt_reservupto);

			rel_passenger_detail = (RelativeLayout) findViewById(R.id.pnr_passengerdetail_layout);
			lbl_passenger = (TextView) findViewById(R.id.pnr_lbl_pessanger);
			lbl_no = (TextView) findViewById(R.id.pnr_lbl_no);
			lbl_coach_position = (TextView) findViewById(R.id.pnr_lbl_coachposition);
			lbl_bookingstatus = (TextView) findViewById(R.id.pnr_lbl_bookingstatus);
			lbl_currentstatus = (TextView) findViewById(R.id.pnr_lbl_currentstatus);

			lbl_no_data = (TextView) findViewById(R.id.pnr_lbl_nodata);
			lbl_no_data.setTypeface(font_type);
			lbl_no_data.setVisibility(View.GONE);
			img_refresh = (ImageView) findViewById(R.id.pnr_list_img_refresh);
			img_refresh.setVisibility(View.GONE);

			lbl_pnr_no.setTypeface(font_type);
			txt_pnr_no.setTypeface(font_type);
			lbl_train_info.setTypeface(font_type);
			txt_train_info.setTypeface(font_type);
			lbl_travel_date.setTypeface(font_type);
			txt_travel_date.setTypeface(font_type);
			lbl_train_class.setTypeface(font_type);
			txt_train_class.setTypeface(font_type);
			lbl_start_station.setTypeface(font_type);
			txt_start_station.setTypeface(font_type);
			lbl_dest_station.setTypeface(font_type);
			txt_dest_station.setTypeface(font_type);
			lbl_boarding_point.setTypeface(font_type);
			txt_boarding_point.setTypeface(font_type);
			lbl_reserve_upto.setTypeface(font_type);
			txt_reserve_upto.setTypeface(font_type);
			lbl_passenger.setTypeface(font_type);
			lbl_no.setTypeface(font_type);
			lbl_coach_position.setTypeface(font_type);
			lbl_bookingstatus.setTypeface(font_type);
			lbl_currentstatus.setTypeface(font_type);

			// With no fetch started, the screen keeps the layout's initial state apart from the
			// views hidden above.
			if (KingsClass.isOnline(PNRDetailActivity.this) && pnr_number.length() > 0)
			{
				get_pnr_task = new GetPNRTask();
				get_pnr_task.execute();
			}
			else
			{
				KingsClass.ShowInfoDialog(PNRDetailActivity.this, "Error", "Please check PNR No or Internet connection...");
			}

			// Each click starts a new task after the same online and non-empty check; the button
			// is only made visible by the handler after a failed or 404 fetch.
			img_refresh.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0)
				{
					if (KingsClass.isOnline(PNRDetailActivity.this) && pnr_number.length() > 0)
					{
						get_pnr_task = new GetPNRTask();
						get_pnr_task.execute();
					}
					else
					{
						KingsClass.ShowInfoDialog(PNRDetailActivity.this, "Error", "Please check PNR No or Internet connection...");
					}
				}
			});

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void LoadAd()
	{
		//***********Display Admob Add***********
		admob_banner_view = (AdView) findViewById(R.id.banner_ad);
		banner_adRequest = new AdRequest.Builder().build();
		admob_banner_view.loadAd(banner_adRequest);
		//***********Display Admob Add***********
	}

	/**
	 * Uses the toolbar's own TextView as the title with the custom font, and enables the up arrow
	 * that onOptionsItemSelected maps to BackScreen.
	 */
	private void setupActionbar()
	{
		Toolbar actionBarToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		txt_actionTitle = (TextView) findViewById(R.id.toolbar_title);
		txt_actionTitle.setTypeface(font_type);
		txt_actionTitle.setText("PNR Detail");

		setSupportActionBar(actionBarToolbar);
		actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);// To remove title from the action bar

		actionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.blank_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The home item closes the screen; the call still falls through to the superclass
		// afterwards.
		switch (item.getItemId())
		{
			case android.R.id.home:
				BackScreen();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed()
	{
		// The superclass closes the activity; BackScreen then sets the slide-out animation for
		// this exit.
		super.onBackPressed();
		BackScreen();
	}

	private void BackScreen()
	{
		finish();
		// Must follow finish so the slide animation applies to this activity's exit transition.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void showProgressBar()
	{
		// Guards against the indicator not yet being bound, for instance when setview threw before
		// reaching it.
		if (av_loadingview != null)
		{
			av_loadingview.setVisibility(View.VISIBLE);
			av_loadingview.smoothToShow();
		}
	}

	public void dismissProgressBar()
	{
		if (av_loadingview != null)
		{
			av_loadingview.setVisibility(View.GONE);
			av_loadingview.smoothToHide();
		}
	}

	// 0: PNR data loaded, or with no entry the no-data message, 99: only hides the progress bar
	private Handler data_handler = new Handler()
	{
		// Created with no Looper argument, so it is bound to the thread that builds the activity,
		// the main thread; messages sent from doInBackground therefore run here, where touching
		// views is allowed.
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 0:
					Log.e(TAG, "All Download Succeeed...");
					// A non-empty list means parsing finished, since the entry is added only at
					// the end of doInBackground.
					if (array_pnr_data.size() > 0)
					{
						lbl_no_data.setVisibility(View.GONE);
						img_refresh.setVisibility(View.GONE);
						scroll_main.setVisibility(View.VISIBLE);

						rel_pnr_detail.setVisibility(View.VISIBLE);

						// One fetch adds one entry, so this runs once; with more entries each pass
						// would overwrite the same labels and the last would win.
						for (int i = 0; i <array_pnr_data.size(); i++)
						{
							pnr_no = String.valueOf(array_pnr_data.get(i).pnr.trim());
							// Joins number and name with " - ", e.g. code "A1" and name "Mail"
							// give "A1 - Mail"; the station lines below use the same code-and-name
							// form.
							train_info = array_pnr_data.get(i).train_num.trim() + " - " + array_pnr_data.get(i).train_name.trim();
							travel_date = String.valueOf(array_pnr_data.get(i).date_of_journey.trim());
							train_class = String.valueOf(array_pnr_data.get(i).train_class.trim());
							start_station = array_pnr_data.get(i).from_station_code.trim() + " - "
									+ array_pnr_data.get(i).from_station_name.trim();
							dest_station = array_pnr_data.get(i).to_station_code.trim() + " - "
									+ array_pnr_data.get(i).to_station_name.trim();
							boarding_point = array_pnr_data.get(i).boarding_point_station_code.trim() + " - "
									+ array_pnr_data.get(i).boarding_point_station_name.trim();
							reserve_upto = array_pnr_data.get(i).reservation_upto_station_code.trim() + " - "
									+ array_pnr_data.get(i).reservation_upto_station_name.trim();
							array_passenger_data = array_pnr_data.get(i).array_passengers;

							// The " : " prefix separates each value from its label in the row.
							txt_pnr_no.setText(" : " + pnr_no);
							txt_train_info.setText(" : " + train_info);
							txt_travel_date.setText(" : " + travel_date);
							txt_train_class.setText(" : " + train_class);
							txt_start_station.setText(" : " + start_station);
							txt_dest_station.setText(" : " + dest_station);
							txt_boarding_point.setText(" : " + boarding_point);
							txt_reserve_upto.setText(" : " + reserve_upto);

							// The passenger section is shown only for a non-empty list; otherwise
							// its visibility is left as it was.
							if (array_passenger_data!=null && array_passenger_data.size() > 0)
							{
								rel_passenger_detail.setVisibility(View.VISIBLE);

								passenger_adapter = new PNRDataAdapter(PNRDetailActivity.this, R.layout.passenger_list_row,
										array_passenger_data);
								list_passenger.setAdapter(passenger_adapter);
							}
						}

					}
					else
					{
						// Reached when no entry was stored, whether from a failed request,
						// unparsable JSON or a missing key.
						lbl_no_data.setVisibility(View.VISIBLE);
						img_refresh.setVisibility(View.VISIBLE);
						scroll_main.setVisibility(View.GONE);
						rel_pnr_detail.setVisibility(View.GONE);
						rel_passenger_detail.setVisibility(View.GONE);
						lbl_no_data.setText("Ooops ! There is issue to get data.");
					}

					// The status code is read from the first entry, which is the only entry one
					// fetch adds; a failed fetch adds none.
					response_code = array_pnr_data.size() > 0 ? array_pnr_data.get(0).response_code : 0;

					// These checks run after the branches above, so a 410 or 404 entry first fills
					// the labels and then hides them again behind the error text. For 410 the
					// refresh button stays hidden; for 404 it is shown so the user can retry.
					if (response_code == 410)
					{
						lbl_no_data.setVisibility(View.VISIBLE);
						img_refresh.setVisibility(View.GONE);
						scroll_main.setVisibility(View.GONE);
						rel_pnr_detail.setVisibility(View.GONE);
						rel_passenger_detail.setVisibility(View.GONE);

						lbl_no_data.setText("Flushed PNR / PNR not yet generated.");
					}

					if (response_code == 404)
					{
						lbl_no_data.setVisibility(View.VISIBLE);
						img_refresh.setVisibility(View.VISIBLE);
						scroll_main.setVisibility(View.GONE);
						rel_pnr_detail.setVisibility(View.GONE);
						rel_passenger_detail.setVisibility(View.GONE);
						lbl_no_data.setText("Service Down / Source not responding");
					}

					// The indicator is also hidden in onPostExecute; both run on the main thread.
					dismissProgressBar();
					break;

				// Hides only the indicator, leaving all other views as they are.
				case 99:
					dismissProgressBar();
					break;
			}
		}
	};

	/**
	 * Holds the most recently started task; each start replaces it with a new instance, since an
	 * AsyncTask can run only once.
	 */
	GetPNRTask get_pnr_task;

	public class GetPNRTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			// Clears any previous error state before the new fetch begins.
			lbl_no_data.setVisibility(View.GONE);
			img_refresh.setVisibility(View.GONE);
			showProgressBar();
		}

		@Override
		public String doInBackground(String... prametrs)
		{
			JSONObject jsonDataObject = null;
			try
			{
				// Cleared first so the handler sees only this fetch's result; if anything below
				// fails, the list stays empty.
				array_pnr_data.clear();
				// Built as base URL, then the PNR parameter, the number and the key, concatenated
				// with no separator added here.
				String feed_urlLink = KingsHelper.pnr_status_url + KingsHelper.var_pnr + pnr_number + KingsHelper.API_Key.trim();
				// the API key is left out of the log
				Log.e("PNR Status URL :", String.valueOf(KingsHelper.pnr_status_url + KingsHelper.var_pnr + pnr_number));
				RestClient rest_pnr_data = new RestClient(feed_urlLink);
				rest_pnr_data.execute(Urls.GET);

				// If the body is not valid JSON, the parse below throws, the error is logged and
				// jsonDataObject stays null.
				String TempResponse = rest_pnr_data.getResponse();
				try
				{
					jsonDataObject = new JSONObject(TempResponse);
				}
				catch (Exception ex)
				{
					Log.e("JSON", ex.toString());
				}

				if (jsonDataObject == null)
				{
					// Message 0 with no entry shows the no-data message and the refresh button.
					data_handler.sendMessage(data_handler.obtainMessage(0));
					return null;
				}

				pnr_data = new PNRData();
				// optInt gives 0 and optString gives "" for missing keys, so these fields never
				// fail and trim is always called on a string.
				pnr_data.response_code = jsonDataObject.optInt("response_code");
				pnr_data.pnr = jsonDataObject.optString("pnr").trim();
				pnr_data.chart_prepared = jsonDataObject.optString("chart_prepared").trim();
				pnr_data.total_passengers = jsonDataObject.optInt("total_passengers");
				pnr_data.date_of_journey = jsonDataObject.optString("doj").trim();
				// getJSONObject throws when the key is missing. The outer catch then sends message
				// 0 with no entry, which shows the no-data message and the refresh button.
				JSONObject json_obj_data = jsonDataObject.getJSONObject("train");
				if (json_obj_data != null)
				{
					pnr_data.train_num = json_obj_data.optString("train_num").trim();
					pnr_data.train_name = json_obj_data.optString("train_name").trim();
				}

				json_obj_data = jsonDataObject.getJSONObject("journey_class");
				if (json_obj_data != null)
				{
					pnr_data.train_class_code = json_obj_data.optString("code").trim();
					pnr_data.train_class = json_obj_data.optString("name").trim();
				}

				json_obj_data = jsonDataObject.getJSONObject("reservation_upto");
				if (json_obj_data != null)
				{
					pnr_data.reservation_upto_station_code = json_obj_data.optString("code").trim();
					pnr_data.reservation_upto_station_name = json_obj_data.optString("name").trim();
				}

				json_obj_data = jsonDataObject.getJSONObject("from_station");
				if (json_obj_data != null)
				{
					pnr_data.from_station_code = json_obj_data.optString("code").trim();
					pnr_data.from_station_name = json_obj_data.optString("name").trim();
				}

				json_obj_data = jsonDataObject.getJSONObject("to_station");
				if (json_obj_data != null)
				{
					pnr_data.to_station_code = json_obj_data.optString("code").trim();
					pnr_data.to_station_name = json_obj_data.optString("name").trim();
				}

				json_obj_data = jsonDataObject.getJSONObject("boarding_point");
				if (json_obj_data != null)
				{
					pnr_data.boarding_point_station_code = json_obj_data.optString("code").trim();
					pnr_data.boarding_point_station_name = json_obj_data.optString("name").trim();
				}
				JSONArray jsonArray = new JSONArray();

				// getJSONArray also throws when "passengers" is missing, which routes to the outer
				// catch.
				jsonArray = jsonDataObject.getJSONArray("passengers");
				// Passengers are attached only for a non-empty array; an empty one leaves the
				// record's passenger list as PNRData sets it.
				if (jsonArray.length() != 0)
				{
					ArrayList<PNRPassengersData> PNRPassengersDataList = new ArrayList<PNRPassengersData>();
					PNRPassengersDataList.clear();
					for (int i = 0; i < jsonArray.length(); i++)
					{
						JSONObject jsonData_passenger = jsonArray.getJSONObject(i);
						PNRPassengersData pnr_passenger_data = new PNRPassengersData();
						// Each passenger keeps its position from the response, so the adapter
						// shows them in server order.
						pnr_passenger_data.no = jsonData_passenger.optInt("no");
						pnr_passenger_data.booking_status = jsonData_passenger.optString("booking_status").trim();
						pnr_passenger_data.current_status = jsonData_passenger.optString("current_status").trim();
						PNRPassengersDataList.add(pnr_passenger_data);
					}
					pnr_data.setPassengersData(PNRPassengersDataList);
				}

				// Added only after every getJSONObject and getJSONArray above succeeded, so a
				// partial record never reaches the handler.
				array_pnr_data.add(pnr_data);
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// Still sends message 0 so the screen leaves its loading state and shows the
				// no-data message with the refresh button.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result)
		{
			// Runs on the main thread after doInBackground returns, including on the early return
			// for unparsable JSON.
			dismissProgressBar();
		}
	}
}
