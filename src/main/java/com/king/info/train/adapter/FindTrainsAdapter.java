/*
 * Fills a RecyclerView from one shared list that mixes train results with native ad objects,
 * choosing a row layout from each item's runtime class. Train rows show the train's number and
 * name, its times, and coloured chips for running days and coach classes. Each row's two buttons
 * record the row's index in selected_position and open a fare or seat-availability dialog. The
 * spinner listeners in those dialogs keep the chosen class, quota and age in fields. On confirm,
 * the dialog copies the train data and those selections into static KingsHelper fields, then
 * starts the matching activity, which has to come after those fields are written.
 */
package com.king.info.train.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.king.info.train.DisplayFareActivity;
import com.king.info.train.KingsClass;
import com.king.info.train.KingsHelper;
import com.king.info.train.R;
import com.king.info.train.SeatAvailabilityActivity;
import com.king.info.train.classes.FindTrainClassesData;
import com.king.info.train.classes.FindTrainDaysData;
import com.king.info.train.classes.FindTrainsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter over a list of plain Objects. The view type depends only on each item's class, and every
 * item that is neither ad type is cast to FindTrainsData during binding, so any other object in
 * the list fails that cast.
 */
public class FindTrainsAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for the font asset, the dialogs, string-array lookups and starting activities. The
     * display methods also cast it to Activity, so it has to be an Activity.
     */
    private final Context mContext;
    /**
     * Kept by reference and never copied, so items the caller adds or removes show up directly in
     * getItemCount and in binding.
     */
    private final List<Object> mRecyclerViewItems;
    /**
     * Created once in the constructor and applied to every label, value and button in the rows and
     * both dialogs.
     */
    Typeface font_type;

    /**
     * For displaying Menu items in the RecyclerView.
     */
    private static final int MENU_ITEM_VIEW_TYPE = 0;

    /**
     * For displaying NativeAppInstallAds in the RecyclerView.
     */

    private static final int NATIVE_APP_INSTALL_AD_VIEW_TYPE = 1;

    /**
     * For displaying NativeContentAds in the RecyclerView.
     */
    private static final int NATIVE_CONTENT_AD_VIEW_TYPE = 2;

    /**
     * Holder for one train row. It looks up every child view once at creation, so binding only
     * sets text, typefaces and backgrounds.
     */
    public class MenuItemViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rel_main_layout;
        /**
         * The lbl_ views are labels that only receive the typeface; the matching txt_ views get
         * the train's trimmed time strings.
         */
        TextView txt_train_info, lbl_arrival_time, lbl_departure_time,
                lbl_travel_time, txt_arrival_time, txt_departure_time,
                txt_travel_time;

        /**
         * One background layout per weekday; the days loop in onBindViewHolder switches each
         * between the on and off drawables.
         */
        RelativeLayout rel_day_layout_sunday, rel_day_layout_monday,
                rel_day_layout_tuesday, rel_day_layout_wednesday,
                rel_day_layout_thursday, rel_day_layout_friday,
                rel_day_layout_saturday;
        /**
         * Weekday captions; binding only sets their typeface, never their text.
         */
        TextView txt_sunday, txt_monday, txt_tuesday, txt_wednesday,
                txt_thursday, txt_friday, txt_saturday;

        /**
         * One background layout per coach class code that the classes loop in onBindViewHolder
         * recognises: FC, 3E, CC, SL, 2S, 2A, 3A and 1A.
         */
        RelativeLayout rel_coach_layout_fc, rel_coach_layout_3e, rel_coach_layout_cc,
                rel_coach_layout_sl, rel_coach_layout_2s, rel_coach_layout_2a,
                rel_coach_layout_3a, rel_coach_layout_1a;
        /**
         * Captions for the coach class chips; like the day captions, only their typeface is set
         * during binding.
         */
        TextView txt_fc, txt_3e, txt_cc, txt_sl, txt_2s, txt_2a, txt_3a, txt_1a;
        /**
         * Each button opens a dialog for the train at the bound position; their listeners are
         * replaced on every bind.
         */
        Button btn_seat_availability, btn_get_fare;

        /**
         * The lookups expect the train_bet_station_ads_row layout that onCreateViewHolder inflates
         * for train rows. A different layout would leave these fields null and binding would
         * throw.
         */
        MenuItemViewHolder(View itemView) {
            super(itemView);

            rel_main_layout = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_main_layout);
            txt_train_info = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_traininfo);
            lbl_arrival_time = (TextView) itemView
                    .findViewById(R.id.alltrains_row_lbl_arrival_time);
            lbl_departure_time = (TextView) itemView
                    .findViewById(R.id.alltrains_row_lbl_departure_time);
            lbl_travel_time = (TextView) itemView
                    .findViewById(R.id.alltrains_row_lbl_travel_time);
            txt_arrival_time = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_arrival_time);
            txt_departure_time = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_departure_time);
            txt_travel_time = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_travel_time);

            rel_day_layout_sunday = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_rel_sunday);
            rel_day_layout_monday = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_rel_monday);
            rel_day_layout_tuesday = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_rel_tuesday);
            rel_day_layout_wednesday = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_rel_wednesday);
            rel_day_layout_thursday = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_rel_thursday);
            rel_day_layout_friday = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_rel_friday);
            rel_day_layout_saturday = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_row_rel_saturday);
            txt_sunday = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_sunday);
            txt_monday = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_monday);
            txt_tuesday = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_tuesday);
            txt_wednesday = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_wednesday);
            txt_thursday = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_thursday);
            txt_friday = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_friday);
            txt_saturday = (TextView) itemView
                    .findViewById(R.id.alltrains_row_txt_saturday);

            rel_coach_layout_fc = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_fc);
            rel_coach_layout_3e = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_3e);
            rel_coach_layout_cc = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_cc);
            rel_coach_layout_sl = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_sl);
            rel_coach_layout_2s = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_2s);
            rel_coach_layout_2a = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_2a);
            rel_coach_layout_3a = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_3a);
            rel_coach_layout_1a = (RelativeLayout) itemView
                    .findViewById(R.id.alltrains_rel_1a);
            txt_fc = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_fc);
            txt_3e = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_3e);
            txt_cc = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_cc);
            txt_sl = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_sl);
            txt_2s = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_2s);
            txt_2a = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_2a);
            txt_3a = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_3a);
            txt_1a = (TextView) itemView
                    .findViewById(R.id.alltrains_txt_1a);

            btn_seat_availability = (Button) itemView
                    .findViewById(R.id.alltrains_row_btn_seatavilability);
            btn_get_fare = (Button) itemView
                    .findViewById(R.id.alltrains_row_btn_getfare);
        }

    }

    /**
     * The caller's list is stored as given. The typeface is loaded from the asset path in
     * KingsHelper once here rather than on every bind.
     */
    public FindTrainsAdapter(Context context, List<Object> RecyclerViewItems) {
        mContext = context;
        mRecyclerViewItems = RecyclerViewItems;
        font_type = Typeface.createFromAsset(mContext.getAssets(), KingsHelper.font_path);
    }

    @Override
    public int getItemCount() {
        // Counts every entry, ads included, so the number of positions can exceed the number of
        // trains.
        return mRecyclerViewItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The app-install type is tested first, then the content type. Anything else is treated as
        // a train row, the type that onBindViewHolder casts to FindTrainsData.
        Object recyclerViewItem = mRecyclerViewItems.get(position);
        if (recyclerViewItem instanceof NativeAppInstallAd) {
            return NATIVE_APP_INSTALL_AD_VIEW_TYPE;
        } else if (recyclerViewItem instanceof NativeContentAd) {
            return NATIVE_CONTENT_AD_VIEW_TYPE;
        }
        return MENU_ITEM_VIEW_TYPE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        // viewType comes from getItemViewType. For the ad types, onBindViewHolder later casts
        // holder.itemView to the ad view class, so each ad layout's root must be that class.
        switch (viewType) {

            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                // Inflated with attachToRoot false because RecyclerView attaches the row itself;
                // passing the parent still applies its layout params.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nativead_app_install, parent, false);
                return new NativeAppInstallAdViewHolder(view);

            case NATIVE_CONTENT_AD_VIEW_TYPE:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.nativead_content, parent, false);
                return new NativeContentAdViewHolder(view);

            // The default branch also catches any unknown type, so every unrecognised value gets a
            // train row.
            case MENU_ITEM_VIEW_TYPE:
                // fall through
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.train_bet_station_ads_row, parent, false);
                return new MenuItemViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the list rather than read from the holder. The two agree
        // only while the item at this position has not changed class since the holder was created.
        final int viewType = getItemViewType(position);

        switch (viewType) {
            case NATIVE_APP_INSTALL_AD_VIEW_TYPE:
                // The item is cast to the same class that chose this view type in getItemViewType.
                populateAppInstallAdView(
                        (NativeAppInstallAd) mRecyclerViewItems.get(position),
                        (NativeAppInstallAdView) holder.itemView);
                break;
            case NATIVE_CONTENT_AD_VIEW_TYPE:
                populateContentAdView((NativeContentAd) mRecyclerViewItems.get(position),
                        (NativeContentAdView) holder.itemView);
                break;
            case MENU_ITEM_VIEW_TYPE:
                // fall through
            default:
                // Only reached for train rows, so the holder is the MenuItemViewHolder made in
                // onCreateViewHolder.
                final MenuItemViewHolder menuHolder = (MenuItemViewHolder) holder;
                FindTrainsData menuItem = (FindTrainsData) mRecyclerViewItems.get(position);

                // Number and name are trimmed and joined with " - ", e.g. "12345 " and " Sample
                // Express" give "12345 - Sample Express". A null field here throws a
                // NullPointerException.
                String train_info = menuItem.train_num.trim() + " - " + menuItem.train_name.trim();
                String arrival_time = menuItem.train_dest_arrival_time.trim();
                String departure_time = menuItem.train_src_departure_time.trim();
                String traveltime = menuItem.train_travel_time.trim();

                // The day and class lists are read directly from the item; a null list would throw
                // when its size is taken below.
                ArrayList<FindTrainDaysData> array_train_days = menuItem.array_train_days;
                ArrayList<FindTrainClassesData> array_train_classes = menuItem.array_train_classes;

                // Typefaces are set on every bind rather than once in the holder, so every
                // recycled row gets them again.
                menuHolder.txt_train_info.setTypeface(font_type);
                menuHolder.lbl_arrival_time.setTypeface(font_type);
                menuHolder.lbl_departure_time.setTypeface(font_type);
                menuHolder.lbl_travel_time.setTypeface(font_type);
                menuHolder.txt_arrival_time.setTypeface(font_type);
                menuHolder.txt_departure_time.setTypeface(font_type);
                menuHolder.txt_travel_time.setTypeface(font_type);
                menuHolder.txt_sunday.setTypeface(font_type);
                menuHolder.txt_monday.setTypeface(font_type);
                menuHolder.txt_tuesday.setTypeface(font_type);
                menuHolder.txt_wednesday.setTypeface(font_type);
                menuHolder.txt_thursday.setTypeface(font_type);
                menuHolder.txt_friday.setTypeface(font_type);
                menuHolder.txt_saturday.setTypeface(font_type);
                menuHolder.txt_fc.setTypeface(font_type);
                menuHolder.txt_3e.setTypeface(font_type);
                menuHolder.txt_cc.setTypeface(font_type);
                menuHolder.txt_sl.setTypeface(font_type);
                menuHolder.txt_2s.setTypeface(font_type);
                menuHolder.txt_2a.setTypeface(font_type);
                menuHolder.txt_3a.setTypeface(font_type);
                menuHolder.txt_1a.setTypeface(font_type);
                menuHolder.btn_seat_availability.setTypeface(font_type);
                menuHolder.btn_get_fare.setTypeface(font_type);

                menuHolder.txt_train_info.setText(train_info);
                menuHolder.txt_arrival_time.setText(arrival_time);
                menuHolder.txt_departure_time.setText(departure_time);
                menuHolder.txt_travel_time.setText(traveltime);

                // Both flags and both code strings are reused on each pass of the loops below.
                // Only one entry's values matter at a time.
                boolean train_runs = false, available = false;
                String train_day_code = "", class_code = "";
                // Each day entry recolours at most one weekday layout, because the day codes are
                // mutually exclusive. A weekday with no entry in the list keeps whatever
                // background its layout already had.
                for (int i = 0; i < array_train_days.size(); i++) {

                    // Codes are trimmed and compared ignoring case, so " sun" matches SUN. An
                    // unknown code changes nothing.
                    train_day_code = array_train_days.get(i).train_day_code.trim();

                    if (train_day_code.equalsIgnoreCase("SUN")) {
                        // Only "Y", trimmed and in either case, counts as running. For example, "y
                        // " selects days_on_background, while "N" or an empty string selects
                        // days_off_background.
                        train_runs = array_train_days.get(i).train_runs.trim().equalsIgnoreCase("Y");
                        if (train_runs) {
                            menuHolder.rel_day_layout_sunday
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_day_layout_sunday
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    } else if (train_day_code.equalsIgnoreCase("MON")) {
                        train_runs = array_train_days.get(i).train_runs.trim().equalsIgnoreCase("Y");
                        if (train_runs) {
                            menuHolder.rel_day_layout_monday
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_day_layout_monday
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    // The days from TUE onward use separate if statements instead of else-if;
                    // since a code can match only one of them, the result is the same.
                    if (train_day_code.equalsIgnoreCase("TUE")) {
                        train_runs = array_train_days.get(i).train_runs.trim().equalsIgnoreCase("Y");
                        if (train_runs) {
                            menuHolder.rel_day_layout_tuesday
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_day_layout_tuesday
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (train_day_code.equalsIgnoreCase("WED")) {
                        train_runs = array_train_days.get(i).train_runs.trim().equalsIgnoreCase("Y");
                        if (train_runs) {
                            menuHolder.rel_day_layout_wednesday
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_day_layout_wednesday
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (train_day_code.equalsIgnoreCase("THU")) {
                        train_runs = array_train_days.get(i).train_runs.trim().equalsIgnoreCase("Y");
                        if (train_runs) {
                            menuHolder.rel_day_layout_thursday
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_day_layout_thursday
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (train_day_code.equalsIgnoreCase("FRI")) {
                        train_runs = array_train_days.get(i).train_runs.trim().equalsIgnoreCase("Y");
                        if (train_runs) {
                            menuHolder.rel_day_layout_friday
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_day_layout_friday
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (train_day_code.equalsIgnoreCase("SAT")) {
                        train_runs = array_train_days.get(i).train_runs.trim().equalsIgnoreCase("Y");
                        if (train_runs) {
                            menuHolder.rel_day_layout_saturday
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_day_layout_saturday
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                }
                // Classes are handled like days, with the same on and off drawables. The loop
                // visits entries in list order, so if a code appears twice, the later entry's
                // availability wins.
                for (int i = 0; i < array_train_classes.size(); i++) {

                    // Only the text before the first hyphen is kept and trimmed, e.g. "3A -
                    // anything" gives "3A". A code with no hyphen is used whole.
                    class_code = array_train_classes.get(i).class_code.split("-")[0].trim();

                    if (class_code.equalsIgnoreCase("FC")) {
                        // As with running days, only a trimmed "Y" in either case marks the class
                        // as available.
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_fc
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_fc
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    } else if (class_code.equalsIgnoreCase("3E")) {
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_3e
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_3e
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (class_code.equalsIgnoreCase("CC")) {
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_cc
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_cc
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (class_code.equalsIgnoreCase("SL")) {
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_sl
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_sl
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (class_code.equalsIgnoreCase("2S")) {
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_2s
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_2s
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (class_code.equalsIgnoreCase("2A")) {
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_2a
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_2a
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (class_code.equalsIgnoreCase("3A")) {
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_3a
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_3a
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                    if (class_code.equalsIgnoreCase("1A")) {
                        available = array_train_classes.get(i).available.trim().equalsIgnoreCase("Y");
                        if (available) {
                            menuHolder.rel_coach_layout_1a
                                    .setBackgroundResource(R.drawable.days_on_background);
                        } else {
                            menuHolder.rel_coach_layout_1a
                                    .setBackgroundResource(R.drawable.days_off_background);
                        }
                    }
                }

                // The final position from this bind is captured and copied into the shared
                // selected_position at click time. The dialog's confirm button later reads the
                // list at that index.
                menuHolder.btn_seat_availability.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        selected_position = position;
                        GetSeatAvailibityDialog();
                    }
                });

                // Same pattern as the seat button: the last button pressed decides which train the
                // open dialog uses.
                menuHolder.btn_get_fare.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        selected_position = position;
                        GetFareDialog();
                    }
                });
                break;
        }
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     */

    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {
        ((ImageView) adView.getIconView()).setImageDrawable(
                nativeAppInstallAd.getIcon().getDrawable());
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        // Some assets are guaranteed to be in every NativeAppInstallAd.

        // Some aren't guaranteed, however, and should be checked
        // for null before displaying them.

        if (nativeAppInstallAd.getPrice() == null) {
            // INVISIBLE rather than GONE keeps the price view's space, so the ad layout does not
            // shift when the asset is missing.
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            // The view is made visible again because a recycled ad view may have been hidden by an
            // earlier ad with no price.
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAppInstallAd.getPrice());
        }

        // Store text follows the same hide-or-show rule as the price.
        if (nativeAppInstallAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAppInstallAd.getStore());
        }

        // The rating is set before the bar is made visible, so a recycled bar never shows the
        // previous ad's rating.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // setNativeAd is called last, after all asset views are filled, which registers the
        // populated view with the ad object.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Populates a {@link NativeContentAdView} object with data from a given
     * {@link NativeContentAd}.
     */

    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());
        ((TextView) adView.getAdvertiserView()).setText(nativeContentAd.getAdvertiser());

        // Only the first image is shown. With an empty list the image view keeps whatever drawable
        // it already had.
        List<NativeAd.Image> images = nativeContentAd.getImages();

        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Some aren't guaranteed, however, and should be checked
        // for null before displaying them.
        NativeAd.Image logoImage = nativeContentAd.getLogo();

        // A missing logo is hidden but keeps its space, matching how the app-install ad treats its
        // optional assets.
        if (logoImage == null) {
            adView.getLogoView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getLogoView()).setImageDrawable(logoImage.getDrawable());
            adView.getLogoView().setVisibility(View.VISIBLE);
        }

        // As with the app-install ad, registration happens after the asset views are filled.
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Fare dialog state. Every GetFareDialog call replaces these references with a newly built
     * dialog and its views.
     */
    Dialog fare_dialog;
    Button fare_dialog_btn_get_fare, fare_dialog_btn_cancel;
    TextView fare_dialog_txt_header, fare_dialog_lbl_age, fare_dialog_lbl_class,
            fare_dialog_lbl_quota;
    Spinner fare_dialog_spinner_age, fare_dialog_spinner_class, fare_dialog_spinner_quota;
    ArrayAdapter fare_age_adapter, fare_class_adapter, fare_quota_adapter;
    /**
     * Written by the spinner listeners through SelectedAge, SelectedFareClass and
     * SelectedFareQuota, and read when Get Fare is pressed. Each stays null until its listener
     * first fires.
     */
    String fare_selected_age, fare_selected_class, fare_selected_quota;
    String fare_dialog_header;

    /**
     * Seat-availability dialog state, rebuilt on each GetSeatAvailibityDialog call in the same way
     * as the fare fields.
     */
    Dialog seatavailibility_dialog;
    Button seatavailibility_dialog_btn_get_availibility,
            seatavailibility_dialog_btn_cancel;
    TextView seatavailibility_dialog_txt_header, seatavailibility_dialog_lbl_class,
            seatavailibility_dialog_lbl_quota;
    Spinner seatavailibility_dialog_spinner_class, seatavailibility_dialog_spinner_quota;
    ArrayAdapter seatavailibility_class_adapter, seatavailibility_quota_adapter;
    /**
     * Filled by SelectedClass and SelectedSeatAvailabilityQuota and copied into KingsHelper on
     * confirm.
     */
    String seatavailibility_selected_class, seatavailibility_selected_quota;
    String seatavailibility_dialog_header;

    /**
     * Written by a row button's click and read by the confirm handler of whichever dialog that
     * click opened.
     */
    int selected_position;

    /**
     * Builds a new dialog on every call. requestWindowFeature has to come before setContentView,
     * and the findViewById lookups only work after the content is set.
     */
    private void GetFareDialog() {

        fare_dialog = new Dialog(mContext, R.style.TransparentBackground);
        fare_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        fare_dialog.setContentView(R.layout.dialog_get_fare);
        fare_dialog_btn_get_fare = (Button) fare_dialog.findViewById(R.id.faredialog_btn_getfare);
        fare_dialog_btn_cancel = (Button) fare_dialog.findViewById(R.id.faredialog_btn_cancel);
        fare_dialog_txt_header = (TextView) fare_dialog.findViewById(R.id.faredialog_txt_header);
        fare_dialog_lbl_age = (TextView) fare_dialog.findViewById(R.id.faredialog_lbl_age);
        fare_dialog_lbl_class = (TextView) fare_dialog.findViewById(R.id.faredialog_lbl_class);
        fare_dialog_lbl_quota = (TextView) fare_dialog.findViewById(R.id.faredialog_lbl_quota);
        fare_dialog_spinner_age = (Spinner) fare_dialog.findViewById(R.id.faredialog_spinner_age);
        fare_dialog_spinner_class = (Spinner) fare_dialog.findViewById(R.id.faredialog_spinner_class);
        fare_dialog_spinner_quota = (Spinner) fare_dialog.findViewById(R.id.faredialog_spinner_quota);

        // Each spinner is backed by the same string array that the matching Selected* method
        // indexes by position, so the positions map to the same entries.
        fare_age_adapter = ArrayAdapter.createFromResource(mContext,
                R.array.age_array, R.layout.spinner_item);
        fare_dialog_spinner_age.setAdapter(fare_age_adapter);
        fare_class_adapter = ArrayAdapter.createFromResource(mContext,
                R.array.class_array, R.layout.spinner_item);
        fare_dialog_spinner_class.setAdapter(fare_class_adapter);
        fare_quota_adapter = ArrayAdapter.createFromResource(mContext,
                R.array.quota_array, R.layout.spinner_item);
        fare_dialog_spinner_quota.setAdapter(fare_quota_adapter);

        fare_dialog_btn_get_fare.setTypeface(font_type);
        fare_dialog_btn_cancel.setTypeface(font_type);
        fare_dialog_txt_header.setTypeface(font_type);
        fare_dialog_lbl_age.setTypeface(font_type);
        fare_dialog_lbl_class.setTypeface(font_type);
        fare_dialog_lbl_quota.setTypeface(font_type);

        fare_dialog_header = "Get Fare";
        fare_dialog_txt_header.setText(fare_dialog_header);

        // Each listener recomputes one selected field from the spinner's current position. The
        // initial selection a Spinner reports after layout fills the field before any user choice.
        fare_dialog_spinner_age
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        SelectedAge();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        fare_dialog_spinner_class
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        SelectedFareClass();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        fare_dialog_spinner_quota
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        SelectedFareQuota();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        // Reads the train at selected_position, fills the static fare fields in KingsHelper, then
        // opens the fare screen.
        fare_dialog_btn_get_fare.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                try {
                    FindTrainsData train_data = (FindTrainsData) mRecyclerViewItems.get(selected_position);

                    String train_num = "", train_name = "";

                    // date_of_journey starts empty, so the branch always runs. GetCurrentDateTime
                    // is called first so that KingsClass.current_date is filled before it is read.
                    String date_of_journey = "";
                    if (date_of_journey.length() == 0) {
                        KingsClass.GetCurrentDateTime();
                        date_of_journey = KingsClass.current_date;
                    }

                    train_num = train_data.train_num.trim();
                    train_name = train_data.train_name.trim();

                    // The values reach the next screen through static fields, not Intent extras,
                    // so they must all be set before FareDisplayScreen starts the activity.
                    KingsHelper.fare_train_number = train_num;
                    KingsHelper.fare_source_station = train_data.from_station_code.trim();
                    KingsHelper.fare_destination_station = train_data.to_station_code.trim();
                    KingsHelper.fare_date_of_journey = date_of_journey.trim();
                    KingsHelper.fare_age = fare_selected_age;
                    KingsHelper.fare_class = fare_selected_class;
                    KingsHelper.fare_quota = fare_selected_quota;
                    // The display name uses the same "number - name" format as the row header.
                    KingsHelper.fare_train_name = train_num + " - " + train_name;

                    // The full quota label is looked up again from the spinner's current position
                    // and kept untrimmed, unlike fare_quota, which keeps only the code before the
                    // hyphen.
                    KingsHelper.fare_quota_fullname = mContext.getResources()
                            .getStringArray(R.array.quota_array)[fare_dialog_spinner_quota
                            .getSelectedItemPosition()];

                    // The activity is started before the dialog is dismissed; if starting it
                    // throws, the dismiss is skipped.
                    FareDisplayScreen();
                    fare_dialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Cancel just closes the dialog; the selected fields keep their values until the next
        // dialog's listeners overwrite them.
        fare_dialog_btn_cancel.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                fare_dialog.dismiss();
            }
        });

        // Nothing shows until this call, so every listener above is in place before the user can
        // touch the dialog.
        fare_dialog.show();

    }

    /**
     * Same construction order as GetFareDialog, but with only class and quota spinners and
     * different layout ids.
     */
    private void GetSeatAvailibityDialog() {

        seatavailibility_dialog = new Dialog(mContext, R.style.TransparentBackground);
        seatavailibility_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        seatavailibility_dialog.setContentView(R.layout.dialog_get_seat_availability);
        seatavailibility_dialog_btn_get_availibility = (Button) seatavailibility_dialog
                .findViewById(R.id.seatdialog_btn_getavailability);
        seatavailibility_dialog_btn_cancel = (Button) seatavailibility_dialog
                .findViewById(R.id.seatdialog_btn_cancel);
        seatavailibility_dialog_txt_header = (TextView) seatavailibility_dialog
                .findViewById(R.id.seatdialog_txt_header);
        seatavailibility_dialog_lbl_class = (TextView) seatavailibility_dialog
                .findViewById(R.id.seatdialog_lbl_class);
        seatavailibility_dialog_lbl_quota = (TextView) seatavailibility_dialog
                .findViewById(R.id.seatdialog_lbl_quota);
        seatavailibility_dialog_spinner_class = (Spinner) seatavailibility_dialog
                .findViewById(R.id.seatdialog_spinner_class);
        seatavailibility_dialog_spinner_quota = (Spinner) seatavailibility_dialog
                .findViewById(R.id.seatdialog_spinner_quota);

        // As in the fare dialog, each adapter uses the array that the matching Selected* method
        // indexes.
        seatavailibility_class_adapter = ArrayAdapter.createFromResource(mContext,
                R.array.class_array, R.layout.spinner_item);
        seatavailibility_dialog_spinner_class
                .setAdapter(seatavailibility_class_adapter);
        seatavailibility_quota_adapter = ArrayAdapter.createFromResource(mContext,
                R.array.quota_array, R.layout.spinner_item);
        seatavailibility_dialog_spinner_quota
                .setAdapter(seatavailibility_quota_adapter);

        seatavailibility_dialog_btn_get_availibility.setTypeface(font_type);
        seatavailibility_dialog_btn_cancel.setTypeface(font_type);
        seatavailibility_dialog_txt_header.setTypeface(font_type);
        seatavailibility_dialog_lbl_class.setTypeface(font_type);
        seatavailibility_dialog_lbl_quota.setTypeface(font_type);

        seatavailibility_dialog_header = "Get Seat Availibility";
        seatavailibility_dialog_txt_header
                .setText(seatavailibility_dialog_header);

        // Fills seatavailibility_selected_class whenever the class spinner reports a selection.
        seatavailibility_dialog_spinner_class
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        SelectedClass();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        // Fills seatavailibility_selected_quota whenever the quota spinner reports a selection.
        seatavailibility_dialog_spinner_quota
                .setOnItemSelectedListener(new OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View arg1,
                                               int arg2, long arg3) {
                        SelectedSeatAvailabilityQuota();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

        // Copies the train at selected_position and the chosen class and quota into the static
        // KingsHelper fields, then opens the seat-availability screen.
        seatavailibility_dialog_btn_get_availibility
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        try {
                            FindTrainsData train_data = (FindTrainsData) mRecyclerViewItems.get(selected_position);
                            // As in the fare dialog, the literal empty start means the current
                            // date from KingsClass is always used.
                            String date_of_journey = "";
                            if (date_of_journey.length() == 0) {
                                KingsClass.GetCurrentDateTime();
                                date_of_journey = KingsClass.current_date;
                            }

                            KingsHelper.seatavailability_train_number = train_data.train_num.trim();
                            KingsHelper.seatavailability_source_station = train_data.from_station_code.trim();
                            KingsHelper.seatavailability_destination_station = train_data.to_station_code.trim();
                            KingsHelper.seatavailability_date = date_of_journey.trim();
                            KingsHelper.seatavailability_class = seatavailibility_selected_class;
                            KingsHelper.seatavailability_quota = seatavailibility_selected_quota;
                            // Display strings join code and name with " - ", e.g. station code
                            // "ABC" and name "Sample" give "ABC - Sample".
                            KingsHelper.seatavailability_train = train_data.train_num.trim() + " - " + train_data.train_name.trim();
                            KingsHelper.seatavailability_train_source_station = train_data.from_station_code.trim() + " - " + train_data.from_station_name.trim();
                            KingsHelper.seatavailability_train_destination_station = train_data.to_station_code.trim() + " - " + train_data.to_station_name.trim();
                            // Full labels are looked up by the current spinner positions and
                            // trimmed, while the class and quota fields keep only the part before
                            // the first hyphen.
                            KingsHelper.seatavailability_class_fullname = mContext.getResources().getStringArray(R.array.class_array)[seatavailibility_dialog_spinner_class.getSelectedItemPosition()].trim();
                            KingsHelper.seatavailability_quota_fullname = mContext.getResources().getStringArray(R.array.quota_array)[seatavailibility_dialog_spinner_quota.getSelectedItemPosition()].trim();

                            // Dismiss comes after the activity starts; if anything above throws,
                            // the dialog stays open.
                            SeatAvailabilityDisplayScreen();
                            seatavailibility_dialog.dismiss();
                        } catch (Exception e) {
                            // Exceptions are only printed, so a failed lookup leaves the user in
                            // the dialog with no message.
                            e.printStackTrace();
                        }
                    }
                });

        // Cancel closes the dialog without touching KingsHelper.
        seatavailibility_dialog_btn_cancel
                .setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        seatavailibility_dialog.dismiss();
                    }
                });

        // The dialog is shown only after all its listeners are attached.
        seatavailibility_dialog.show();

    }

    /**
     * Takes the class_array label at the spinner's position, keeps the text before the first
     * hyphen and trims it, e.g. "AB - Long name" gives "AB".
     */
    protected void SelectedClass() {
        seatavailibility_selected_class = mContext.getResources()
                .getStringArray(R.array.class_array)[seatavailibility_dialog_spinner_class
                .getSelectedItemPosition()];
        seatavailibility_selected_class = seatavailibility_selected_class
                .split("-")[0];
        seatavailibility_selected_class = seatavailibility_selected_class.trim();
        // Logged at error level just to trace the chosen value.
        Log.e("Class :: ", seatavailibility_selected_class);
    }

    /**
     * Same reduction as SelectedClass, applied to the quota_array label at the quota spinner's
     * position.
     */
    protected void SelectedSeatAvailabilityQuota() {
        seatavailibility_selected_quota = mContext.getResources()
                .getStringArray(R.array.quota_array)[seatavailibility_dialog_spinner_quota
                .getSelectedItemPosition()];
        seatavailibility_selected_quota = seatavailibility_selected_quota
                .split("-")[0];
        seatavailibility_selected_quota = seatavailibility_selected_quota.trim();
        Log.e("Quota :: ", seatavailibility_selected_quota);
    }

    /**
     * Fare-dialog version of the quota reduction, reading fare_dialog_spinner_quota instead of the
     * seat dialog's spinner.
     */
    protected void SelectedFareQuota() {
        fare_selected_quota = mContext.getResources().getStringArray(
                R.array.quota_array)[fare_dialog_spinner_quota
                .getSelectedItemPosition()];
        fare_selected_quota = fare_selected_quota.split("-")[0];
        fare_selected_quota = fare_selected_quota.trim();
        Log.e("Quota :: ", fare_selected_quota);
    }

    /**
     * Fare-dialog version of the class reduction; the result becomes KingsHelper.fare_class on
     * confirm.
     */
    protected void SelectedFareClass() {
        fare_selected_class = mContext.getResources().getStringArray(
                R.array.class_array)[fare_dialog_spinner_class
                .getSelectedItemPosition()];
        fare_selected_class = fare_selected_class.split("-")[0];
        fare_selected_class = fare_selected_class.trim();
        Log.e("Class :: ", fare_selected_class);
    }

    /**
     * Replaces the age_array label at the spinner's position with a fixed age string.
     */
    protected void SelectedAge() {
        fare_selected_age = mContext.getResources().getStringArray(
                R.array.age_array)[fare_dialog_spinner_age
                .getSelectedItemPosition()];
        Log.e("Age position :: ", String.valueOf(fare_selected_age));

        // Matching is exact and case-sensitive, so each literal must equal its age_array entry
        // character for character. For example, "Child (5 - 11)" becomes "7", while any unmatched
        // label passes through unchanged apart from the trim below.
        if (fare_selected_age.equals("Adult (11 - 59)")) {
            fare_selected_age = "27";
        } else if (fare_selected_age.equals("Child (5 - 11)")) {
            fare_selected_age = "7";
        } else if (fare_selected_age.equals("Senior Citizen (60 and above)")) {
            fare_selected_age = "67";
        } else if (fare_selected_age
                .equals("Senior Citizen Ladies(60 and above)")) {
            fare_selected_age = "59";
        }

        // The trim only matters for labels that matched none of the cases above; the mapped values
        // have no spaces.
        fare_selected_age = fare_selected_age.trim();
        Log.e("Age :: ", fare_selected_age);
    }

    /**
     * If the static field holds a running SeatAvailabilityActivity, that activity is finished, so
     * at most one copy stays open. A new one is then started.
     */
    protected void SeatAvailabilityDisplayScreen() {

        if (SeatAvailabilityActivity.seat_availability_activity != null) {
            SeatAvailabilityActivity.seat_availability_activity.finish();
        }
        // The Intent carries no extras; the data was placed in KingsHelper by the confirm handler
        // just before this call.
        Intent i_seat_availability = new Intent(mContext,
                SeatAvailabilityActivity.class);
        mContext.startActivity(i_seat_availability);

        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Same pattern for the fare screen: finish the instance held in the static field, start a new
     * one, then apply the slide transition, which needs mContext to be an Activity.
     */
    protected void FareDisplayScreen() {
        if (DisplayFareActivity.display_fare_activity != null) {
            DisplayFareActivity.display_fare_activity.finish();
        }
        // As with the seat screen, the Intent has no extras and the fare values travel through
        // KingsHelper.
        Intent i_fare = new Intent(mContext, DisplayFareActivity.class);
        mContext.startActivity(i_fare);

        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }


}
