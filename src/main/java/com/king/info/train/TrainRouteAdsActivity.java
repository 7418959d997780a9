/*
 * Fetches one train's route and schedule from a web API, shows its stops, running days and coach
 * classes, and mixes native ads into the stop list. setview binds the views and, when online,
 * starts GetTrainRouteTask, which parses the JSON response into a single TrainRouteAllData stored
 * in array_train_route_all. It then posts message 0 to data_handler, or 99 on any failure. On the
 * main thread, message 0 sets the title line, sets each day and class tile's background through
 * FillDays and FillClasses, and fills the RecyclerView. Unless the REMOVE_ADS flag is set,
 * loadNativeAd then requests ads one at a time, and insertAdsInMenuItems spreads them through that
 * same stop list before the adapter is rebuilt.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.king.info.train.adapter.TrainRouteAdapter;
import com.king.info.train.classes.TrainRouteAllData;
import com.king.info.train.classes.TrainRouteClassesData;
import com.king.info.train.classes.TrainRouteDaysData;
import com.king.info.train.classes.TrainRoutesData;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainRouteAdsActivity extends AppCompatActivity
{
		
	String TAG="TrainRouteScreen ::";
	/**
	 * Public static handle to the most recently created instance, set in setview and cleared in
	 * onDestroy only while it still points at the instance being destroyed.
	 */
	public static Activity train_route_activity;
	Typeface font_type;
	TextView txt_actionTitle;
	ActionBar actionBar;
	
	AVLoadingIndicatorView av_loadingview;

	/**
	 * Created and started once from setview, and only when a connection is available, so it stays
	 * null when the offline dialog is shown instead.
	 */
	GetTrainRouteTask get_train_route_task;
	
	/**
	 * Holds at most one TrainRouteAllData: the background task clears the list, adds the parsed
	 * result and only then posts message 0, so the handler reads a complete entry.
	 */
	ArrayList<Object> array_train_route_all=new ArrayList<Object>();
	/**
	 * The handler replaces this with the model's Object list of stops, and loadNativeAd later
	 * inserts NativeAd objects into it, so it mixes TrainRoutesData and NativeAd elements.
	 */
	ArrayList<Object> array_train_routes=new ArrayList<Object>();
	/**
	 * Replaced in the handler by the parsed class list, and read by FillClasses.
	 */
	ArrayList<Object> array_train_classes=new ArrayList<Object>();
	/**
	 * Replaced in the handler by the parsed day list, and read by FillDays.
	 */
	ArrayList<Object> array_train_days=new ArrayList<Object>();
	
	/**
	 * Assigned on the background thread. Inside the route loop of doInBackground, a local
	 * TrainRoutesData with the same name hides this field.
	 */
	TrainRouteAllData train_route_data;
	
	RelativeLayout rel_coach_layout_fc,rel_coach_layout_3e,rel_coach_layout_cc,rel_coach_layout_sl,
					rel_coach_layout_2s,rel_coach_layout_2a,rel_coach_layout_3a,rel_coach_layout_1a;
		
	TextView txt_fc,txt_3e,txt_cc,txt_sl,txt_2s,txt_2a,txt_3a,txt_1a;
	TextView txt_sunday,txt_monday,txt_tuesday,txt_wednesday,txt_thursday,txt_friday,txt_saturday;
	RelativeLayout rel_day_layout_sunday,rel_day_layout_monday,rel_day_layout_tuesday,rel_day_layout_wednesday,
					rel_day_layout_thursday,rel_day_layout_friday,rel_day_layout_saturday;
		
	RecyclerView mRecyclerView;
	/**
	 * Set once when the stops first appear, then replaced by a fresh adapter over the same list
	 * after the ads are inserted.
	 */
	RecyclerView.Adapter trains_adapter_ads;
		
	TextView txt_train_info;
	String train_info;
	
	/**
	 * Hidden in setview, and shown when the response has no stops or the fetch or parse fails.
	 */
	TextView lbl_no_data;
	
	/**
	 * This Handler is created with the activity on the main thread, so the background task posts
	 * messages here to touch views. what 0 shows the parsed data, what 99 hides the progress
	 * indicator and shows the no-data label, as the fetch or parse failed.
	 */
	private Handler data_handler=new Handler()
	{
	   // Runs on the main thread, so every view change after the network call happens here rather
	   // than in doInBackground.
	   public void handleMessage(Message msg) 
 	   {
		  switch (msg.what) 
	      {
	       case 0: //Load data in List
	    	   
 		       Log.e(TAG, "Trains Data...");
 		       // The background task adds its single entry before it sends message 0, so index 0
 		       // below is the parsed train.
 		       if(array_train_route_all.size()>0)
 		       {
 		    	   TrainRouteAllData train_all_data=(TrainRouteAllData) array_train_route_all.get(0);
 		    	   
 		    	   // Both parts are trimmed and joined with a spaced dash. For example, number N
 		    	   // and name X give "N - X".
 		    	   train_info=train_all_data.train_num.trim()+" - "+train_all_data.train_name.trim();
 		    	   txt_train_info.setText(train_info);
 		    	   
 		    	   // These lists are the Object variants filled alongside the typed ones.
 		    	   // Inserting ads here changes the model's list, not a copy.
 		    	   array_train_routes=train_all_data.array_train_route_data_ads;
 		    	   array_train_classes=train_all_data.array_train_classes_ads;
 		    	   array_train_days=train_all_data.array_train_route_days_ads;
 		    	   
 		    	   // The setters run only for non-empty JSON arrays, so these lists may be unset
 		    	   // or empty. Their tiles then keep the backgrounds the layout gives them.
 		    	   if(array_train_days!=null && array_train_days.size()>0)
 		    	   {
 		    		  FillDays();  
 		    	   }
 		    	   
 		    	  if(array_train_classes!=null && array_train_classes.size()>0)
 		    	  {
 		    		 FillClasses();
 		    	  }
 		    	   
 		    	  if(array_train_routes!=null)
  	    		  {
  	    			  if(array_train_routes.size()>0)
  	    			  {
  	    				// At least one stop, so the label stays hidden and the list shows the
  	    				// stops at once, before any ad arrives.
  	    				lbl_no_data.setVisibility(View.GONE);
  	    				
  	    				// The adapter receives the same list object that insertAdsInMenuItems
  	    				// later grows, which is why loadNativeAd builds a new adapter when it
  	    				// finishes.
  	    				trains_adapter_ads=new TrainRouteAdapter(TrainRouteAdsActivity.this,array_train_routes);
  	    				mRecyclerView.setAdapter(trains_adapter_ads);
  	    				
  	    				// Ads are requested only when the stored REMOVE_ADS flag is false and the
  	    				// device is still online at this point. Otherwise the list stays ad-free.
  	    				if(!FastSave.getInstance().getBoolean("REMOVE_ADS"))
  	    				{
  	    					if(KingsClass.isOnline(TrainRouteAdsActivity.this))
		    				{
		    					loadNativeAd(0);
		    				}
  	    				}
													
  	    			  }
  	    			  else
  	    			  {
  	    				  // An empty route array and a missing route list both fall through to the
  	    				  // no-data label.
  	    				  lbl_no_data.setVisibility(View.VISIBLE);
  	    			  }
  	    			  
  	    		  }
 		       	  else
 		       	  {
 		       		lbl_no_data.setVisibility(View.VISIBLE);   
 		       	  } 
 		       }
	    	   
	    	   break;
	         
	    	   
	       // Sent from doInBackground when the response can't be parsed or a required key is
	       // absent. The progress indicator is hidden here as well as in onPostExecute.
	       case 99: // Hide progress, show no data
	    	   dismissProgressBar();  
	    	   lbl_no_data.setVisibility(View.VISIBLE);
       	       break;
       }
    }
  };
    
   /*
   * Ads Objects
   * */
   int NUMBER_OF_ADS = 2;
   /**
    * Filled by the ad callbacks in loadNativeAd, one element per successful load, and read once
    * the last request ends. NUMBER_OF_ADS above caps how many requests are made.
    */
   private List<NativeAd> mNativeAds=new ArrayList<NativeAd>();
   
    	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// All view binding, and the start of the network fetch, happen in setview.
		setview();
	}

	@Override
	protected void onDestroy()
	{
		// Kept when a newer instance has already replaced it.
		if(train_route_activity==this)
		{
			train_route_activity=null;
		}
		super.onDestroy();
	}

	private void setview() 
	{
		setContentView(R.layout.activity_train_route_ads);
		
		// Set before anything else can fail, so the static handle points at this screen as soon as
		// its layout exists.
		train_route_activity=TrainRouteAdsActivity.this;
		
		/* ======= Font Type Face =======*/
		font_type=Typeface.createFromAsset(getAssets(), KingsHelper.font_path);
		
		// Runs after font_type is loaded because setupActionbar applies that typeface to the
		// toolbar title.
		setupActionbar();
		
		av_loadingview=(AVLoadingIndicatorView) findViewById(R.id.av_loading);
		// Starts hidden. GetTrainRouteTask.onPreExecute shows it when the fetch begins.
		av_loadingview.setVisibility(View.GONE);
		
		txt_train_info=(TextView) findViewById(R.id.route_txt_traininfo);
		
		rel_coach_layout_fc=(RelativeLayout) findViewById(R.id.route_rel_fc);
		rel_coach_layout_3e=(RelativeLayout) findViewById(R.id.route_rel_3e);
		rel_coach_layout_cc=(RelativeLayout) findViewById(R.id.route_rel_cc);
		rel_coach_layout_sl=(RelativeLayout) findViewById(R.id.route_rel_sl);
		rel_coach_layout_2s=(RelativeLayout) findViewById(R.id.route_rel_2s);
		rel_coach_layout_2a=(RelativeLayout) findViewById(R.id.route_rel_2a);
		rel_coach_layout_3a=(RelativeLayout) findViewById(R.id.route_rel_3a);
		rel_coach_layout_1a=(RelativeLayout) findViewById(R.id.route_rel_1a);
		
		txt_fc=(TextView) findViewById(R.id.route_txt_fc);
		txt_3e=(TextView) findViewById(R.id.route_txt_3e);
		txt_cc=(TextView) findViewById(R.id.route_txt_cc);
		txt_sl=(TextView) findViewById(R.id.route_txt_sl);
		txt_2s=(TextView) findViewById(R.id.route_txt_2s);
		txt_2a=(TextView) findViewById(R.id.route_txt_2a);
		txt_3a=(TextView) findViewById(R.id.route_txt_3a);
		txt_1a=(TextView) findViewById(R.id.route_txt_1a);
		
		rel_day_layout_sunday=(RelativeLayout) findViewById(R.id.route_rel_sunday);
		rel_day_layout_monday=(RelativeLayout) findViewById(R.id.route_rel_monday);
		rel_day_layout_tuesday=(RelativeLayout) findViewById(R.id.route_rel_tuesday);
		rel_day_layout_wednesday=(RelativeLayout) findViewById(R.id.route_rel_wednesday);
		rel_day_layout_thursday=(RelativeLayout) findViewById(R.id.route_rel_thursday);
		rel_day_layout_friday=(RelativeLayout) findViewById(R.id.route_rel_friday);
		rel_day_layout_saturday=(RelativeLayout) findViewById(R.id.route_rel_saturday);
		
		txt_sunday=(TextView) findViewById(R.id.route_txt_sunday);
		txt_monday=(TextView) findViewById(R.id.route_txt_monday);
		txt_tuesday=(TextView) findViewById(R.id.route_txt_tuesday);
		txt_wednesday=(TextView) findViewById(R.id.route_txt_wednesday);
		txt_thursday=(TextView) findViewById(R.id.route_txt_thursday);
		txt_friday=(TextView) findViewById(R.id.route_txt_friday);
		txt_saturday=(TextView) findViewById(R.id.route_txt_saturday);
	
		mRecyclerView = (RecyclerView) findViewById(R.id.route_recyclerview);
		// The item views are declared to have a fixed size, and the LinearLayoutManager below lays
		// the stops out as a vertical list.
		mRecyclerView.setHasFixedSize(true);
		LinearLayoutManager layoutManager=new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(layoutManager);
		
		lbl_no_data=(TextView) findViewById(R.id.display_lbl_nodata);
		lbl_no_data.setTypeface(font_type);
		// Hidden until the handler learns whether there are stops to show.
		lbl_no_data.setVisibility(View.GONE);
		
		txt_train_info.setTypeface(font_type);
		
		txt_fc.setTypeface(font_type);
		txt_3e.setTypeface(font_type);
		txt_cc.setTypeface(font_type);
		txt_sl.setTypeface(font_type);
		txt_2s.setTypeface(font_type);
		txt_2a.setTypeface(font_type);
		txt_3a.setTypeface(font_type);
		txt_1a.setTypeface(font_type);
		
		txt_sunday.setTypeface(font_type);
		txt_monday.setTypeface(font_type);
		txt_tuesday.setTypeface(font_type);
		txt_wednesday.setTypeface(font_type);
		txt_thursday.setTypeface(font_type);
		txt_friday.setTypeface(font_type);
		txt_saturday.setTypeface(font_type);
		
		// The fetch starts only with a connection. Offline, the screen keeps its empty layout and
		// shows a dialog instead.
		if(KingsClass.isOnline(this))
		{
			get_train_route_task=new GetTrainRouteTask();
			get_train_route_task.execute();
		}
		else
		{
			KingsClass.showInternetIssueDialog(this);
		}
	}
	
	protected void FillClasses() 
	{
		// Each class entry updates at most one of the eight coach tiles. A code outside FC, 3E,
		// CC, SL, 2S, 2A, 3A and 1A changes nothing, and for a repeated code the last entry wins.
		for(int i=0;i<array_train_classes.size();i++)
		{
			TrainRouteClassesData class_data=(TrainRouteClassesData)array_train_classes.get(i);
			
			String code=class_data.train_class_code.trim();
			// Codes are compared case-insensitively, so "fc" and "FC" pick the same tile.
			if(code.equalsIgnoreCase("FC"))
			{
				// Only an availability of "Y", in any case, marks the tile on. The "-" default set
				// for a missing key shows as off.
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_fc.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_fc.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			else if(code.equalsIgnoreCase("3E"))
			{
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_3e.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_3e.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			// This chain mixes else-if and plain if, but the codes are distinct strings, so a
			// single entry still matches one branch at most.
			if(code.equalsIgnoreCase("CC"))
			{
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_cc.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_cc.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equalsIgnoreCase("SL"))
			{
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_sl.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_sl.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equalsIgnoreCase("2S"))
			{
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_2s.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_2s.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equalsIgnoreCase("2A"))
			{
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_2a.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_2a.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equalsIgnoreCase("3A"))
			{
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_3a.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_3a.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equalsIgnoreCase("1A"))
			{
				if(class_data.class_available.trim().equalsIgnoreCase("Y"))
				{
					rel_coach_layout_1a.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_coach_layout_1a.setBackgroundResource(R.drawable.days_off_background);
				}
			}
		}
	}

	protected void FillDays() 
	{
		// Each day entry updates at most one of the seven day tiles. Unknown codes are ignored,
		// and for a repeated code the last entry wins.
		for(int i=0;i<array_train_days.size();i++)
		{
			TrainRouteDaysData day_data=(TrainRouteDaysData)array_train_days.get(i);
			
			String code=day_data.train_day_code.trim();
			// Unlike FillClasses, day codes and the runs flag are compared case-sensitively, so
			// only the exact strings "SUN" and "Y" match here.
			if(code.equals("SUN"))
			{
				if(day_data.train_runs.trim().equals("Y"))
				{
					rel_day_layout_sunday.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_day_layout_sunday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			else if(code.equals("MON"))
			{
				if(day_data.train_runs.trim().equals("Y"))
				{
					rel_day_layout_monday.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_day_layout_monday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equals("TUE"))
			{
				if(day_data.train_runs.trim().equals("Y"))
				{
					rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equals("WED"))
			{
				if(day_data.train_runs.trim().equals("Y"))
				{
					rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equals("THU"))
			{
				if(day_data.train_runs.trim().equals("Y"))
				{
					rel_day_layout_thursday.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_day_layout_thursday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equals("FRI"))
			{
				if(day_data.train_runs.trim().equals("Y"))
				{
					rel_day_layout_friday.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_day_layout_friday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			if(code.equals("SAT"))
			{
				if(day_data.train_runs.trim().equals("Y"))
				{
					rel_day_layout_saturday.setBackgroundResource(R.drawable.days_on_background);
				}
				else
				{
					rel_day_layout_saturday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
		}
	}
	


	/*
	 * ADS PART
	 * */
	
	private void loadNativeAd(final int adLoadCount)
    {
		
		// The number of requests scales with the stop count: with 23 stops, 23 / 5 gives 4. With 5
		// or fewer stops the value stays as it is, 2 at first. The list is not grown until the
		// last call, so every recursive call reads the same size.
		if(array_train_routes.size()>5)
		{
			NUMBER_OF_ADS=array_train_routes.size()/5;
		}
       
		// Base case of the request chain: the count reaches the limit once every earlier request
		// has reported back, loaded or failed.
		if (adLoadCount >= NUMBER_OF_ADS) 
        {
            // All ad requests are done, spread the loaded ads evenly over the items list
            insertAdsInMenuItems();
            
            if(trains_adapter_ads!=null)
     	  	{
     	  		trains_adapter_ads=null;
     	  	}
            
            // A new adapter over the grown list makes the RecyclerView show the inserted ads.
            trains_adapter_ads=new TrainRouteAdapter(TrainRouteAdsActivity.this, array_train_routes);
  	    	mRecyclerView.setAdapter(trains_adapter_ads);
  	    	// Hides the indicator again. onPostExecute already hid it when the fetch finished.
  	    	dismissProgressBar();
        	
            return;
        }
        
        // A fresh AdLoader is built for each step. It accepts either native format and reports
        // back through exactly one of the three callbacks below.
        AdLoader.Builder builder = new AdLoader.Builder(this, KingsHelper.admob_nativeadvance_ad_unit);
        
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener()
        {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) 
            {
                // A native ad loaded successfully, check if the ad loader has finished loading
                // and if so, insert the ads into the list.
                mNativeAds.add(ad);
                // Moving on from inside the callback keeps the requests strictly one after
                // another, each started only when the previous one has answered.
                loadNativeAd(adLoadCount + 1);
            }
        })
        
        .forContentAd(new NativeContentAd.OnContentAdLoadedListener()
        {
            @Override
            public void onContentAdLoaded(NativeContentAd ad) 
            {
                // A native ad loaded successfully, check if the ad loader has finished loading
                // and if so, insert the ads into the list.
                mNativeAds.add(ad);
                loadNativeAd(adLoadCount + 1);
            }
            
        })
        .withAdListener(new AdListener() 
        {
            @Override
            public void onAdFailedToLoad(int errorCode) 
            {
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                      + " load another.");
                
                // A failed load still advances the count, so after NUMBER_OF_ADS callbacks the
                // chain ends even if no ad loaded.
                loadNativeAd(adLoadCount + 1);
            }
            
        })
        .build().loadAd(new AdRequest.Builder().build());
    }
	
	/**
     * Inserts the loaded {@code NativeAd}s into the items list.
     */
    private void insertAdsInMenuItems() 
    {
        // With no ads loaded, the stop list stays as it is.
        if (mNativeAds.size() <= 0) 
        {
            return;
        }
        
        // The spacing is the stop count divided by the ad count, plus one for the ad itself. For
        // example, 20 stops and 4 ads give an offset of 6, so ads land at indexes 0, 6, 12 and 18
        // of the growing list, which ends with 24 entries.
        int offset = (array_train_routes.size() / mNativeAds.size()) + 1;
        int index = 0;
        
        for (NativeAd ad: mNativeAds) 
        {
            // Each insert shifts later stops by one, and the offset already counts that shift. The
            // k-th ad's index k times offset never exceeds the list's size at that moment, so add
            // never goes out of range.
            array_train_routes.add(index, ad);
            index = index + offset;
        }
    }


   /*
    * ACTIONBAR PART 
    * */
    
    private void setupActionbar() 
    {
   	   // The toolbar views come from the layout set in setview, so this must run after
   	   // setContentView.
   	   Toolbar tool_bar=(Toolbar) findViewById(R.id.toolbar_actionbar);
   	   txt_actionTitle=(TextView) findViewById(R.id.toolbar_title);
   	   txt_actionTitle.setTypeface(font_type);
   	   
   	   txt_actionTitle.setText("Train Route/Schedule");
   	   
   	   setSupportActionBar(tool_bar);
   	   actionBar =getSupportActionBar();
   	   // The built-in title is hidden, and the text set above on the custom TextView is shown in
   	   // its place.
   	   actionBar.setDisplayShowTitleEnabled(false);
   	   // Enabling the up arrow produces the android.R.id.home item that onOptionsItemSelected
   	   // handles.
   	   actionBar.setDisplayHomeAsUpEnabled(true);
   	   
    }
	
    @Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
      // Returning true makes the inflated menu shown, even though the toolbar here needs only the
      // up arrow.
      getMenuInflater().inflate(R.menu.blank_menu, menu);
      return true;
    }
	
    @Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
       // Handle presses on the action bar items
       switch (item.getItemId()) 
	   {
		 // The up arrow closes the screen with the same slide animation as the back key. The
		 // result is still passed on to the superclass.
		 case android.R.id.home:
			 BackScreen();
			 break; 
	   }
	   return super.onOptionsItemSelected(item);
    }
    
    public void showProgressBar()
	 {
		 // Checked because the indicator field is assigned only in setview.
		 if(av_loadingview!=null)
		 {
			 av_loadingview.setVisibility(View.VISIBLE);
			 // The view is made visible first so that the smooth show animation can be seen.
			 av_loadingview.smoothToShow();
		 }
	 }
	
	 public void dismissProgressBar()
	 {
	   	 if(av_loadingview!=null)
	   	 {
	   		 // Checked because the indicator field is assigned only in setview.
	   		 av_loadingview.setVisibility(View.GONE);
	   		 av_loadingview.smoothToHide();
	   	 }
	 }
		
	@Override
	public void onBackPressed() 
	{
		// The superclass handles the back press first. BackScreen then calls finish and applies
		// the slide-out animation.
		super.onBackPressed();
		BackScreen();
	}
	
	private void BackScreen()
	{
		finish();
        // Replaces the default close animation, and has to follow finish.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

   /**
    * Runs the network call and JSON parsing off the main thread. All results reach the views only
    * through data_handler messages, and the String result is always null.
    */
   public class GetTrainRouteTask extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute() 
		{
			// Runs on the main thread before doInBackground, so the indicator is visible while the
			// request is in flight.
			showProgressBar();
		}
		
		@Override
		public String doInBackground(String... params) 
		{
			try
			{
				// Cleared first so that the handler's index 0 always refers to this fetch's
				// result.
				array_train_route_all.clear();
				
				// The trimmed API key is appended last, after the URL parts taken from
				// KingsHelper.
				String train_route_url=KingsHelper.route_schedule_url+KingsHelper.var_train+
						KingsHelper.routeschedule_train_number+KingsHelper.API_Key.trim();
				
				// Log the URL without the API key
				Log.e("Route URL :", String.valueOf(KingsHelper.route_schedule_url+KingsHelper.var_train+
						KingsHelper.routeschedule_train_number));
				RestClient client=new RestClient(train_route_url);
				client.execute(Urls.GET);
				
				// The body text from the client is parsed as a JSON object. A malformed body is
				// logged and leaves json null.
				String client_response=client.getResponse();
				JSONObject json=null;
				
				try
				{
					json=new JSONObject(client_response);
				}
				catch(Exception e)
				{
					Log.e("JSON",e.toString());
				}
				
				if(json==null)
				{
					data_handler.sendMessage(data_handler.obtainMessage(99));
				}
				
				// One model object gathers the route, days and classes before it is published to
				// the handler.
				train_route_data=new TrainRouteAllData();
				
				/*
				 * Response Data 
				 * */
				train_route_data.response_code=json.optInt("response_code");
					
				JSONArray route_data=new JSONArray();
				// getJSONArray and getJSONObject throw when a key is missing; the outer catch then
				// ends the parse with message 99 instead of 0.
				route_data=json.getJSONArray("route");
				
				if(route_data!=null)
				{
					if(route_data.length()!=0)
					{
						ArrayList<TrainRoutesData> array_all_route_data=new ArrayList<TrainRoutesData>();
						ArrayList<Object> array_all_route_data_ads=new ArrayList<Object>();
						
						array_all_route_data.clear();
						
						for(int i=0;i<route_data.length();i++)
						{
							// getJSONObject throws on a non-object element, which ends the whole
							// parse in the outer catch.
							JSONObject route_object=route_data.getJSONObject(i);
							
							// This local hides the TrainRouteAllData field of the same name until
							// the loop body ends. After the loop, the name again refers to the
							// field.
							TrainRoutesData train_route_data=new TrainRoutesData();
							
							/* Dynamic Data */
							train_route_data.no=route_object.optInt("no");
							// route and state_name are fixed values, not read from the response.
							// optInt gives 0 for any missing numeric key.
							train_route_data.route=0;
							train_route_data.distance=route_object.optInt("distance");
							train_route_data.day=route_object.optInt("day");
							train_route_data.halt=route_object.optInt("halt");
							
							/* Static Data */
							train_route_data.state_name="";
							
							/* Scheduled Times */
							train_route_data.train_schedule_arrival_time=route_object.optString("scharr").trim();
							train_route_data.train_schedule_departure_time=route_object.optString("schdep").trim();
							
							// A stop without a station object throws here, which ends the parse
							// with message 99.
							JSONObject station_object=route_object.getJSONObject("station");
							if(station_object!=null)
							{
								train_route_data.station_code=station_object.optString("code").trim();
								train_route_data.station_name=station_object.optString("name").trim();
								// optDouble yields NaN when lat or lng is absent, so coordinates
								// may be NaN.
								train_route_data.latitude=station_object.optDouble("lat");
								train_route_data.longitude=station_object.optDouble("lng");
							}
							
							/* ADD Object data to Array*/
							array_all_route_data.add(train_route_data);
							// The same object goes into both lists. The Object list is the one
							// that later receives ads, and the typed list stays ad-free.
							array_all_route_data_ads.add(train_route_data);
							
						}
						
						/*
						 * Add Data to Model Objects
						 * */
						train_route_data.setTrainRoutesData(array_all_route_data);
						train_route_data.setTrainRoutesDataAds(array_all_route_data_ads);
					}
				}
				
// ==============================================================================================================
// ================================ SCHEDULE DATA PART ==========================================================
				
				JSONObject train_object=json.getJSONObject("train");
				// If the train object is missing, getJSONObject has already thrown, so the number
				// and name below are always read when the parse gets this far.
				if(train_object!=null)
				{
					train_route_data.train_num=train_object.optString("number").trim();
					train_route_data.train_name=train_object.optString("name").trim();	
				}
				
				JSONArray array_train_days=new JSONArray();
				// This local JSONArray hides the activity's ArrayList field of the same name for
				// the rest of doInBackground. The same holds for array_train_classes below.
				array_train_days=train_object.getJSONArray("days");
				
				if(array_train_days!=null)
				{
					if(array_train_days.length()!=0)
					{
						ArrayList<TrainRouteDaysData> array_schedule_train_data_days=new ArrayList<TrainRouteDaysData>();
						ArrayList<Object> array_schedule_train_data_days_ads=new ArrayList<Object>();
						
						array_schedule_train_data_days.clear();
						
						for(int i=0;i<array_train_days.length();i++)
						{
							JSONObject days_object=array_train_days.getJSONObject(i);
							
							TrainRouteDaysData train_days=new TrainRouteDaysData();
							
							/* Dynamic Data */
							train_days.train_runs=days_object.optString("runs").trim();
							// Codes are trimmed here, but case is kept, and FillDays matches them
							// case-sensitively.
							train_days.train_day_code=days_object.optString("code").trim();
							
							/* ADD Object data to Array*/
							array_schedule_train_data_days.add(train_days);
							array_schedule_train_data_days_ads.add(train_days);
						}
						
						/*
						 * Add Data to Model Objects
						 * */
						train_route_data.setTrainDaysData(array_schedule_train_data_days);
						train_route_data.setTrainDaysDataAds(array_schedule_train_data_days_ads);
					}
				}
				
				JSONArray array_train_classes=new JSONArray();
				array_train_classes=train_object.getJSONArray("classes");
				
				if(array_train_classes!=null)
				{
					if(array_train_classes.length()!=0)
					{
						ArrayList<TrainRouteClassesData> array_schedule_train_data_classes=new ArrayList<TrainRouteClassesData>();
						ArrayList<Object> array_schedule_train_data_classes_ads=new ArrayList<Object>();
						
						array_schedule_train_data_classes.clear();
						
						for(int i=0;i<array_train_classes.length();i++)
						{
							JSONObject classes_object=array_train_classes.getJSONObject(i);
							
							TrainRouteClassesData train_classes=new TrainRouteClassesData();
							
							/* Dynamic Data */
							String code="-";
							// "-" marks a missing key, where optString would otherwise give an
							// empty string. Present keys overwrite it below.
							String name="-";
							String availability="-";
							
							if(classes_object.has("code"))
							{
								code=classes_object.optString("code").trim();
							}
							if(classes_object.has("name"))
							{
								name=classes_object.optString("name").trim();
							}
							if(classes_object.has("available"))
							{
								availability=classes_object.optString("available").trim();
							}
							
							train_classes.train_class_code=code.trim();
							train_classes.train_class_name=name.trim();
							// Values are trimmed again here, and again in FillClasses, so stray
							// whitespace never reaches the comparisons.
							train_classes.class_available=availability.trim();
							
							/* ADD Object data to Array*/
							array_schedule_train_data_classes.add(train_classes);
							array_schedule_train_data_classes_ads.add(train_classes);
						}
						
						/*
						 * Add Data to Model Objects
						 * */
						train_route_data.setTrainClassesData(array_schedule_train_data_classes);
						train_route_data.setTrainClassesDataAds(array_schedule_train_data_classes_ads);
					}
				}
				
				// The model is added before message 0 is sent, so the main thread sees it when the
				// message is handled.
				array_train_route_all.add(train_route_data);
				
				// Success path: message 0 makes the handler fill the title, tiles and list.
				data_handler.sendMessage(data_handler.obtainMessage(0));
			}
			catch(Exception e)
			{
				e.printStackTrace();
				// Any exception, including a missing required key or a null json, lands here and
				// sends message 99.
				data_handler.sendMessage(data_handler.obtainMessage(99));
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) 
		{
			// Runs on both success and failure, so the indicator is hidden even when message 0
			// goes on to start ad loading.
			dismissProgressBar();
		}
	}
	
}
