/*
 * Turns one shared list of train arrival records and two kinds of native ad into RecyclerView
 * rows. getItemViewType picks a row type from each element's class. onCreateViewHolder inflates
 * the layout for that type, and onBindViewHolder fills it. Train rows are filled from
 * ArrivalTrainData fields here; ad rows go through LiveRouteAdapter's static populate methods. The
 * list is held by reference, so whoever adds rows or ads to it later must notify the adapter
 * before RecyclerView reads the new size.
 */
package com.king.info.train.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.king.info.train.KingsHelper;
import com.king.info.train.R;
import com.king.info.train.classes.ArrivalTrainData;

import java.util.List;

/**
 * RecyclerView adapter for one list that mixes ArrivalTrainData rows with native ad objects.
 * Each element's class decides its row type and layout.
 */
public class ArrivalTrainsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Only the constructor reads the context, to load the font from the app's assets.
	 */
	private final Context mContext;
	// These represent the different row type
	private static final int MENU_ITEM_VIEW_TYPE = 0;
	/**
	 * Codes returned by getItemViewType and switched on in both onCreateViewHolder and
	 * onBindViewHolder; the three values must stay distinct.
	 */
	private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
	private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
	/**
	 * Holds train rows and ads together, kept by reference.
	 */
	private final List<Object> mRecyclerViewItems;
	/**
	 * Loaded once per adapter and shared by every train row, so binding a row never reopens the
	 * font asset.
	 */
	Typeface font_type;

	public ArrivalTrainsAdapter(Context context, List<Object> recyclerViewItems) {
		mContext = context;
		mRecyclerViewItems = recyclerViewItems;

		// Prepare fonts
		font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);
	}

	@Override
	public int getItemCount() {
		// Ad elements are counted as well as train rows, because both sit in the same list.
		return mRecyclerViewItems.size();
	}

	/**
	 * The row type follows the class of the item: either ad format, else a train row.
	 */
	@Override
	public int getItemViewType(int position) {
		Object recyclerViewItem = mRecyclerViewItems.get(position);

		// Anything that is neither ad class falls through to the train row type, and
		// onBindViewHolder then casts it to ArrivalTrainData. So the list may hold only those
		// three kinds of object.
		if (recyclerViewItem instanceof NativeAppInstallAd) {
			return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
		}
		else if (recyclerViewItem instanceof NativeContentAd) {
			return NATIVE_CONTENT_AD_VIEW_TYPE;
		}

		return MENU_ITEM_VIEW_TYPE;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
			// The root of this layout must be a NativeAppInstallAdView, because onBindViewHolder
			// casts holder.itemView to that class.
			View appInstallLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_app_install, parent, false);
			return new NativeAppInstallAdViewHolder(appInstallLayoutView);

		case NATIVE_CONTENT_AD_VIEW_TYPE:
			// Likewise, this layout's root must be a NativeContentAdView for the cast in
			// onBindViewHolder.
			View contentLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_content, parent, false);
			return new NativeContentAdViewHolder(contentLayoutView);

		default:
			// Passing parent with attachToRoot false gives the row the parent's layout params but
			// leaves attaching it to RecyclerView.
			View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.arrival_trains_row, parent, false);
			return new MenuItemViewHolder(menuItemLayoutView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is read again from the list rather than from the holder. If the list changes
		// without the adapter being notified, the element here may no longer match the holder's
		// class, and the casts below fail.
		switch (getItemViewType(position)) {
		case MENU_ITEM_VIEW_TYPE:
			MenuItemViewHolder menuItemView = (MenuItemViewHolder) holder;
			ArrivalTrainData arrival_train = (ArrivalTrainData) mRecyclerViewItems.get(position);

			// Label views keep the text from their layout and only take the font; the txt_ views
			// get both the font and the data below.
			menuItemView.txt_train_info.setTypeface(font_type);
			menuItemView.lbl_sch_arrival.setTypeface(font_type);
			menuItemView.txt_sch_arrival.setTypeface(font_type);
			menuItemView.lbl_sch_departure.setTypeface(font_type);
			menuItemView.txt_sch_departure.setTypeface(font_type);
			menuItemView.lbl_act_arrival.setTypeface(font_type);
			menuItemView.txt_act_arrival.setTypeface(font_type);
			menuItemView.lbl_act_departure.setTypeface(font_type);
			menuItemView.txt_act_departure.setTypeface(font_type);
			menuItemView.lbl_delay_arrival.setTypeface(font_type);
			menuItemView.txt_delay_arrival.setTypeface(font_type);
			menuItemView.lbl_delay_departure.setTypeface(font_type);
			menuItemView.txt_delay_departure.setTypeface(font_type);

			// Every field is trimmed, so each must be non-null. For example, number "12002 " and
			// name " Bhopal Shatabdi" show as "12002 - Bhopal Shatabdi".
			menuItemView.txt_train_info.setText(arrival_train.train_num.trim() + " - " + arrival_train.train_name.trim());
			menuItemView.txt_sch_arrival.setText(arrival_train.train_sch_arr_time.trim());
			menuItemView.txt_sch_departure.setText(arrival_train.train_sch_dept_time.trim());
			menuItemView.txt_act_arrival.setText(arrival_train.train_act_arr_time.trim());
			menuItemView.txt_act_departure.setText(arrival_train.train_act_dept_time.trim());
			menuItemView.txt_delay_arrival.setText(arrival_train.train_delay_arr_time.trim());
			menuItemView.txt_delay_departure.setText(arrival_train.train_delay_dept_time.trim());
			break;
		case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
			// The ad object and the holder's root view, cast to the matching ad view class, are
			// handed to LiveRouteAdapter's shared method, which fills the ad row.
			LiveRouteAdapter.populateAppInstallAdView((NativeAppInstallAd) mRecyclerViewItems.get(position),
					(NativeAppInstallAdView) holder.itemView);
			break;
		case NATIVE_CONTENT_AD_VIEW_TYPE:
			LiveRouteAdapter.populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position),
					(NativeContentAdView) holder.itemView);
			break;

		}

	}

	// View holder class for train rows
	public class MenuItemViewHolder extends RecyclerView.ViewHolder {
		/**
		 * Each lbl_ view is paired with the txt_ view after it, covering scheduled, actual and
		 * delay times for both arrival and departure.
		 */
		TextView txt_train_info,
				lbl_sch_arrival, txt_sch_arrival,
				lbl_sch_departure, txt_sch_departure,
				lbl_act_arrival, txt_act_arrival,
				lbl_act_departure, txt_act_departure,
				lbl_delay_arrival, txt_delay_arrival,
				lbl_delay_departure, txt_delay_departure;

		/**
		 * All thirteen views are looked up once per holder, so binding needs no further
		 * findViewById calls. Each id must exist in arrival_trains_row, or the field stays null
		 * and binding fails.
		 */
		MenuItemViewHolder(View v) {
			super(v);
			txt_train_info = (TextView) v.findViewById(R.id.arrivaltrains_row_txt_traininfo);
			lbl_sch_arrival = (TextView) v.findViewById(R.id.arrivaltrains_row_lbl_scharrival);
			txt_sch_arrival = (TextView) v.findViewById(R.id.arrivaltrains_row_txt_scharrival);
			lbl_sch_departure = (TextView) v.findViewById(R.id.arrivaltrains_row_lbl_schdeparture);
			txt_sch_departure = (TextView) v.findViewById(R.id.arrivaltrains_row_txt_schdeparture);
			lbl_act_arrival = (TextView) v.findViewById(R.id.arrivaltrains_row_lbl_actarrival);
			txt_act_arrival = (TextView) v.findViewById(R.id.arrivaltrains_row_txt_actarrival);
			lbl_act_departure = (TextView) v.findViewById(R.id.arrivaltrains_row_lbl_actdeparture);
			txt_act_departure = (TextView) v.findViewById(R.id.arrivaltrains_row_txt_actdeparture);
			lbl_delay_arrival = (TextView) v.findViewById(R.id.arrivaltrains_row_lbl_delayarrival);
			txt_delay_arrival = (TextView) v.findViewById(R.id.arrivaltrains_row_txt_delayarrival);
			lbl_delay_departure = (TextView) v.findViewById(R.id.arrivaltrains_row_lbl_delaydeparture);
			txt_delay_departure = (TextView) v.findViewById(R.id.arrivaltrains_row_txt_delaydeparture);
		}

	}

}
