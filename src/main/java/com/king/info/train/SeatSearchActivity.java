/*
 * SeatSearchActivity collects a train, two stations, a date, a class and a quota, and hands them
 * to the seat availability screen through static KingsHelper fields. The train and station lists
 * come from the offline SQLite adapter, or are reused from KingsHelper's shared lists when all
 * three are already filled. Each text change filters a full list into a search list and sends a
 * message to data_handler, which turns the matches into strings and installs them as the
 * autocomplete adapter. Picking a suggestion stores its row id and name in KingsHelper. The search
 * image then loads the trains between the two stored station ids into a dialog, and the find
 * button validates, normalises and stores the form, then starts SeatAvailabilityActivity. Back and
 * up may show an interstitial before the activity finishes.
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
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
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog.OnDateSetListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Implements OnDateSetListener so the date picker opened in ShowDatePickerDialog reports the
 * chosen date back to onDateSet on this instance.
 */
public class SeatSearchActivity extends AppCompatActivity implements OnDateSetListener
{
	/**
	 * Prefix for the log lines written by data_handler.
	 */
	String TAG="SeatSearchActivity ::";
	/**
	 * Static reference to the live instance, set in setview and cleared in onDestroy only while it
	 * still points to this instance.
	 */
	public static Activity seat_search_activity;
	/**
	 * Loaded once per setview from assets and applied to labels, fields, the toolbar title and the
	 * trains dialog; setupActionbar reads it, so it must be loaded first.
	 */
	public static Typeface font_type;
	RelativeLayout rel_ad_layout;
	TextView txt_actionTitle,lbl_train_number,lbl_source_station,lbl_destination_station,lbl_date,lbl_class,lbl_quota;
	AutoCompleteTextView txt_trains,txt_source_trains,txt_destination_trains;
	ImageView img_train_search;
	Spinner spinner_class,spinner_quota;
	ImageView img_date; AVLoadingIndicatorView av_loadingview;
	/**
	 * Recreated with the pattern dd-MM-yyyy each time a picked date is reformatted in
	 * SearchTrainProcess.
	 */
	EditText et_date; public static SimpleDateFormat sdf_for_seat_search;
	ArrayAdapter class_adapter;
	ArrayAdapter quota_adapter;
	Button btn_search;

    /**
     * Full train list; the filtered list below is rebuilt from it on each text change. When reused
     * from KingsHelper it is the same list object, not a copy, because only the reference is
     * assigned.
     */
    ArrayList<OfflineAllTrainsClass> array_all_trains_offline=new ArrayList<OfflineAllTrainsClass>();
    /**
     * Filtered matches. It is cleared at the start of every getSearchTrains call and read by case
     * 0 of data_handler.
     */
    ArrayList<OfflineAllTrainsClass> array_search_trains_offline=new ArrayList<OfflineAllTrainsClass>();
    /**
     * Full source station list, filtered by getSearchSourceStations and searched again by the
     * source item click listener.
     */
    ArrayList<OfflineAllSourceStationsClass> array_source_stations_offline=new ArrayList<OfflineAllSourceStationsClass>();
    ArrayList<OfflineAllSourceStationsClass> array_search_source_stations_offline=new ArrayList<OfflineAllSourceStationsClass>();
    /**
     * Full destination station list, filtered by getSearchDestinationStations and searched again
     * by the destination item click listener.
     */
    ArrayList<OfflineAllDestinationStationsClass> array_destination_stations_offline=new ArrayList<OfflineAllDestinationStationsClass>();
    ArrayList<OfflineAllDestinationStationsClass> array_search_destination_stations_offline=new ArrayList<OfflineAllDestinationStationsClass>();

    GetDataTask get_data_task;
    GetOfflineTrainsTask get_offline_trains_task;
    SQLiteOfflineFunctionsAdapter offline_sqlite_function_adapter;
    String[] trains_array;String[] source_station_array; String[] destination_station_array;
    ArrayAdapter<String> all_trains_adapter; ArrayAdapter<String> source_station_adapter; ArrayAdapter<String> destination_station_adapter;

    /**
     * selected_train keeps the whole text of the train field, while selected_train_number starts
     * from the same text and is cut down to the number in SearchTrainProcess.
     */
    String selected_train="";
    String selected_train_number="";
    /**
     * source_station and destination_station keep the full typed text, while the selected_ pair is
     * later cut to the part before the first hyphen.
     */
    String source_station="";
    String destination_station="";
    String selected_source_station="";
    String selected_destination_station="";
    String selected_date="";
    /**
     * Filled by SelectedClass and SelectedQuota from the spinner listeners. They stay empty until
     * a spinner reports a selection.
     */
    String selected_class ="";
    String selected_quota ="";

    Calendar calendar_now;

