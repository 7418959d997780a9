/*
 * Binds SeatFindTrainsData entries to rows of the trains_seat_availability_row layout, one train
 * per row. getView writes the train's number and name plus its arrival, departure and travel
 * times, then paints seven day cells and eight coach cells with an on or off background from the
 * train's day and class lists. Every cell is reset to off before the lists are read, so recycled
 * rows start blank. Between calls the adapter keeps only the caller's list, the font, the inflater
 * and the item bound last.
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
import com.king.info.train.classes.SeatFindTrainClassesData;
import com.king.info.train.classes.SeatFindTrainDaysData;
import com.king.info.train.classes.SeatFindTrainsData;

import java.util.ArrayList;

public class SeatFindTrainsAdapter extends BaseAdapter {
	
	/**
	 * Replaced by the constructor's argument; getCount and getItem read that list directly, so it
	 * must be non-null once the list view asks for rows.
	 */
	ArrayList<SeatFindTrainsData> array_trains = new ArrayList<SeatFindTrainsData>();
	/**
	 * Overwritten on each getView call and read only within it.
	 */
	SeatFindTrainsData train_data;
	public LayoutInflater mInflater;
	private Context context;
	Typeface font_type;


	/**
	 * The resource argument is not used. Exceptions from the font load or inflater lookup are
	 * printed and swallowed, leaving the fields after the failing step unset.
	 */
	public SeatFindTrainsAdapter(Context context, int resource, ArrayList<SeatFindTrainsData> array_trains) {
		try {
			this.context  = context;
			this.array_trains = array_trains;
			// Loaded once here so every bind reuses the same Typeface instead of reading the asset
			// per row.
			font_type = Typeface.createFromAsset(this.context.getAssets(),KingsHelper.font_path);
			mInflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return array_trains.size();
	}

	@Override
	public SeatFindTrainsData getItem(int position) {
		// Throws IndexOutOfBoundsException for a position outside the list; the list view asks
		// only for positions below getCount.
		return array_trains.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids do not tell trains apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			// Only a freshly inflated row looks up its child views; the holder stored in the tag
			// then serves every later bind of that row.
			if (convertView == null) {
				holder = new ViewHolder();
				// Inflated with no parent, so layout parameters on the XML root are not resolved
				// against the list.
				convertView = mInflater.inflate(R.layout.trains_seat_availability_row,null);
				
				holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.trains_betrow_main_layout);
				
				holder.txt_train_info = (TextView)convertView.findViewById(R.id.trains_betrow_txt_traininfo);
				holder.lbl_arrival_time = (TextView)convertView.findViewById(R.id.trains_betrow_lbl_arrival_time);
				holder.lbl_departure_time = (TextView)convertView.findViewById(R.id.trains_betrow_lbl_departure_time);
				holder.lbl_travel_time = (TextView)convertView.findViewById(R.id.trains_betrow_lbl_travel_time);
				
				holder.txt_arrival_time = (TextView)convertView.findViewById(R.id.trains_betrow_txt_arrival_time);
				holder.txt_departure_time = (TextView)convertView.findViewById(R.id.trains_betrow_txt_departure_time);
				holder.txt_travel_time = (TextView)convertView.findViewById(R.id.trains_betrow_txt_travel_time);
						
				holder.rel_day_layout_sunday = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_sunday);
				holder.rel_day_layout_monday = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_monday);
				holder.rel_day_layout_tuesday = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_tuesday);
				holder.rel_day_layout_wednesday = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_wednesday);
				holder.rel_day_layout_thursday = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_thursday);
				holder.rel_day_layout_friday = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_friday);
				holder.rel_day_layout_saturday = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_saturday);
				
				holder.txt_sunday = (TextView)convertView.findViewById(R.id.trains_betrow_txt_sunday);
				holder.txt_monday = (TextView)convertView.findViewById(R.id.trains_betrow_txt_monday);
				holder.txt_tuesday = (TextView)convertView.findViewById(R.id.trains_betrow_txt_tuesday);
				holder.txt_wednesday = (TextView)convertView.findViewById(R.id.trains_betrow_txt_wednesday);
				holder.txt_thursday = (TextView)convertView.findViewById(R.id.trains_betrow_txt_thursday);
				holder.txt_friday = (TextView)convertView.findViewById(R.id.trains_betrow_txt_friday);
				holder.txt_saturday = (TextView)convertView.findViewById(R.id.trains_betrow_txt_saturday);
				
				holder.rel_coach_layout_fc = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_fc);
				holder.rel_coach_layout_3e = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_3e);
				holder.rel_coach_layout_cc = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_cc);
				holder.rel_coach_layout_sl = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_sl);
				holder.rel_coach_layout_2s = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_2s);
				holder.rel_coach_layout_2a = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_2a);
				holder.rel_coach_layout_3a = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_3a);
				holder.rel_coach_layout_1a = (RelativeLayout)convertView.findViewById(R.id.trains_betrow_rel_1a);
				
				holder.txt_fc = (TextView)convertView.findViewById(R.id.trains_betrow_txt_fc);
				holder.txt_3e = (TextView)convertView.findViewById(R.id.trains_betrow_txt_3e);
				holder.txt_cc = (TextView)convertView.findViewById(R.id.trains_betrow_txt_cc);
				holder.txt_sl = (TextView)convertView.findViewById(R.id.trains_betrow_txt_sl);
				holder.txt_2s = (TextView)convertView.findViewById(R.id.trains_betrow_txt_2s);
				holder.txt_2a = (TextView)convertView.findViewById(R.id.trains_betrow_txt_2a);
				holder.txt_3a = (TextView)convertView.findViewById(R.id.trains_betrow_txt_3a);
				holder.txt_1a = (TextView)convertView.findViewById(R.id.trains_betrow_txt_1a);
				
				convertView.setTag( holder );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			
			train_data = getItem(position);
			// Number and name are trimmed and joined, so "12345" and " Mail " give "12345 - Mail".
			// A null in any of these four fields throws before any view is touched, so a recycled
			// row keeps its previous train's text and marks.
			String train_info = train_data.train_num.trim() + " - " + train_data.train_name.trim();
			String arrival_time = train_data.train_dest_arrival_time.trim();
			String departure_time = train_data.train_src_departure_time.trim();
			String travel_time = train_data.train_travel_time.trim();
			
			// An empty list leaves all days and coaches off. A null list throws at size() and ends
			// binding early, after the text fields are already set.
			ArrayList<SeatFindTrainDaysData> array_train_days = train_data.array_train_days;
			// The class list is walked only after the day loop ends, so an exception on a day
			// entry also leaves every coach cell at its reset state.
			ArrayList<SeatFindTrainClassesData> array_train_classes = train_data.array_train_classes;
			
			// The font is reapplied on every bind, recycled rows included; the day and coach label
			// texts come from the layout and are never set here.
			holder.txt_train_info.setTypeface(font_type);
			holder.lbl_arrival_time.setTypeface(font_type);
			holder.lbl_departure_time.setTypeface(font_type);
			holder.lbl_travel_time.setTypeface(font_type);
			holder.txt_arrival_time.setTypeface(font_type);
			holder.txt_departure_time.setTypeface(font_type);
			holder.txt_travel_time.setTypeface(font_type);
			holder.txt_sunday.setTypeface(font_type);
			holder.txt_monday.setTypeface(font_type);
			holder.txt_tuesday.setTypeface(font_type);
			holder.txt_wednesday.setTypeface(font_type);
			holder.txt_thursday.setTypeface(font_type);
			holder.txt_friday.setTypeface(font_type);
			holder.txt_saturday.setTypeface(font_type);
			holder.txt_fc.setTypeface(font_type);
			holder.txt_3e.setTypeface(font_type);
			holder.txt_cc.setTypeface(font_type);
			holder.txt_sl.setTypeface(font_type);
			holder.txt_2s.setTypeface(font_type);
			holder.txt_2a.setTypeface(font_type);
			holder.txt_3a.setTypeface(font_type);
			holder.txt_1a.setTypeface(font_type);
			
			// Times are shown as trimmed, with no parsing or formatting.
			holder.txt_train_info.setText(train_info);
			holder.txt_arrival_time.setText(arrival_time);
			holder.txt_departure_time.setText(departure_time);
			holder.txt_travel_time.setText(travel_time);
			
			// Every day and coach is first set off, so one missing from the lists, or with a code
			// other than the upper-case codes below, shows off, never a recycled row's previous
			// train. If a day appears twice, the later entry wins.
			for(View off : new View[]{holder.rel_day_layout_sunday, holder.rel_day_layout_monday, holder.rel_day_layout_tuesday, holder.rel_day_layout_wednesday, holder.rel_day_layout_thursday, holder.rel_day_layout_friday, holder.rel_day_layout_saturday, holder.rel_coach_layout_fc, holder.rel_coach_layout_3e, holder.rel_coach_layout_cc, holder.rel_coach_layout_sl, holder.rel_coach_layout_2s, holder.rel_coach_layout_2a, holder.rel_coach_layout_3a, holder.rel_coach_layout_1a})
				off.setBackgroundResource(R.drawable.days_off_background);
			// Each entry's code is compared with the seven day codes and only the matching cell is
			// repainted: on for a runs flag of exactly "Y" after trimming, off for anything else.
			// Example: entries SUN Y, MON N and WED " Y " light Sunday and Wednesday and leave the
			// other five days off; a flag of "y" lights nothing.
			for(int k=0; k<array_train_days.size(); k++){
				// A null day code or runs flag throws here; the catch below ends the bind with the
				// entries handled so far, and later days stay off from the reset.
				String train_day_code = array_train_days.get(k).train_day_code.trim();
				// The mix of else-if and separate if tests selects the same way, because the codes
				// differ and at most one comparison can hold.
				if(train_day_code.equals("SUN")){
					if(array_train_days.get(k).train_runs.trim().equals("Y"))
						holder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_day_layout_sunday.setBackgroundResource(R.drawable.days_off_background);									
				}else if(train_day_code.equals("MON")){
					if(array_train_days.get(k).train_runs.trim().equals("Y"))
						holder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_day_layout_monday.setBackgroundResource(R.drawable.days_off_background);									
				}
				if(train_day_code.equals("TUE")){
					if(array_train_days.get(k).train_runs.trim().equals("Y"))
						holder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_day_layout_tuesday.setBackgroundResource(R.drawable.days_off_background);									
				}
				if(train_day_code.equals("WED")){
					if(array_train_days.get(k).train_runs.trim().equals("Y"))
						holder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_day_layout_wednesday.setBackgroundResource(R.drawable.days_off_background);									
				}
				if(train_day_code.equals("THU")){
					if(array_train_days.get(k).train_runs.trim().equals("Y"))
						holder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_day_layout_thursday.setBackgroundResource(R.drawable.days_off_background);									
				}
				if(train_day_code.equals("FRI")){
					if(array_train_days.get(k).train_runs.trim().equals("Y"))
						holder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_day_layout_friday.setBackgroundResource(R.drawable.days_off_background);									
				}
				if(train_day_code.equals("SAT")){
					if(array_train_days.get(k).train_runs.trim().equals("Y"))
						holder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_day_layout_saturday.setBackgroundResource(R.drawable.days_off_background);
				}
			}
			
			// Same rule as the days loop: only listed class codes are repainted, unknown codes are
			// ignored, a duplicate lets the last entry win, and an unlisted coach stays off.
			for(int j=0; j<array_train_classes.size(); j++){
				// Codes are trimmed and compared case-sensitively. Example: entries SL Y, 2A N and
				// 3A Y light the SL and 3A cells, while FC, 3E, CC, 2S, 2A and 1A stay off.
				String class_code = array_train_classes.get(j).class_code.trim();
				if(class_code.equals("FC")){
					// Availability counts only when it is exactly "Y" after trimming; "N",
					// lower-case "y" or any other value paints the cell off.
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_fc.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_fc.setBackgroundResource(R.drawable.days_off_background);									
				}else if(class_code.equals("3E")){
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_3e.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_3e.setBackgroundResource(R.drawable.days_off_background);								
				}
				
				if(class_code.equals("CC")){
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_cc.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_cc.setBackgroundResource(R.drawable.days_off_background);									
				}else if(class_code.equals("SL")){
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_sl.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_sl.setBackgroundResource(R.drawable.days_off_background);								
				}
				
				if(class_code.equals("2S")){
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_2s.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_2s.setBackgroundResource(R.drawable.days_off_background);									
				}else if(class_code.equals("2A")){
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_2a.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_2a.setBackgroundResource(R.drawable.days_off_background);								
				}
				
				if(class_code.equals("3A")){
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_3a.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_3a.setBackgroundResource(R.drawable.days_off_background);									
				}else if(class_code.equals("1A")){
					if(array_train_classes.get(j).available.trim().equals("Y"))
						holder.rel_coach_layout_1a.setBackgroundResource(R.drawable.days_on_background);
					else
						holder.rel_coach_layout_1a.setBackgroundResource(R.drawable.days_off_background);								
				}
			}
			
		} catch (Exception ex) {
			// Any exception during binding is only printed, so the row is returned with whatever
			// was set before the failure.
			ex.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches a row's child views so rebinding a recycled row skips the findViewById lookups; each
	 * holder belongs to one inflated row and is stored as its tag.
	 */
	public class ViewHolder {
		/**
		 * Apart from rel_main_layout, the fifteen layouts are the cells whose backgrounds mark
		 * running days and available coaches.
		 */
		RelativeLayout rel_main_layout, rel_coach_layout_fc, rel_coach_layout_3e, rel_coach_layout_cc, rel_coach_layout_sl, rel_coach_layout_2s, rel_coach_layout_2a, rel_coach_layout_3a, rel_coach_layout_1a, rel_day_layout_sunday, rel_day_layout_monday, rel_day_layout_tuesday, rel_day_layout_wednesday, rel_day_layout_thursday, rel_day_layout_friday, rel_day_layout_saturday;
		/**
		 * The day and coach TextViews only receive the font; their text comes from the layout.
		 */
		TextView txt_train_info, lbl_arrival_time, lbl_departure_time, lbl_travel_time, txt_arrival_time, txt_departure_time, txt_travel_time, txt_sunday, txt_monday, txt_tuesday, txt_wednesday, txt_thursday, txt_friday, txt_saturday, txt_fc, txt_3e, txt_cc, txt_sl, txt_2s, txt_2a, txt_3a, txt_1a;
	}
}
