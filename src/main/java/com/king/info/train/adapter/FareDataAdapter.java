/*
 * ListView adapter that shows each FareData as a row with its travel class and fare text, both in
 * the app font. getView reuses a recycled row when ListView offers one, finding its two TextViews
 * through a ViewHolder kept in the row's tag.
 */
package com.king.info.train.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.king.info.train.KingsHelper;
import com.king.info.train.R;
import com.king.info.train.classes.FareData;

import java.util.ArrayList;

/**
 * ListView adapter for fare rows: each row shows a travel class and its fare.
 */
public class FareDataAdapter extends ArrayAdapter<FareData> {

	private int resource;
	public LayoutInflater mInflater;
	Typeface font_type;

	/**
	 * The resource passed here is inflated for every new row, so it must contain
	 * fare_row_txt_class and fare_row_txt_fare.
	 */
	public FareDataAdapter(Context context, int resource, ArrayList<FareData> array_fares) {
		super(context, resource, array_fares);
		this.resource = resource;
		font_type = Typeface.createFromAsset(context.getAssets(), KingsHelper.font_path);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when ListView has none to recycle. The holder stored as the
		// tag lets a reused row skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(resource, parent, false);
			holder.txt_class = (TextView) convertView.findViewById(R.id.fare_row_txt_class);
			holder.txt_fare = (TextView) convertView.findViewById(R.id.fare_row_txt_fare);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		FareData fare_data = getItem(position);
		// For example class "SL" named "Sleeper Class" shows as "SL - Sleeper Class".
		String train_class = fare_data.train_class.trim();
		// A blank or whitespace-only full name leaves just the code: "SL" with full name "  "
		// shows as "SL".
		if (fare_data.train_class_fullname.trim().length() > 0) {
			train_class = train_class + " - " + fare_data.train_class_fullname.trim();
		}

		holder.txt_class.setTypeface(font_type);
		holder.txt_fare.setTypeface(font_type);
		holder.txt_class.setText(train_class);
		// The fare string is shown as given, only trimmed, so its format comes from the FareData
		// that was passed in.
		holder.txt_fare.setText(fare_data.fare.trim());

		return convertView;
	}

	public class ViewHolder {
		TextView txt_class, txt_fare;
	}
}