	//Train list dialog
    Dialog trains_dialog;
	String trains_dialog_header;
	TextView txt_trains_dialog_header;
	Button btn_ok;
	ListView trains_dialog_trains_list;
	OfflineAllTrainsAdapter offline_all_trains_adapter;
	/**
	 * Trains between the chosen stations, filled by GetOfflineTrainsTask. A position in the dialog
	 * list indexes straight into this list.
	 */
	ArrayList<OfflineAllTrainsClass> array_offline_all_trains=new ArrayList<OfflineAllTrainsClass>();

    ActionBar actionBar;

	AdView admob_banner_view;
	InterstitialAd admob_interstitial;
	AdRequest banner_adRequest,interstitial_adRequest;
	DatePickerDialog material_date_picker;

	/**
	 * All setup runs in setview, so the activity has no state to restore from savedInstanceState.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setview();
	}

	@Override
	protected void onDestroy()
	{
		// The adapter is null when setview threw before creating it, because setview catches its
		// own exceptions.
		if(offline_sqlite_function_adapter!=null)
		{
			offline_sqlite_function_adapter.close();
		}
		// A newer instance keeps its own reference.
		if(seat_search_activity==this)
		{
			seat_search_activity=null;
		}
		super.onDestroy();
	}

	/**
	 * setContentView must come first because every findViewById below depends on it. The whole
	 * body sits in one try, so an exception stops the remaining setup, and the listeners after
	 * that point are never attached.
	 */
	private void setview()
	{
		try
		{
			setContentView(R.layout.activity_seat_search);
			seat_search_activity=this;
			font_type= Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
			setupActionbar();
			// Ads load only when the REMOVE_ADS flag is false and the device is online. In both
			// other cases the ad container is hidden and admob_interstitial stays null, which
			// ShowInterstitialAd treats as "just finish".
			if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))//if not pro version
			{
				if(KingsClass.isOnline(SeatSearchActivity.this))//if online
				{
					//Banner & Interstitial Ad
					LoadAd();
				}
				else//if offline
				{
					//if offline then hide ad layout
					rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
					rel_ad_layout.setVisibility(View.GONE);
				}
			}
			else//if pro version
			{
				//hide ad layout
				rel_ad_layout = (RelativeLayout) findViewById(R.id.ad_layout);
				rel_ad_layout.setVisibility(View.GONE);
			}
			av_loadingview=(AVLoadingIndicatorView) findViewById(R.id.av_loading);
			// Hidden until a task or filter shows it through showProgressBar.
			av_loadingview.setVisibility(View.GONE);
			// Opened for reading here and kept open until onDestroy, because GetDataTask and
			// GetOfflineTrainsTask both query it later.
			offline_sqlite_function_adapter =new SQLiteOfflineFunctionsAdapter(SeatSearchActivity.this);
			offline_sqlite_function_adapter.openToRead();

			//Labels
			lbl_train_number=(TextView) findViewById(R.id.seatsearch_lbl_trainno);
			lbl_source_station=(TextView) findViewById(R.id.seatsearch_lbl_fromstation);
			lbl_destination_station=(TextView) findViewById(R.id.seatsearch_lbl_tostation);
			lbl_date=(TextView) findViewById(R.id.seatsearch_lbl_date);
			lbl_class=(TextView) findViewById(R.id.seatsearch_lbl_class);
			lbl_quota=(TextView) findViewById(R.id.seatsearch_lbl_quota);

			//AutoComplete Edit Text
			txt_trains=(AutoCompleteTextView) findViewById(R.id.seatsearch_et_trainno);
			txt_source_trains=(AutoCompleteTextView) findViewById(R.id.seatsearch_et_fromstation);
			txt_destination_trains=(AutoCompleteTextView) findViewById(R.id.seatsearch_et_tostation);

			//Search trains image
			img_train_search=(ImageView) findViewById(R.id.seatsearch_img_search);

			//Labels font style
			lbl_train_number.setTypeface(font_type);
			lbl_source_station.setTypeface(font_type);
			lbl_destination_station.setTypeface(font_type);
			lbl_date.setTypeface(font_type);
			lbl_class.setTypeface(font_type);
			lbl_quota.setTypeface(font_type);

			//AutoComplete Edit Text Font Style
			txt_trains.setTypeface(font_type);
			txt_source_trains.setTypeface(font_type);
			txt_destination_trains.setTypeface(font_type);
			// With a threshold of 3, enoughToFilter turns true once three characters are in the
			// field. That gates every showDropDown call below.
			txt_trains.setThreshold(3);
			txt_source_trains.setThreshold(3);
			txt_destination_trains.setThreshold(3);


			//Spinner
			spinner_class=(Spinner) findViewById(R.id.seatsearch_spinner_class);
			spinner_quota=(Spinner) findViewById(R.id.seatsearch_spinner_quota);

			//image button
			img_date=(ImageView) findViewById(R.id.seatsearch_img_calender);

			//Edit Text
			et_date=(EditText) findViewById(R.id.seatsearch_et_date);
			et_date.setTypeface(font_type);

