/*
 * Supplies a list widget with one row per passenger from an in-memory list, showing the number,
 * coach position, booking status and current status. The constructor loads the typeface and
 * inflater once. getView reuses a recycled row's cached ViewHolder from its tag, and inflates and
 * caches child views only when no row is offered. The list is held by reference and read afresh on
 * each call.
 */
package com.king.info.train.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.king.info.train.KingsHelper;
import com.king.info.train.R;
import com.king.info.train.classes.PNRPassengersData;

import java.util.ArrayList;

public class PNRDataAdapter extends BaseAdapter {
	
	public LayoutInflater mInflater;
	PNRPassengersData passenger_data ;
	ArrayList<PNRPassengersData> array_passengers = new ArrayList<PNRPassengersData>();
	Typeface font_type;
	private Context context;
	
	/**
	 * Exceptions while loading the font or fetching the inflater are printed and swallowed, so the
	 * adapter is built even if one of them stays null.
	 */
	public PNRDataAdapter(Context context, int resource, ArrayList<PNRPassengersData> array_passenger_details_data) {
		try
		{
			this.context = context;
			this.array_passengers = array_passenger_details_data;
			
			// Prepare fonts
			font_type = Typeface.createFromAsset(context.getAssets(),KingsHelper.font_path);
			
			mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	
	@Override
	public int getCount() {
		return array_passengers.size();
	}

	
	@Override
	public PNRPassengersData getItem(int position) {
		return array_passengers.get(position);
	}
	
	
	public class ViewHolder {
		// ID for the layout and TextView
		LinearLayout lin_main_layout;
		TextView txt_no,txt_coach_position,txt_booking_status,txt_current_status;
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
				holder = new ViewHolder();
				
				convertView = mInflater.inflate(R.layout.passenger_list_row,null);
		
				holder.lin_main_layout = (LinearLayout) convertView.findViewById(R.id.passsenger_row_layout);
				holder.txt_no = (TextView) convertView.findViewById(R.id.passenger_row_txt_no);
				holder.txt_coach_position = (TextView) convertView.findViewById(R.id.passenger_row_txt_coachposition);
				holder.txt_booking_status = (TextView) convertView.findViewById(R.id.passenger_row_txt_bookingstatus);
				holder.txt_current_status = (TextView) convertView.findViewById(R.id.passenger_row_txt_currentstatus);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			
			// Overwrites the shared passenger_data field on every call; its value is only
			// meaningful during the current bind.
			passenger_data = getItem(position);

			// String.valueOf turns these two fields into text whatever their type. The two status
			// strings are trimmed, so a null status throws before any setText runs, and every text
			// in the row keeps its previous binding.
			String str_no = String.valueOf(passenger_data.no);
			String str_coach_position = String.valueOf(passenger_data.coach_position);
			String str_bookingstatus = passenger_data.booking_status.trim();
			String str_current_status = passenger_data.current_status.trim();
			
			holder.txt_no.setTypeface(font_type);
			holder.txt_coach_position.setTypeface(font_type);
			holder.txt_booking_status.setTypeface(font_type);
			holder.txt_current_status.setTypeface(font_type);
			
			holder.txt_no.setText(str_no);
			holder.txt_coach_position.setText(str_coach_position);
			holder.txt_booking_status.setText(str_bookingstatus);
			holder.txt_current_status.setText(str_current_status);
			
		
		} catch (Exception ex) {
			// Any binding failure is printed and the row is returned in whatever state it reached.
			ex.printStackTrace();
		}

		return convertView;
	}

}
