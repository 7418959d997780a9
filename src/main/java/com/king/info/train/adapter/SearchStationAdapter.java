/*
 * Feeds a list of StationsData into rows of the search_station_row layout for a list view. The
 * constructor keeps the caller's list, loads the shared font and gets the inflater once. getView
 * then inflates a new row or reuses a recycled one, caches its child views in a ViewHolder stored
 * as the row's tag, and writes each station's code and name into it. getCount and getItem read the
 * caller's list directly.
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
import com.king.info.train.classes.StationsData;
import com.king.info.train.sqlite.SqliteTrainInquiry;

import java.util.ArrayList;

public class SearchStationAdapter extends BaseAdapter {

	ArrayList<StationsData> array_stations = new ArrayList<StationsData>();
	StationsData station_data;
	public LayoutInflater mInflater;
	private Context context;
	Typeface font_type;
	SqliteTrainInquiry sqllite_train_inquiry;


	/**
	 * The resource argument is not used. Any exception here is printed and swallowed, so a failure
	 * partway leaves every field after the failing step unset.
	 */
	public SearchStationAdapter(Context context, int resource, ArrayList<StationsData> array_stations) {
		try {
			this.context  = context;
			this.array_stations = array_stations;
			font_type = Typeface.createFromAsset(this.context.getAssets(),KingsHelper.font_path);
			sqllite_train_inquiry = new SqliteTrainInquiry(this.context);
			// The database helper is opened and closed again at once, so no connection stays open
			// while rows are bound.
			sqllite_train_inquiry.openToRead();
			sqllite_train_inquiry.close();
			mInflater = (LayoutInflater) this.context .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		// The caller's list must be non-null here; getItem throws for a position outside it, and
		// the list view asks only for positions below this count.
		return array_stations.size();
	}

	@Override
	public StationsData getItem(int position) {
		return array_stations.get(position);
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
			// A null convertView means no recycled row is offered, so one is inflated and its
			// views are looked up once; a recycled row gets them back from its tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.search_station_row,null);
				holder.rel_main_layout = (RelativeLayout) convertView.findViewById(R.id.stationsearch_row_main_layout);
				holder.lbl_station = (TextView)convertView.findViewById(R.id.stationsearch_row_lbl_station);
				holder.lbl_state = (TextView)convertView.findViewById(R.id.stationsearch_row_lbl_state);
				holder.txt_station = (TextView)convertView.findViewById(R.id.stationsearch_row_txt_station);
				convertView.setTag( holder );
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			station_data = getItem(position);
			// Code and name are trimmed and joined, so code " ABC " and name "Central " give "ABC
			// - Central". A null in either throws here, before any text is set, so a recycled row
			// keeps its earlier station.
			String station_name = station_data.station_code.trim() + " - " +  station_data.station_name.trim();
			holder.lbl_station.setTypeface(font_type);
			// lbl_station and lbl_state receive the font but no text, so they show whatever the
			// layout defines.
			holder.lbl_state.setTypeface(font_type);
			holder.txt_station.setTypeface(font_type);
			holder.txt_station.setText(station_name);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Returned even after a caught exception, bound only as far as the failure; if inflation
		// itself failed this is null.
		return convertView;
	}

	public class ViewHolder {
		RelativeLayout rel_main_layout;
		TextView lbl_station,txt_station,lbl_state;
	}
}
