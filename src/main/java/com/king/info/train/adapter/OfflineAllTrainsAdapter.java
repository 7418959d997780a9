/*
 * Feeds a list widget with train rows from an in-memory list. Each row shows the train number and
 * name, an optional arrival time, and seven day markers whose background shows whether the train
 * runs on that weekday. The constructor loads the typeface and the layout inflater once. getView
 * inflates a row only when no recycled view is offered, keeps its child views in a ViewHolder
 * stored as the view's tag, and rebinds every field on each call. The list is held by reference,
 * so each call reads whatever it holds at that moment.
 */
package com.king.info.train.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.king.info.train.KingsHelper;
import com.king.info.train.R;
import com.king.info.train.classes.OfflineAllTrainsClass;

import java.util.ArrayList;

public class OfflineAllTrainsAdapter extends BaseAdapter {
	
	/**
	 * Set in the constructor from the context's layout inflater service; getView uses it only when
	 * it must create a new row.
	 */
	public LayoutInflater mInflater;
	int selected_position;
	/**
	 * Scratch slot that every getView call overwrites with the item being bound; it carries
	 * nothing from one call to the next.
	 */
	OfflineAllTrainsClass train_data ;
	/**
	 * The constructor always replaces this empty list with the caller's list.
	 */
	ArrayList<OfflineAllTrainsClass> array_all_trains = new ArrayList<OfflineAllTrainsClass>();
	Typeface font_type;
	private Context context;
	
