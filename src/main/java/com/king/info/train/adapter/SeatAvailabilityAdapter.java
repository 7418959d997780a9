/*
 * Turns a list of SeatAvailabilityData into rows of the availability_row layout, one date and
 * class status per row. The constructor keeps the caller's list and prepares the font and inflater
 * once. getView inflates or reuses a row, keeps its two text views in a ViewHolder tag, and writes
 * labelled date and class text into them. getCount and getItem read the caller's list directly.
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
import com.king.info.train.classes.SeatAvailabilityData;

import java.util.ArrayList;

public class SeatAvailabilityAdapter extends BaseAdapter {

	ArrayList<SeatAvailabilityData> array_seat_availability = new ArrayList<SeatAvailabilityData>();
	SeatAvailabilityData seat_availability_data;
	public LayoutInflater mInflater;
	private Context context;
	Typeface font_type;


	/**
	 * The resource argument is not used. An exception here is printed and swallowed, and the
	 * fields after the failing step stay unset.
	 */
	public SeatAvailabilityAdapter(Context context, int resource, ArrayList<SeatAvailabilityData> array_seat_availability) {
		try {
			this.context  = context;
			this.array_seat_availability = array_seat_availability;
			font_type = Typeface.createFromAsset(this.context.getAssets(),KingsHelper.font_path);
			mInflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return array_seat_availability.size();
	}

	@Override
	public SeatAvailabilityData getItem(int position) {
		return array_seat_availability.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		try {
			// Lookups run only for a newly inflated row; a recycled row gets its views back from
			// the tag set below.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.availability_row,null);
				holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.availability_row_main_layout);
				holder.txt_date = (TextView)convertView.findViewById(R.id.availability_row_txt_date);
				holder.txt_class = (TextView)convertView.findViewById(R.id.availability_row_txt_class);
				convertView.setTag( holder );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			seat_availability_data = getItem(position);
			// Date, class and status are all trimmed and must be non-null; a null throws before
			// any text is set, so a recycled row keeps its previous content.
			String date = "Date : " + seat_availability_data.date.trim();
			// For example, class " SL " with status "AVAILABLE 5" gives "Class SL : AVAILABLE 5".
			String strclass = "Class " + seat_availability_data.train_class.trim() + " : " + seat_availability_data.status.trim();
			holder.txt_date.setTypeface(font_type);
			holder.txt_class.setTypeface(font_type);
			holder.txt_date.setText(date);
			holder.txt_class.setText(strclass);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returned even when binding threw, bound only as far as the failure; null if inflation
		// failed.
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout rel_main_layout;
		TextView txt_date,txt_class;
	}
}
