/*
 * Turns one shared list of cancelled train records and native ads into RecyclerView rows. The
 * element's class chooses the row type, that type chooses the layout, and binding either fills a
 * cancelled_trains_row from CancelledTrainsData or passes the ad to LiveRouteAdapter's static
 * populate methods. The list is kept by reference, so later changes to it need an adapter
 * notification.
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
import com.king.info.train.classes.CancelledTrainsData;

import java.util.List;

/**
 * RecyclerView adapter for one list that mixes CancelledTrainsData rows with native ad objects.
 * Each element's class decides its row type and layout.
 */
public class CancelledTrainsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * Read only in the constructor, to reach the asset manager for the font.
	 */
	private final Context mContext;
	// These represent the different row type
	private static final int MENU_ITEM_VIEW_TYPE = 0;
	/**
	 * Shared between getItemViewType, onCreateViewHolder and onBindViewHolder; changing one value
	 * means the switches still have to agree.
	 */
	private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
	private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
	/**
	 * Holds train rows and ads together, kept by reference.
	 */
	private final List<Object> mRecyclerViewItems;
	/**
	 * One Typeface per adapter, applied to every train row at bind time.
	 */
	Typeface font_type;

	public CancelledTrainsAdapter(Context context, List<Object> recyclerViewItems) {
		mContext = context;
		mRecyclerViewItems = recyclerViewItems;

		// Prepare fonts
		font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);
	}

	@Override
	public int getItemCount() {
		// Includes ad entries, since they are positions in the same list.
		return mRecyclerViewItems.size();
	}

	/**
	 * The row type follows the class of the item: either ad format, else a train row.
	 */
	@Override
	public int getItemViewType(int position) {
		Object recyclerViewItem = mRecyclerViewItems.get(position);

		// Every element that is not one of the two ad classes becomes a train row and is later
		// cast to CancelledTrainsData.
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
			// The cast of holder.itemView in onBindViewHolder needs this layout's root to be a
			// NativeAppInstallAdView.
			View appInstallLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_app_install, parent, false);
			return new NativeAppInstallAdViewHolder(appInstallLayoutView);

		case NATIVE_CONTENT_AD_VIEW_TYPE:
			// This layout's root must be a NativeContentAdView for the same reason.
			View contentLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_content, parent, false);
			return new NativeContentAdViewHolder(contentLayoutView);

		default:
			// The row is inflated against the parent for its layout params but not attached;
			// RecyclerView adds it itself.
			View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cancelled_trains_row, parent, false);
			return new MenuItemViewHolder(menuItemLayoutView);
		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The view type is taken again from the list at this position, so the list must not change
		// behind the adapter between creating and binding a holder.
		switch (getItemViewType(position)) {
		case MENU_ITEM_VIEW_TYPE:
			MenuItemViewHolder menuItemView = (MenuItemViewHolder) holder;
			// The cast holds only while the list contains nothing but ads and CancelledTrainsData.
			CancelledTrainsData cancelled_train = (CancelledTrainsData) mRecyclerViewItems.get(position);

			menuItemView.txt_train_info.setTypeface(font_type);
			menuItemView.lbl_type.setTypeface(font_type);
			menuItemView.txt_type.setTypeface(font_type);
			menuItemView.lbl_start_time.setTypeface(font_type);
			menuItemView.txt_start_time.setTypeface(font_type);
			menuItemView.lbl_source.setTypeface(font_type);
			menuItemView.txt_source.setTypeface(font_type);
			menuItemView.lbl_destination.setTypeface(font_type);
			menuItemView.txt_destination.setTypeface(font_type);

			// Trim is called on each field, so none may be null.
			menuItemView.txt_train_info.setText(cancelled_train.train_num.trim() + " - " + cancelled_train.train_name.trim());
			menuItemView.txt_type.setText(cancelled_train.train_type.trim());
			menuItemView.txt_start_time.setText(cancelled_train.train_start_time.trim());
			// Source and destination each join a station code and a name. Code "NDLS" with name
			// "New Delhi" shows as "NDLS - New Delhi".
			menuItemView.txt_source.setText(cancelled_train.source_station_code.trim() + " - " + cancelled_train.source_station_name.trim());
			menuItemView.txt_destination.setText(cancelled_train.destination_station_code.trim() + " - " + cancelled_train.destination_station_name.trim());
			break;
		case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
			// Ad rows reuse LiveRouteAdapter's static method with the ad and the holder's root
			// view.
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
		 * Four label and value pairs follow the train heading: type, start time, source and
		 * destination.
		 */
		TextView txt_train_info,
				lbl_type, txt_type,
				lbl_start_time, txt_start_time,
				lbl_source, txt_source,
				lbl_destination, txt_destination;

		/**
		 * The nine views are found once per holder. Each id must exist in cancelled_trains_row, or
		 * that field stays null and binding fails.
		 */
		MenuItemViewHolder(View v) {
			super(v);
			txt_train_info = (TextView) v.findViewById(R.id.cancelledtrains_row_txt_traininfo);
			lbl_type = (TextView) v.findViewById(R.id.cancelledtrains_row_lbl_type);
			txt_type = (TextView) v.findViewById(R.id.cancelledtrains_row_txt_type);
			lbl_start_time = (TextView) v.findViewById(R.id.cancelledtrains_row_lbl_starttime);
			txt_start_time = (TextView) v.findViewById(R.id.cancelledtrains_row_txt_starttime);
			lbl_source = (TextView) v.findViewById(R.id.cancelledtrains_row_lbl_source);
			txt_source = (TextView) v.findViewById(R.id.cancelledtrains_row_txt_source);
			lbl_destination = (TextView) v.findViewById(R.id.cancelledtrains_row_lbl_destination);
			txt_destination = (TextView) v.findViewById(R.id.cancelledtrains_row_txt_destination);
		}

	}

}
