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
import com.king.info.train.classes.TrainRoutesData;

import java.util.List;

/**
 * Adapter for a route list in which station rows and native ads share one list. Each item's
 * runtime type picks its view type, so callers may insert ad objects anywhere among the
 * TrainRoutesData items.
 */
public class TrainRouteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * Row type 0 is also the fallback for any item that is neither of the two ad types.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;
    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;

    private final Context mContext;
    /**
     * The caller's list is kept by reference, not copied. Changes the caller makes to it show up
     * on the next bind, and the caller must notify the adapter of them.
     */
    private final List<Object> mRecyclerViewItems;
    Typeface font_type;

    /**
     * The {@link TrainRouteAdapter} class constructor
     * @param context   The current Context.
     * @param recyclerViewItems    The list of items in the RecyclerView
     */
    public TrainRouteAdapter (Context context, List<Object> recyclerViewItems)
    {
        this.mContext = context;
        this.mRecyclerViewItems = recyclerViewItems;


        font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);
    }

    /**
     * Determines the view type for the given position.
     */
    @Override
    public int getItemViewType (int position)
    {
        // Anything that is not an ad maps to the row type. onBindViewHolder then casts it to
        // TrainRoutesData, so any other object in the list throws ClassCastException.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAppInstallAd)
        {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        }
        else if (recyclerViewItem instanceof NativeContentAd)
        {
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        }

        return MENU_ITEM_VIEW_TYPE;
    }

    /**
     * Creates a new view for a menu item view or a native ad view
     * based on the viewType. This method is invoked by the layout manager.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder (ViewGroup viewGroup, int viewType)
    {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType)
        {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                // attachToRoot is false because RecyclerView attaches the item view itself.
                final View nativeAppInstallLayoutView = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.nativead_app_install, viewGroup, false);
                // The root of this layout must be a NativeAppInstallAdView, because
                // onBindViewHolder casts itemView to that class. The same rule holds for the
                // content ad layout and NativeContentAdView.
                return new NativeAppInstallAdViewHolder(nativeAppInstallLayoutView);

            case NATIVE_CONTENT_AD_VIEW_TYPE:
                final View nativeContentLayoutView = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.nativead_content, viewGroup, false);
                return new NativeContentAdViewHolder(nativeContentLayoutView);

            case MENU_ITEM_VIEW_TYPE:
            default:
                final View menuItemLayoutView = LayoutInflater.from(viewGroup.getContext()).
                        inflate(R.layout.route_list_ads_row, viewGroup, false);
                viewHolder = new MenuItemViewHolder(menuItemLayoutView);
        }
        return viewHolder;
    }

    /**
     * Replaces the content in the views that make up the menu item view and the
     * native ad view. This method is invoked by the layout manager.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
    {
        // The type is recomputed from the item at this position. It matches the holder only while
        // the list has not changed since the holder was created, so the casts below depend on
        // that.
        int viewType = getItemViewType(position);

        switch (viewType)
        {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) mRecyclerViewItems.get(position);
                populateAppInstallAdView(nativeAppInstallAd, (NativeAppInstallAdView) viewHolder.itemView);
                break;

            case NATIVE_CONTENT_AD_VIEW_TYPE:
                NativeContentAd nativeContentAd = (NativeContentAd) mRecyclerViewItems.get(position);
                populateContentAdView(nativeContentAd, (NativeContentAdView) viewHolder.itemView);
                break;

            default:

                MenuItemViewHolder holder = (MenuItemViewHolder) viewHolder;

                // station_code, station_name and both times are trimmed, so a null in any of them
                // throws NullPointerException. halt and distance are numbers with units appended:
                // a halt of 5 shows "5 Mins" and a distance of 120 shows "120 Km".
                TrainRoutesData route_data = (TrainRoutesData) mRecyclerViewItems.get(position);

                // assigning data values to respective variables...
                String str_station = route_data.station_code.trim() + " - " + route_data.station_name.trim();
                String str_arrival_time = route_data.train_schedule_arrival_time.trim();
                String str_departure_time = route_data.train_schedule_departure_time.trim();
                String str_halt = String.valueOf(route_data.halt).trim() + " Mins";
                String str_distance = String.valueOf(route_data.distance).trim() + " Km";

                // setting data values to respective control values...
                holder.txt_station_info.setText(str_station);
                holder.txt_scharrival_time.setText(str_arrival_time);
                holder.txt_schdeparture_time.setText(str_departure_time);
                holder.txt_halt_time.setText(str_halt);
                holder.txt_distance.setText(str_distance);

                break;

        }
    }

    /**
     * Returns the total number of items in the data set hold by the adapter.
     *     @return The total number of items in this adapterList.
     */
    @Override
    public int getItemCount()
    {
        return mRecyclerViewItems.size();
    }




    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView)
    {
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // Some assets are optional: may or may not be available.
        if (nativeAppInstallAd.getPrice() == null)
        {
            // INVISIBLE rather than GONE keeps the view's space, so the ad layout does not shift
            // when an optional asset is absent.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        if (nativeAppInstallAd.getStore() == null)
        {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        }
        else
        {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        if (nativeAppInstallAd.getStarRating() == null)
        {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // This registers the ad with its view. It runs after every asset view has been filled.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView          the view to be populated
     */
    private void populateContentAdView(NativeContentAd nativeContentAd, NativeContentAdView adView)
    {
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Only the first image is shown. With an empty list the image view is not touched, so a
        // recycled view keeps the drawable from its previous ad.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0)
        {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some assets are optional: may or may not be available.
        NativeAd.Image logoImage = nativeContentAd.getLogo();
        if (logoImage == null)
        {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        }
        else
        {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeContentAd);
    }

    /**
     * The {@link MenuItemViewHolder} class contains the view details of each item
     * in a menu list view.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder
    {
        TextView txt_station_info;

        TextView lbl_scharrival_time;
        TextView txt_scharrival_time;

        TextView lbl_schdeparture_time;
        TextView txt_schdeparture_time;

        TextView lbl_halt_time;
        TextView txt_halt_time;

        TextView lbl_distance;
        TextView txt_distance;

        RelativeLayout rel_main_layout;
        /**
         * Every id below must exist in route_list_ads_row. Otherwise findViewById returns null and
         * the setText calls in onBindViewHolder throw.
         */
        MenuItemViewHolder(View view)
        {
            super(view);

            rel_main_layout   = (RelativeLayout) view.findViewById(R.id.route_row_main_layout);

            txt_station_info  = (TextView) view.findViewById(R.id.route_row_txt_stationinfo);

            lbl_scharrival_time   = (TextView) view.findViewById(R.id.route_row_lbl_arrival_time);
            txt_scharrival_time   = (TextView) view.findViewById(R.id.route_row_txt_arrival_time);

            lbl_schdeparture_time   = (TextView) view.findViewById(R.id.route_row_lbl_departure_time);
            txt_schdeparture_time   = (TextView) view.findViewById(R.id.route_row_txt_departure_time);

            lbl_halt_time   = (TextView) view.findViewById(R.id.route_row_lbl_halt_time);
            txt_halt_time   = (TextView) view.findViewById(R.id.route_row_txt_halt_time);

            lbl_distance   = (TextView)view.findViewById(R.id.route_row_lbl_distance);
            txt_distance   = (TextView)view.findViewById(R.id.route_row_txt_distance);
        }
    }

}
