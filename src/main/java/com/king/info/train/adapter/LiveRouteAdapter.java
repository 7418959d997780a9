package com.king.info.train.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.king.info.train.KingsHelper;
import com.king.info.train.R;
import com.king.info.train.classes.TrainLiveRouteData;

import java.util.List;

/**
 * RecyclerView adapter for one list that mixes TrainLiveRouteData rows with native ad objects.
 * Each element's class decides its row type and layout.
 */
public class LiveRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private final Context mContext;
	// These represent the different row type
	private static final int MENU_ITEM_VIEW_TYPE = 0;
	private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
	private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;
	/**
	 * Holds route rows and ads together. The caller's list is kept by reference, so changes to it
	 * show here after the usual notify calls.
	 */
	private final List<Object> mRecyclerViewItems;
	/**
	 * Loaded once in the constructor and shared by every bound row.
	 */
	Typeface font_type;

	// The default constructor, for setting the member variables.
	public LiveRouteAdapter(Context context, List<Object> recyclerViewItems) {
		mContext = context;
		mRecyclerViewItems = recyclerViewItems;

		// Prepare fonts
		font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);

	}

	/**
	 * This method returns the number of items in the list.
	 */
	@Override
	public int getItemCount() {
		// Return the size of the current list.
		return mRecyclerViewItems.size();
	}

	/**
	 * This method lets us know which row type this is, based on the class
	 * of the object at the given position.
	 */
	@Override
	public int getItemViewType(int position) {
		// The position must lie within 0 to size-1, or get throws.
		Object recyclerViewItem = mRecyclerViewItems.get(position);

		// Here we use instanceof operator to determine the type of ad.
		if (recyclerViewItem instanceof NativeAppInstallAd) {
			return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
		}
		else if (recyclerViewItem instanceof NativeContentAd) {
			return NATIVE_CONTENT_AD_VIEW_TYPE;
		}

		// Any element that is neither ad class becomes a route row. onBindViewHolder then casts it
		// to TrainLiveRouteData, so any other type fails with a ClassCastException.
		return MENU_ITEM_VIEW_TYPE;
	}

	// Here we create the viewholder based on the row type here.
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (viewType) {
		case MENU_ITEM_VIEW_TYPE:
			// Creating the menu item row using its xml
			View menuItemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_route_ads_row, parent, false);
			return new MenuItemViewHolder(menuItemLayoutView);

		case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
			// Which in this case, is an app install ad.
			View appInstallLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_app_install, parent, false);
			return new NativeAppInstallAdViewHolder(appInstallLayoutView);

		case NATIVE_CONTENT_AD_VIEW_TYPE:
			// Which in this case, is a content ad.
			View contentLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nativead_content, parent, false);
			return new NativeContentAdViewHolder(contentLayoutView);

		// An unknown view type falls back to the route row layout, so a holder is always returned.
		default:
			View defaultLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_route_ads_row, parent, false);
			return new MenuItemViewHolder(defaultLayoutView);

		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is worked out again from the item, not from the holder. The casts below rely on
		// the holder having been created for that same type.
		switch (getItemViewType(position)) {
		case MENU_ITEM_VIEW_TYPE:
			// row containing menu items
			MenuItemViewHolder menuItemView = (MenuItemViewHolder) holder;
			// Every string field is trimmed, so any null field throws a NullPointerException here.
			TrainLiveRouteData menuItem = (TrainLiveRouteData) mRecyclerViewItems.get(position);
			
			String station_info = menuItem.station_info.trim();
			String train_sch_arr_time = menuItem.train_sch_arr_time.trim();
			String train_sch_dept_time = menuItem.train_sch_dept_time.trim();
			String train_act_arr_time = menuItem.train_act_arr_time.trim();
			String train_act_dept_time = menuItem.train_act_dept_time.trim();
			boolean has_arrived = menuItem.has_arrived;
			boolean has_departed = menuItem.has_departed;
			String status = menuItem.status.trim();
			
			// Apply font style to text to display in UI
			menuItemView.txt_station_info.setTypeface(font_type); 
			menuItemView.lbl_scharrival_time.setTypeface(font_type);
			menuItemView.lbl_schdeparture_time.setTypeface(font_type);
			menuItemView.txt_scharrival_time.setTypeface(font_type);
			menuItemView.txt_schdeparture_time.setTypeface(font_type);
			menuItemView.lbl_actarrival_time.setTypeface(font_type);
			menuItemView.lbl_actdeparture_time.setTypeface(font_type);
			menuItemView.txt_actarrival_time.setTypeface(font_type);
			menuItemView.txt_actdeparture_time.setTypeface(font_type);
			menuItemView.lbl_has_arrived.setTypeface(font_type);
			menuItemView.txt_has_arrived.setTypeface(font_type);
			menuItemView.lbl_has_departed.setTypeface(font_type);
			menuItemView.txt_has_departed.setTypeface(font_type);
			menuItemView.lbl_status.setTypeface(font_type);
			menuItemView.txt_status.setTypeface(font_type);
			
			menuItemView.txt_station_info.setText(station_info);
			menuItemView.txt_scharrival_time.setText(train_sch_arr_time);
			menuItemView.txt_schdeparture_time.setText(train_sch_dept_time);
			menuItemView.txt_actarrival_time.setText(train_act_arr_time);
			menuItemView.txt_actdeparture_time.setText(train_act_dept_time);
			// The booleans appear as the literal text "true" or "false".
			menuItemView.txt_has_arrived.setText(String.valueOf(has_arrived));
			menuItemView.txt_has_departed.setText(String.valueOf(has_departed));
			menuItemView.txt_status.setText(status);
			
			break;
		case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
			// holder.itemView is the root of nativead_app_install, which must be a
			// NativeAppInstallAdView for this cast to hold.
			populateAppInstallAdView((NativeAppInstallAd) mRecyclerViewItems.get(position),
					(NativeAppInstallAdView) holder.itemView);
			break;
		case NATIVE_CONTENT_AD_VIEW_TYPE:
			populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position),
					(NativeContentAdView) holder.itemView);
			break;

		}

	}

	/**
	 * Fills the asset views registered in NativeAppInstallAdViewHolder. Icon, headline, body and
	 * call to action are read without null checks, so the ad must supply them; a missing icon
	 * throws.
	 */
	static void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {

		// Set the app install icon view.
		((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

		// Set the headline view.
		((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());

		// Set the body view
		((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());

		// Set the call to action view.
		((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

		// Some assets are optional and may have a null value.

		// Set the price view.
		if (nativeAppInstallAd.getPrice() == null) {
			// INVISIBLE rather than GONE keeps the space reserved, so the row layout does not
			// shift.
			adView.getPriceView().setVisibility(View.INVISIBLE);
		} else {
			// Visibility is set back explicitly because a recycled view may have been hidden for
			// an earlier ad.
			adView.getPriceView().setVisibility(View.VISIBLE);
			((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
		}

		// Set the store view.
		if (nativeAppInstallAd.getStore() == null) {
			adView.getStoreView().setVisibility(View.INVISIBLE);
		} else {
			adView.getStoreView().setVisibility(View.VISIBLE);
			((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
		}

		// Set the star rating view.
		if (nativeAppInstallAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
			// The rating arrives as a Double and is passed to the RatingBar as a float before the
			// view is shown.
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		// Set the native ad.
		adView.setNativeAd(nativeAppInstallAd);
	}

	/**
	 * This method takes a NativeContentAd as input and populates a NativeContentAdView object
	 * with the various admob ads components.
	 */
	static void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView) {
		((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
		((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
		((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
		((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

		List<NativeAd.Image> images = nativeContentAd.getImages();

		// With no images the image view is left untouched, so a recycled row keeps its previous
		// picture.
		if (images.size() > 0) {
			((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
		}

		// Some assets are optional and may have a null value.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        if (logoImage == null) {
            // Optional logo: hidden but still taking space. The else branch restores visibility
            // for recycled views.
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

		// Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

	/**
	 * The suppression applies to the whole holder class.
	 */
	@SuppressWarnings("deprecation")
	// View holder class for ad menu row items
	public class MenuItemViewHolder extends RecyclerView.ViewHolder {
		RelativeLayout rel_main_layout;
		TextView txt_station_info, lbl_scharrival_time , lbl_schdeparture_time, txt_scharrival_time, txt_schdeparture_time
				,lbl_actarrival_time, lbl_actdeparture_time, txt_actarrival_time, txt_actdeparture_time 
				, lbl_has_arrived, txt_has_arrived, lbl_has_departed, txt_has_departed, lbl_status,txt_status;

		/**
		 * Looks up each row view once. Every later bind reuses these references.
		 */
		MenuItemViewHolder(View v) {
			super(v);
			rel_main_layout = (RelativeLayout) v.findViewById(R.id.alltrains_row_main_layout);
			rel_main_layout = (RelativeLayout) v.findViewById(R.id.liveroute_row_main_layout);
			txt_station_info = (TextView) v.findViewById(R.id.liveroute_row_txt_stationinfo);
			lbl_scharrival_time = (TextView) v.findViewById(R.id.liveroute_row_lbl_scharrival_time);
			lbl_schdeparture_time = (TextView) v.findViewById(R.id.liveroute_row_lbl_schdeparture_time);
			txt_scharrival_time = (TextView) v.findViewById(R.id.liveroute_row_txt_scharrival_time);
			txt_schdeparture_time = (TextView) v.findViewById(R.id.liveroute_row_txt_schdeparture_time);
			lbl_actarrival_time = (TextView) v.findViewById(R.id.liveroute_row_lbl_actarrival_time);
			lbl_actdeparture_time = (TextView) v.findViewById(R.id.liveroute_row_lbl_actdeparture_time);
			txt_actarrival_time = (TextView) v.findViewById(R.id.liveroute_row_txt_actarrival_time);
			txt_actdeparture_time = (TextView) v.findViewById(R.id.liveroute_row_txt_actdeparture_time);
			lbl_has_arrived = (TextView) v.findViewById(R.id.liveroute_row_lbl_arrived);
			txt_has_arrived = (TextView) v.findViewById(R.id.liveroute_row_txt_arrived);
			lbl_has_departed = (TextView) v.findViewById(R.id.liveroute_row_lbl_departed);
			txt_has_departed = (TextView) v.findViewById(R.id.liveroute_row_txt_departed);
			lbl_status = (TextView) v.findViewById(R.id.liveroute_row_lbl_status);
			txt_status = (TextView) v.findViewById(R.id.liveroute_row_txt_status);
		}

	}

}