			//array adapter
			class_adapter = ArrayAdapter.createFromResource(SeatSearchActivity.this, R.array.class_array, R.layout.spinner_item);
        	spinner_class.setAdapter(class_adapter);
        	quota_adapter = ArrayAdapter.createFromResource(SeatSearchActivity.this, R.array.quota_array, R.layout.spinner_item);
        	spinner_quota.setAdapter(quota_adapter);

			//button
			btn_search=(Button) findViewById(R.id.seatsearch_btn_findtrains);
			btn_search.setTypeface(font_type);

			//Use offline data already loaded, if any
			if((KingsHelper.array_all_trains_offline.size()>0)&&(KingsHelper.array_source_stations_offline.size()>0)&&(KingsHelper.array_destination_stations_offline.size()>0))
			{
				array_all_trains_offline=KingsHelper.array_all_trains_offline;
				array_source_stations_offline=KingsHelper.array_source_stations_offline;
				array_destination_stations_offline=KingsHelper.array_destination_stations_offline;
			}
			else
			{
				//Get Data From Database
				get_data_task=new GetDataTask();
				get_data_task.execute();
			}

			//spinner event
			spinner_class.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> ad,View view,int pos, long id)
	        	{
					SelectedClass();
	        	}
		
				public void onNothingSelected(AdapterView<?> ad) {}
			});

			spinner_quota.setOnItemSelectedListener(new OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> ad,View view,int pos, long id)
	        	{
					SelectedQuota();
	        	}
		
				public void onNothingSelected(AdapterView<?> ad) {}
			});

			//Trains image click
			img_train_search.setOnClickListener(new OnClickListener()
			{
				public void onClick(View view)
				{
					SearchTrain();
				}
			});

			//Date Image Clicked
			img_date.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					ShowDatePickerDialog();
				}
			});

			//Trains
			txt_trains.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					if(txt_trains.getText().length()>=0)
					{
						getSearchTrains(String.valueOf(s));
					}
					if(txt_trains.enoughToFilter())               
			        {
			            txt_trains.showDropDown();
			            txt_trains.bringToFront();
			        }
				}
			});

			// The clicked suggestion is the "number - name" string built in data_handler and is
			// compared by equality with train_full_name. When nothing matches, KingsHelper keeps
			// its earlier train id and name.
			txt_trains.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adapter_view, View view, int position, long id)
				{
					 String selected_train = (String)adapter_view.getItemAtPosition(position);
					 
					 for(int i=0;i<array_all_trains_offline.size();i++)
					 {
						 if(array_all_trains_offline.get(i).train_full_name.equals(selected_train))
						 {
							 KingsHelper.train_id=array_all_trains_offline.get(i).row_id;
							 KingsHelper.train_name=array_all_trains_offline.get(i).train_name.trim();
							 // Posted rather than called directly, so the dismissal runs after the
							 // current event and closes a dropdown that the text watcher reopened
							 // while the selection was being applied.
							 txt_trains.post(new Runnable()
								{ 
							        @Override 
							        public void run()
							        { 
							        	txt_trains.dismissDropDown(); 
							        } 
								}); 
							 break;
						 }
					 }
				}
			});


			//Source Station
			txt_source_trains.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					if(txt_source_trains.getText().length()>=0)
					{
						getSearchSourceStations(String.valueOf(s));
					}
					if(txt_source_trains.enoughToFilter())               
			        {
			            txt_source_trains.showDropDown();
			            txt_source_trains.bringToFront();
			        }
				}
			});

			// This listener is the only place in this class that sets
			// KingsHelper.source_station_id. Text typed without picking a suggestion leaves the
			// previous id in place, and GetOfflineTrainsTask queries with that id.
			txt_source_trains.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adapter_view, View view, int position, long id)
				{
					 String selected_source_station = (String)adapter_view.getItemAtPosition(position);
					 
					 for(int i=0;i<array_source_stations_offline.size();i++)
					 {
						 if(array_source_stations_offline.get(i).station_full_name.equals(selected_source_station))
						 {
							 KingsHelper.source_station_id=array_source_stations_offline.get(i).row_id;
							 KingsHelper.source_station_name=array_source_stations_offline.get(i).station_name.trim();
							 Log.e("Source Station ID ::", String.valueOf(KingsHelper.source_station_id));
							 txt_source_trains.post(new Runnable()
								{ 
							        @Override 
							        public void run()
							        { 
							        	txt_source_trains.dismissDropDown(); 
							        } 
								}); 
							 break;
						 }
					 }
				}
			});


			//Destination Station
			txt_destination_trains.addTextChangedListener(new TextWatcher()
			{
				public void afterTextChanged(Editable s) {}
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					if(txt_destination_trains.getText().length()>=0)
					{
						getSearchDestinationStations(String.valueOf(s));
					}
					if(txt_destination_trains.enoughToFilter())               
			        {
			            txt_destination_trains.showDropDown();
			            txt_destination_trains.bringToFront();
			        }
				}
			});

			// Sets KingsHelper.destination_station_id the same way. It also changes only when a
			// suggestion whose full name matches exactly is picked.
			txt_destination_trains.setOnItemClickListener(new OnItemClickListener()
			{
				public void onItemClick(AdapterView<?> adapter_view, View view, int position, long id)
				{
					 String selected_destination_station = (String)adapter_view.getItemAtPosition(position);
					 
					 for(int i=0;i<array_destination_stations_offline.size();i++)
					 {
						 if(array_destination_stations_offline.get(i).station_full_name.equals(selected_destination_station))
						 {
							 KingsHelper.destination_station_id=array_destination_stations_offline.get(i).row_id;
							 KingsHelper.destination_station_name=array_destination_stations_offline.get(i).station_name.trim();
							 txt_destination_trains.post(new Runnable()
								{ 
							        @Override 
							        public void run()
							        { 
							        	txt_destination_trains.dismissDropDown(); 
							        } 
								}); 
							 break;
						 }
					 }
				}
			});


			//search button click
			btn_search.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					//Method to find trains
					SearchTrainProcess();
				}
			});
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}

	//Get Search Trains Method
    protected void getSearchTrains(String entered_trains_name)
    {
        try
        {
        	//Clear previous entry
        	array_search_trains_offline.clear();
            if(entered_trains_name.length()>0)//if entered value more then zero
            {
            	//add search train to list
                for(int i=0;i<array_all_trains_offline.size();i++)
                {
                    if(array_all_trains_offline.get(i).train_full_name.trim().toLowerCase().contains(entered_trains_name.toLowerCase()))//checking trains full names
                    {
                    	array_search_trains_offline.add(array_all_trains_offline.get(i));
                    }
                }
            }
            else
            {
            	array_search_trains_offline.clear();
            }
            //sending message to handler
            data_handler.sendMessage(data_handler.obtainMessage(0));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }




    /**
     * Checks only that both station fields have text. When both are empty, the destination field
     * gets focus because it is the last one assigned to temp_view.
     */
    protected void SearchTrain()
    {
    	EditText temp_view=null;
    	boolean source_station_status,destination_station_status;

    	source_station_status=destination_station_status=false;


    	selected_source_station=txt_source_trains.getText().toString().trim();
        if(TextUtils.isEmpty(selected_source_station))//check if source station field is empty
		{
			txt_source_trains.setError(getString(R.string.error_field_required));
			temp_view=txt_source_trains;
			source_station_status=true;
		}
       
        selected_destination_station=txt_destination_trains.getText().toString().trim();
        if(TextUtils.isEmpty(selected_destination_station))//check if destination station field is empty
		{
			txt_destination_trains.setError(getString(R.string.error_field_required));
			temp_view=txt_destination_trains;
			destination_station_status=true;
		}


        if(source_station_status||destination_station_status)//if any error exists focus on that view/edit text
		{
        	temp_view.requestFocus();
		}
        else//if no error
		{
        	// A new task is needed for each search because an AsyncTask instance can be executed
        	// only once.
        	get_offline_trains_task=new GetOfflineTrainsTask();
        	get_offline_trains_task.execute();
		}
    }

    //trains list



    public void ShowTrainsDialog()
	{
		trains_dialog = new Dialog(SeatSearchActivity.this,R.style.TransparentBackground);
        trains_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        trains_dialog.setContentView(R.layout.dialog_trains);
        btn_ok = (Button)trains_dialog.findViewById(R.id.traindialog_btn_ok);
        txt_trains_dialog_header=(TextView) trains_dialog.findViewById(R.id.traindialog_txt_header);
        trains_dialog_trains_list=(ListView) trains_dialog.findViewById(R.id.trainlist_list);

        btn_ok.setTypeface(font_type);
        btn_ok.setText("OK");

        txt_trains_dialog_header.setTypeface(font_type);
        trains_dialog_header = "Trains";
        txt_trains_dialog_header.setText(trains_dialog_header);
		
		//array
		offline_all_trains_adapter = new OfflineAllTrainsAdapter(SeatSearchActivity.this, R.layout.offline_all_trains_row,array_offline_all_trains);
		//Setting adapter
		trains_dialog_trains_list.setAdapter(offline_all_trains_adapter);

		
		trains_dialog_trains_list.setOnItemClickListener(new OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				 String selected_train_name = array_offline_all_trains.get(position).train_full_name.trim();
				 // Setting the text fires the train field's watcher, which refilters the
				 // suggestions for the chosen name.
				 txt_trains.setText(selected_train_name.trim());
				 txt_trains.requestFocus();
				 // Moves the cursor to the end of the inserted name.
				 txt_trains.setSelection(txt_trains.getText().length());
				 trains_dialog.dismiss();
			}
		});

		btn_ok.setOnClickListener(new OnClickListener()
		{
			public void onClick(View view)
			{
				 trains_dialog.dismiss();

			}
		});

		trains_dialog.show();
	}



    /**
     * Validates the form, normalises each value, stores it in KingsHelper and opens the
     * availability screen. Any exception, for example from parsing the date, is caught below, and
     * nothing else happens.
     */
    protected void SearchTrainProcess()
	{
    	// temp_view ends at the last empty field in the order train, source, destination, and that
    	// field gets focus.
    	EditText temp_view=null;
    	boolean train_status,source_station_errors,destination_station_errors;
    	train_status=source_station_errors=destination_station_errors=false;

    	try
		{
	        selected_train = txt_trains.getText().toString().trim();
	        selected_train_number = txt_trains.getText().toString().trim();
			source_station = txt_source_trains.getText().toString().trim();
			destination_station = txt_destination_trains.getText().toString().trim();
	        
	        selected_source_station=txt_source_trains.getText().toString().trim();
	        selected_destination_station=txt_destination_trains.getText().toString().trim();
	        selected_date=et_date.getText().toString().trim();

			if(TextUtils.isEmpty(selected_train_number))//check if train number field is empty
			{
				txt_trains.setError(getString(R.string.error_field_required));
				temp_view=txt_trains;
				train_status=true;
			}

	        if(TextUtils.isEmpty(selected_source_station))//check if source station field is empty
			{
				txt_source_trains.setError(getString(R.string.error_field_required));
				temp_view=txt_source_trains;
				source_station_errors=true;
			}
	       
	        if(TextUtils.isEmpty(selected_destination_station))//check if destination station field is empty
			{
				txt_destination_trains.setError(getString(R.string.error_field_required));
				temp_view=txt_destination_trains;
				destination_station_errors=true;
			}

			//Date
			if(selected_date.length()==0)//if user does not select any date
			{
				//Current Date Time
				KingsClass.GetCurrentDateTime();// static class to get current date-time

				//selected date
				selected_date=KingsClass.current_date;//current date-time for find trains
			}
			//if user select any date
			else
			{
				// The parse and format round trip pads values written by onDateSet: day 5, month 3
				// arrives as "5-3-" plus the year and leaves as "05-03-" plus the year. This runs
				// before the focus step below, so a date that fails to parse ends the method
				// before any empty field is focused.
				Date date = new SimpleDateFormat("dd-MM-yyyy").parse(selected_date);
				sdf_for_seat_search = new SimpleDateFormat("dd-MM-yyyy");
				selected_date=sdf_for_seat_search.format(date);
			}
	        
	        
	        if(train_status||source_station_errors||destination_station_errors)//if any error exists focus on that view/edit text
			{
	        	temp_view.requestFocus();
			}
	        else
			{
				// charAt(0) cannot fail here, because an empty train field has already taken the
				// error branch. A leading letter picks the name-with-brackets form; anything else
				// picks the leading-number form.
				if(Character.isLetter(selected_train_number.charAt(0)))
				{
					// Takes at most five characters after the last '('. For "Rajdhani (12951)", '('
					// is at index 9, so substring(10, 15) gives "12951". With no '(' this becomes
					// substring(0, 5). Math.min keeps fewer characters after the '(' whole.
					selected_train_number=selected_train_number.substring(selected_train_number.lastIndexOf('(')+1, 	Math.min(selected_train_number.length(), selected_train_number.lastIndexOf('(') + 6));
				}
				else
				{
					// Keeps the first five characters, so "12951 - Rajdhani" gives "12951" and a
					// shorter text is kept whole.
					selected_train_number=selected_train_number.substring(0,Math.min(selected_train_number.length(), 5));
				}


				// The full station texts are saved before the split below cuts them down.
				KingsHelper.seatavailability_source_station_full=selected_source_station;//getting source station full name
				KingsHelper.seatavailability_destination_station_full=selected_destination_station;//getting destination station full name

				// split("-")[0] keeps the text before the first hyphen, so "ABC - Some Station"
				// becomes "ABC". Text without a hyphen is kept whole.
				selected_source_station=selected_source_station.split("-")[0].trim();
				selected_destination_station=selected_destination_station.split("-")[0].trim();
				
				// selected_class and selected_quota stay empty if their spinner has not reported a
				// selection.
				selected_class=selected_class.trim();
				selected_quota=selected_quota.trim();
				selected_date=selected_date.trim();
				
				//checking Internet Connection
				if(KingsClass.isOnline(SeatSearchActivity.this))
				{
					KingsHelper.seatavailability_train=selected_train.trim();
					KingsHelper.seatavailability_train_number=selected_train_number.trim();
					KingsHelper.seatavailability_train_source_station=source_station.trim();
					KingsHelper.seatavailability_train_destination_station=destination_station.trim();
					KingsHelper.seatavailability_source_station=selected_source_station.trim();
					KingsHelper.seatavailability_destination_station=selected_destination_station.trim();
					KingsHelper.seatavailability_date=selected_date.trim();
					KingsHelper.seatavailability_class=selected_class.trim();
					KingsHelper.seatavailability_quota=selected_quota.trim();
					// Full names are read by spinner position, while selected_class and
					// selected_quota hold only the part before the hyphen.
					KingsHelper.seatavailability_class_fullname=getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()].trim();
					KingsHelper.seatavailability_quota_fullname=getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()].trim();
					

					//go to Seat Availability Screen
					FindSeatScreen();

					//After Inserting Empty the field
					EmptyField();
				}
				else
				{
					//User doesn't have internet connection
					KingsClass.showInternetIssueDialog(SeatSearchActivity.this);
				}
			}
		}
		catch(Exception e) 
		{
			e.printStackTrace();
		}
	}



    /**
     * Its values are already trimmed by SearchTrainProcess, so repeating these writes changes
     * nothing there.
     */
    protected void FindSeatScreen()
    {
    	KingsHelper.seatavailability_date=selected_date;
		KingsHelper.seatavailability_class=selected_class;
		KingsHelper.seatavailability_quota=selected_quota;
		KingsHelper.seatavailability_class_fullname=getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()].trim();//getClass full name
		KingsHelper.seatavailability_quota_fullname=getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()].trim();//getQuota full name
		SeatAvailabilityScreen();
    }

    private void SeatAvailabilityScreen()
	{
		Intent i=new Intent(SeatSearchActivity.this,SeatAvailabilityActivity.class);
		startActivity(i);

		// Slide-in from the right, which BackScreen reverses.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

    /**
     * Clears the three autocomplete fields and the date. Each setText fires a watcher, which
     * empties that field's search list. The spinners and the ids stored in KingsHelper are not
     * reset.
     */
    protected void EmptyField()
	{
		txt_trains.setText("");
		txt_source_trains.setText("");
		txt_destination_trains.setText("");
		et_date.setText("");
		txt_source_trains.requestFocus();
	}

    /**
     * Keeps the text before the first hyphen of the selected class entry, so an entry like "SL -
     * Sleeper" yields "SL"; SelectedQuota does the same for quotas.
     */
    protected void SelectedClass()
	{
		selected_class=getResources().getStringArray(R.array.class_array)[spinner_class.getSelectedItemPosition()];
		selected_class=selected_class.split("-")[0];
		selected_class=selected_class.trim();
		Log.e("Class :: ",selected_class);
	}

    protected void SelectedQuota()
	{
		selected_quota=getResources().getStringArray(R.array.quota_array)[spinner_quota.getSelectedItemPosition()];
		selected_quota=selected_quota.split("-")[0];
		selected_quota=selected_quota.trim();
		Log.e("Quota :: ",selected_quota);
	}

    protected void ShowDatePickerDialog()
    {
    	// The picker opens on the current day.
    	calendar_now = Calendar.getInstance();
        material_date_picker = DatePickerDialog.newInstance(SeatSearchActivity.this, calendar_now.get(Calendar.YEAR), calendar_now.get(Calendar.MONTH), calendar_now.get(Calendar.DAY_OF_MONTH));
        material_date_picker.setThemeDark(false);
        material_date_picker.vibrate(false);
        material_date_picker.show(getFragmentManager(), "Datepickerdialog");
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day)
    {
        // The callback month is zero-based, hence +1. Day 7 of month 0 gives "7-1-" plus the year,
        // without padding; SearchTrainProcess adds the padding.
        selected_date=day+"-"+(month+1)+"-"+year;
        et_date.setText(selected_date);
    }




    //Get Search Source Stations Method
    protected void getSearchSourceStations(String entered_station_name)
    {
        try
        {
        	//Clear previous entry
        	array_search_source_stations_offline.clear();
            if(entered_station_name.length()>0)//if entered value more then zero
            {
            	//add search station to list
                for(int i=0;i<array_source_stations_offline.size();i++)
                {
                    if(array_source_stations_offline.get(i).station_full_name.trim().toLowerCase().contains(entered_station_name.toLowerCase()))//checking source station full names
                    {
                    	array_search_source_stations_offline.add(array_source_stations_offline.get(i));
                    }
                }
            }
            else
            {
            	array_search_source_stations_offline.clear();
            }
            //sending message to handler
            data_handler.sendMessage(data_handler.obtainMessage(1));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }



   //Get Search Destination Stations Method
    protected void getSearchDestinationStations(String entered_station_name)
    {
        try
        {
        	//Clear previous entry
        	array_search_destination_stations_offline.clear();
            if(entered_station_name.length()>0)//if entered value more then zero
            {
            	//add search station to list
                for(int i=0;i<array_destination_stations_offline.size();i++)
                {
                    if(array_destination_stations_offline.get(i).station_full_name.trim().toLowerCase().contains(entered_station_name.toLowerCase()))//checking destination station full names
                    {
                    	array_search_destination_stations_offline.add(array_destination_stations_offline.get(i));
                    }
                }
            }
            else
            {
            	array_search_destination_stations_offline.clear();
            }
            //sending message to handler
            data_handler.sendMessage(data_handler.obtainMessage(2));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }



	 /**
	  * onPreExecute and onPostExecute run on the main thread around the queries in doInBackground.
	  * The String result is always null and unused. The loaded lists are assigned only to this
	  * activity's fields, not to KingsHelper.
	  */
	 public class GetDataTask extends AsyncTask<String, Void, String> 
	{
		public GetDataTask()
		{
			
		}
		protected void onPreExecute()
		{
			showProgressBar();
		}

		@Override
		public String doInBackground(String... params)
		{
			try
			{
				// If a query below throws, the lists it and the later queries would have replaced
				// stay as the cleared, empty lists.
				array_all_trains_offline.clear();
				array_source_stations_offline.clear();
				array_destination_stations_offline.clear();

				array_all_trains_offline=(ArrayList<OfflineAllTrainsClass>) offline_sqlite_function_adapter.getAllTrains();
				array_source_stations_offline=(ArrayList<OfflineAllSourceStationsClass>) offline_sqlite_function_adapter.getAllSourceStations();
				array_destination_stations_offline=(ArrayList<OfflineAllDestinationStationsClass>) offline_sqlite_function_adapter.getAllDestinationStations();

			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
	    protected void onPostExecute(final String success)
	    {
			dismissProgressBar();
	    }

	}

	 /**
	  * Queries by the station ids stored in KingsHelper by the dropdown clicks.
	  */
	 public class GetOfflineTrainsTask extends AsyncTask<String, Void, String>
	 {
		 public GetOfflineTrainsTask()
		 {

		 }
		 protected void onPreExecute()
		 {
			 showProgressBar();
		 }

		 @Override
		 public String doInBackground(String... params)
		 {
			 try
			 {
				 array_offline_all_trains.clear();
				 array_offline_all_trains=(ArrayList<OfflineAllTrainsClass>) offline_sqlite_function_adapter.getAllTrainsBetweenStation(KingsHelper.source_station_id,KingsHelper.destination_station_id);
			 }
			 catch(Exception e)
			 {
				 e.printStackTrace();
			 }
			 return null;
		 }

		 @Override
		 protected void onPostExecute(final String success)
		 {
			 dismissProgressBar();

			 // An empty result shows no dialog and no message, only the hidden indicator.
			 if(array_offline_all_trains.size()>0)
			 {
				 ShowTrainsDialog();
			 }
		 }
	 }

	 /**
	  * The Handler is created during construction on the main thread, so every case below runs
	  * there and may touch views. Message codes 0, 1 and 2 match the three filter methods. When a
	  * filtered list is empty, the previous adapter stays in place.
	  */
	 private Handler data_handler=new Handler()
	 {
		 public void handleMessage(Message msg)
		 {
			 switch(msg.what)
			 {
				 case 0:
					 Log.e(TAG, "Trains Data...");

					 if(array_search_trains_offline.size()>0)
					 {
						 trains_array=new String[array_search_trains_offline.size()];
						 for(int pos=0;pos<array_search_trains_offline.size();pos++)
						 {
							 // This "number - name" string is what the train item click listener
							 // compares against train_full_name.
							 trains_array[pos] = array_search_trains_offline.get(pos).train_no.trim()+" - "+array_search_trains_offline.get(pos).train_name.trim();

						 }
						 // A fresh adapter over the current matches replaces the old one on each
						 // message.
						 all_trains_adapter= new ArrayAdapter<String>(SeatSearchActivity.this,android.R.layout.select_dialog_item,trains_array);
						 txt_trains.setThreshold(3);
						 txt_trains.setAdapter(all_trains_adapter);
						 // Shown only once the threshold of three characters is typed.
						 if(txt_trains.enoughToFilter())
						 {
							 txt_trains.showDropDown();
						 }
					 }
					 // Each case hides the indicator, including when there were no matches.
					 dismissProgressBar();
					 break;

				 case 1:
					 Log.e(TAG, "Source Stations Data...");

					 if(array_search_source_stations_offline.size()>0)
					 {
						 source_station_array=new String[array_search_source_stations_offline.size()];
						 for(int pos=0;pos<array_search_source_stations_offline.size();pos++)
						 {
							 // Stations are shown as "code - name". SearchTrainProcess later keeps
							 // the part before the first hyphen.
							 source_station_array[pos] = array_search_source_stations_offline.get(pos).station_code.trim()+" - "+array_search_source_stations_offline.get(pos).station_name.trim();
						 }
						 source_station_adapter= new ArrayAdapter<String>(SeatSearchActivity.this,android.R.layout.select_dialog_item,source_station_array);
						 txt_source_trains.setThreshold(3);
						 txt_source_trains.setAdapter(source_station_adapter);
						 if(txt_source_trains.enoughToFilter())
						 {
							 txt_source_trains.showDropDown();
						 }
					 }
					 dismissProgressBar();
					 break;

				 case 2:
					 Log.e(TAG, "Destination Stations Data...");

					 if(array_search_destination_stations_offline.size()>0)
					 {
						 destination_station_array=new String[array_search_destination_stations_offline.size()];
						 for(int pos=0;pos<array_search_destination_stations_offline.size();pos++)
						 {
							 destination_station_array[pos] = array_search_destination_stations_offline.get(pos).station_code.trim()+" - "+array_search_destination_stations_offline.get(pos).station_name.trim();
						 }

						 destination_station_adapter= new ArrayAdapter<String>(SeatSearchActivity.this,android.R.layout.select_dialog_item,destination_station_array);
						 txt_destination_trains.setThreshold(3);
						 txt_destination_trains.setAdapter(destination_station_adapter);
						 if(txt_destination_trains.enoughToFilter())
						 {
							 txt_destination_trains.showDropDown();
						 }
					 }
					 dismissProgressBar();
					 break;

				 // Hides the indicator and does nothing else.
				 case 99:
					 dismissProgressBar();
					 break;

				 default:
					 break;

			 }

		 }
	 };


	 /**
	  * Reads font_type, so it must run after the typeface is loaded. The up arrow it enables is
	  * handled as android.R.id.home in onOptionsItemSelected.
	  */
	 private void setupActionbar()
		{
			Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar_actionbar);
			txt_actionTitle=(TextView)findViewById(R.id.toolbar_title);
		    txt_actionTitle.setTypeface(font_type);
		    txt_actionTitle.setText("Seat Availability");

			setSupportActionBar(toolbar);
		    actionBar = getSupportActionBar();
		    actionBar.setDisplayShowTitleEnabled(false);//Hide app name
		    actionBar.setDisplayHomeAsUpEnabled(true); //Enable up button
		}


	    /**
	     * Called only when ads are enabled and the device was online during setup. Closing the
	     * interstitial calls BackScreen, so a shown interstitial ends the activity when it is
	     * dismissed.
	     */
	    private void LoadAd()
	    {
	    	//Banner ad
			admob_banner_view=(AdView) findViewById(R.id.banner_ad);
			banner_adRequest=new AdRequest.Builder().build();
			admob_banner_view.loadAd(banner_adRequest);//loading banner ads

			//Interstitial ad
			admob_interstitial = new InterstitialAd(this);
			admob_interstitial.setAdUnitId(KingsHelper.admob_interstial_ad_unit);
			interstitial_adRequest=new AdRequest.Builder().build();            
			admob_interstitial.loadAd(interstitial_adRequest);//loading interstitial ad
			admob_interstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					Log.e("Ad mob","Ad loading...");
				}
				
				@Override
				public void onAdFailedToLoad(int errorCode)
				{
					Log.e("Ad mob","Ad Failed to Load...");
				}
				
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();
					Log.e("Admob ad ::","Ad Closed by user....");
					 //back screen
					BackScreen();					
				}
				
				@Override
				public void onAdOpened()
				{
					super.onAdOpened();
					Log.e("AdMob::", "Admob ad Opened...");
				}
				
				@Override
				public void onAdLeftApplication()
				{
					super.onAdLeftApplication();
					Log.e("AdMob::", "Admob left application...");
				}
			});
	    }

	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) 
		{
	    	// Inflates R.menu.blank_menu.
	    	MenuInflater inflater = getMenuInflater();
	        inflater.inflate(R.menu.blank_menu, menu);
	        return true;
		}

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item)
	    {
	    	// Handle presses on the action bar items
	        switch (item.getItemId())
	        {
	            // The up arrow follows the same path as onBackPressed.
	            case android.R.id.home:
	            	if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))//if not pro version
	    			{
	            		//Show Interstitial Ad
	            		ShowInterstitialAd();
	    			}
	            	else
	            	{
	            		//back screen
						BackScreen();
	            	}
	            	break;

	            default:
	            	break;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	    @Override
	    public void onBackPressed()
	    {
			// The interstitial or BackScreen finishes the activity.
			if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))//if not pro version
			{
				//Show Interstitial Ad
				ShowInterstitialAd();
			}
			else
			{
				//back screen
				BackScreen();
			}
	     }


	    /**
	     * Three cases: no ad object (ads disabled or offline at setup), not yet loaded, or loaded.
	     * Only the loaded case leaves finishing to onAdClosed; the other two finish at once.
	     */
	    private void ShowInterstitialAd()
	    {
	    	if(admob_interstitial!=null)//if ad not null
	    	{
	    		if(admob_interstitial.isLoaded())//if ad loaded
				{
					admob_interstitial.show();
				}
				else//if ad not loaded
				{
					//back screen
					BackScreen();
				}
	    	}
	    	else//if ad null
	    	{
	    		//back screen
				BackScreen();
	    	}
	    }


	    /**
	     * finish followed by the slide-out transition that mirrors the one used when opening the
	     * availability screen.
	     */
	    private void BackScreen()
	    {
	    	SeatSearchActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	    }


	    /**
	     * The null check covers calls made when setview threw before the indicator was found.
	     */
	    public void showProgressBar()
		{
			if(av_loadingview!=null)
			{
				av_loadingview.setVisibility(View.VISIBLE);
				av_loadingview.smoothToShow();
			}
		}

	    public void dismissProgressBar()
		{
			if(av_loadingview!=null)
			{
				// Hidden both immediately and through the view's hide animation.
				av_loadingview.setVisibility(View.GONE);
				av_loadingview.smoothToHide();
			}
		}


}