	/**
	 * Any exception while loading the font asset or fetching the inflater is printed and
	 * swallowed, so construction itself never throws but may leave font_type or mInflater null.
	 */
	public OfflineAllTrainsAdapter(Context context, int resource, ArrayList<OfflineAllTrainsClass> array_all_trains) {
		try
		{
			this.context = context;
			this.array_all_trains = array_all_trains;
			
			// Prepare fonts
			font_type = Typeface.createFromAsset(context.getAssets(),KingsHelper.font_path);
			
			mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	/**
	 * Returns 0 for every position, so rows have no distinct ids.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	
	@Override
	public int getCount() {
		return array_all_trains.size();
	}

	
	/**
	 * A position outside the list makes ArrayList.get throw; inside getView that exception is
	 * caught by its handler.
	 */
	@Override
	public OfflineAllTrainsClass getItem(int position) {
		return array_all_trains.get(position);
	}
	
	
	/**
	 * Holds a row's child views so a recycled row can be rebound without looking them up again;
	 * one instance lives in the tag of each inflated row.
	 */
	public class ViewHolder {
		// ID for the layout and TextView
		RelativeLayout rel_main_layout, rel_day_layout_sunday, rel_day_layout_monday, 
		rel_day_layout_tuesday, rel_day_layout_wednesday, rel_day_layout_thursday,
		rel_day_layout_friday,rel_day_layout_saturday;
		TextView txt_train_info, lbl_arrival_time, txt_arrival_time;
		TextView txt_sunday, txt_monday, txt_tuesday, txt_wednesday, txt_thursday, txt_friday, txt_saturday;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		try {
			/**
			 * Main Layout
			 */
			if (convertView == null) {
				// No recycled row was offered: inflate one, look up every child view once, and
				// keep them in a new holder.
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.offline_all_trains_row,null);
		
				holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_main_layout);
				holder.txt_train_info = (TextView) convertView.findViewById(R.id.alltrains_row_txt_traininfo);
				holder.rel_day_layout_sunday = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_rel_sunday);
				holder.rel_day_layout_monday = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_rel_monday);
				holder.rel_day_layout_tuesday = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_rel_tuesday);
				holder.rel_day_layout_wednesday = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_rel_wednesday);
				holder.rel_day_layout_thursday = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_rel_thursday);
				holder.rel_day_layout_friday = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_rel_friday);
				holder.rel_day_layout_saturday = (RelativeLayout) convertView.findViewById(R.id.alltrains_row_rel_saturday);
				
				holder.lbl_arrival_time = (TextView) convertView.findViewById(R.id.alltrains_row_lbl_arrivaltime);
				holder.txt_arrival_time = (TextView) convertView.findViewById(R.id.alltrains_row_txt_arrivaltime);
				holder.txt_sunday = (TextView) convertView.findViewById(R.id.alltrains_row_txt_sunday);
				holder.txt_monday = (TextView) convertView.findViewById(R.id.alltrains_row_txt_monday);
				holder.txt_tuesday = (TextView) convertView.findViewById(R.id.alltrains_row_txt_tuesday);
				holder.txt_wednesday = (TextView) convertView.findViewById(R.id.alltrains_row_txt_wednesday);
				holder.txt_thursday = (TextView) convertView.findViewById(R.id.alltrains_row_txt_thursday);
				holder.txt_friday = (TextView) convertView.findViewById(R.id.alltrains_row_txt_friday);
				holder.txt_saturday = (TextView) convertView.findViewById(R.id.alltrains_row_txt_saturday);

				// Storing the holder as the tag is what lets the recycled branch below recover it.
				convertView.setTag(holder);

			} else {

				// For a recycled row the tag must be the ViewHolder set above; anything else makes
				// the cast throw into the catch below.
				holder = (ViewHolder) convertView.getTag();

			}
			
			train_data = getItem(position);

			// Both parts are trimmed before joining, so train_no " 12345 " and name "Express "
			// give "12345 - Express".
			String Tainname_no = train_data.train_no.trim()+" - "+train_data.train_name.trim();
			String str_arrival_time = train_data.train_arrival_time.trim();
			
			// Fonts are reapplied on every bind, including recycled rows that already carry them.
			holder.txt_train_info.setTypeface(font_type);
			holder.txt_sunday.setTypeface(font_type);
			holder.txt_monday.setTypeface(font_type);
			holder.txt_tuesday.setTypeface(font_type);
			holder.txt_wednesday.setTypeface(font_type);
			holder.txt_thursday.setTypeface(font_type);
			holder.txt_friday.setTypeface(font_type);
			holder.txt_saturday.setTypeface(font_type);
			
			holder.lbl_arrival_time.setTypeface(font_type);
			holder.txt_arrival_time.setTypeface(font_type);
			
			holder.txt_train_info.setText(Tainname_no);
			
			// An arrival time that is empty after trimming hides both label and value with GONE,
			// so they take no space. The else branch must set VISIBLE again because a recycled row
			// may have been hidden by an earlier item.
			if(str_arrival_time.length() == 0)
			{
				holder.lbl_arrival_time.setVisibility(View.GONE);
				holder.txt_arrival_time.setVisibility(View.GONE);
			}
			else
			{
				holder.lbl_arrival_time.setVisibility(View.VISIBLE);
				holder.txt_arrival_time.setVisibility(View.VISIBLE);
				holder.lbl_arrival_time.setText("Arr. Time");
				// The separator is part of the value text, so an arrival time of "10:30" is shown
				// as " : 10:30".
				holder.txt_arrival_time.setText(" : " +str_arrival_time);
			}
			
			/**
			 * day indication
			 */
			int is_sunday = train_data.is_sunday;
			int is_monday = train_data.is_monday;
			int is_tuesday = train_data.is_tuesday;
			int is_wednesday = train_data.is_wednesday;
			int is_thursday= train_data.is_thursday;
			int is_friday = train_data.is_friday;
			int is_saturday = train_data.is_saturday;
			
	        // A day marker turns on only when its flag equals exactly 1; 0, 2 or any other value
	        // selects the off background. Both branches set a background, so a recycled row never
	        // keeps the previous train's marker.
	        if (is_sunday == 1) {
				holder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_on_background);
			} else {
				holder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_off_background);
			}
	        
	        if (is_monday == 1) {
				holder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_on_background);
			} else {
				holder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_off_background);
			}
			
	        if (is_tuesday == 1) {
				holder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_on_background);
			} else {
				holder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_off_background);
			}
	        
	        if (is_wednesday == 1) {
				holder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_on_background);
			} else {
				holder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_off_background);
			}
	        
	        if (is_thursday == 1) {
				holder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_on_background);
			} else {
				holder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_off_background);
			}
	        
	        if (is_friday == 1) {
				holder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_on_background);
			} else {
				holder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_off_background);
			}
	        
	        if (is_saturday == 1) {
				holder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_on_background);
			} else {
				holder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_off_background);
			}
			
			
		} catch (Exception ex) {
			// On any failure the trace is printed and the row is returned as far as binding got.
			// It may still show fields from an earlier item, or be null if inflation itself
			// failed.
			ex.printStackTrace();
		}

		return convertView;
	}

	
}
