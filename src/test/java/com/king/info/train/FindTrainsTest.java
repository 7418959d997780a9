/*
 * Robolectric tests of the Find Trains flow. Each one reaches FindTrainsActivity through the
 * splash and Train Enquiry, then builds every next screen from the intent the previous one
 * started. Search choices travel between screens in KingsHelper's static fields, which the tests
 * read and sometimes seed. Background loads are awaited with waitFor, and lists are measured and
 * laid out by hand so their child rows exist. The tests cover date picking with day and class
 * badges, the search history, the fare and seat availability dialogs, and the empty-field and
 * no-network errors.
 */
package com.king.info.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class FindTrainsTest extends ApiTestBase {

    /**
     * Computed once at class load in the same dd-MM-yyyy form the app stores in findtrain_date. A
     * search made without picking a date is expected to carry this value.
     */
    private static final String TODAY = new SimpleDateFormat("dd-MM-yyyy").format(new Date());

    @Test
    public void findsTrainsBetweenPickedStationsOnACalendarDateWithDayAndClassBadges() throws Exception {
        FindTrainsActivity find = openFindTrains();
        assertEquals("NDLS - New Delhi", pick(find.findViewById(R.id.trains_et_fromstation), "Del"));
        assertEquals("BPL - Bhopal Jn", pick(find.findViewById(R.id.trains_et_tostation), "bho"));
        // A Monday, when the Karnataka Express (MON WED FRI SAT) runs as well as the daily Shatabdi.
        Calendar monday = Calendar.getInstance();
        while (monday.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) monday.add(Calendar.DATE, 1);
        // The calendar is opened and then its callback is called directly with a null picker.
        // Calendar.MONTH is zero-based, as the date-set callback expects.
        find.findViewById(R.id.trains_img_calender).performClick();
        find.onDateSet(null, monday.get(Calendar.YEAR), monday.get(Calendar.MONTH), monday.get(Calendar.DAY_OF_MONTH));
        RecyclerView rv = findTrains(find).findViewById(R.id.trainlist_recyclerview);

        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(monday.getTime()), KingsHelper.findtrain_date);
        // The list has children only because findTrains lays it out.
        assertEquals(2, rv.getChildCount());
        // Departure 06:00 and arrival 14:25 give 8 h 25 min, shown as 08:25. After the seven day
        // badges, the eight class badges run FC, 3E, CC, SL, 2S, 2A, 3A, 1A, so "NNYNNNNN" means
        // only CC.
        assertRow(rv.getChildAt(0), "12002 - Bhopal Shatabdi", "06:00", "14:25", "08:25", "YYYYYYY", "NNYNNNNN");
        // 21:15 to 08:15 the next day is 11:00. "NYNYNYY" marks Monday, Wednesday, Friday and
        // Saturday, and "NNNYNYYN" marks SL, 2A and 3A.
        assertRow(rv.getChildAt(1), "12628 - Karnataka Express", "21:15", "08:15", "11:00", "NYNYNYY", "NNNYNYYN");
    }

    @Test
    public void onlineSearchesAreListedRerunAndClearedOneByOneAndAll() throws Exception {
        FindTrainsActivity find = openFindTrains();
        ListView history = find.findViewById(R.id.trains_searchhistory_list);
        View clearAll = find.findViewById(R.id.trains_lbl_clearall);
        // Before any online search the history list is hidden.
        assertEquals(View.GONE, history.getVisibility());
        pick(find.findViewById(R.id.trains_et_fromstation), "Del");
        pick(find.findViewById(R.id.trains_et_tostation), "bho");
        findTrains(find);
        pick(find.findViewById(R.id.trains_et_fromstation), "pra");
        pick(find.findViewById(R.id.trains_et_tostation), "Kan");
        findTrains(find);

        // Two searches give two history rows, and the older search (New Delhi to Bhopal) is child
        // 0.
        layout(history);
        assertEquals(View.VISIBLE, clearAll.getVisibility());
        assertEquals(2, history.getChildCount());
        View first = history.getChildAt(0);
        assertEquals("NDLS - New Delhi | BPL - Bhopal Jn | " + TODAY, text(first, R.id.trainsearch_row_txt_from)
                + " | " + text(first, R.id.trainsearch_row_txt_to) + " | " + text(first, R.id.trainsearch_row_txt_date));

        // Tapping a history row copies its stations and date back into KingsHelper and starts the
        // trains list again.
        first.findViewById(R.id.trainsearch_row_detail_layout).performClick();
        assertEquals("NDLS BPL " + TODAY, KingsHelper.findtrain_source_station + " "
                + KingsHelper.findtrain_destination_station + " " + KingsHelper.findtrain_date);
        assertEquals(FindTrainsAdsListActivity.class.getName(), shadowOf(find).getNextStartedActivity().getComponent().getClassName());

        // Removing one entry needs confirming in the dialog. The list is laid out again before
        // counting, so the remaining Prayagraj search is now the only row.
        first.findViewById(R.id.trainsearch_row_clear_icon).performClick();
        confirm("Are you sure you want to clear this search data?");
        layout(history);
        assertEquals(1, history.getChildCount());
        assertEquals("PRYJ - Prayagraj Jn", text(history.getChildAt(0), R.id.trainsearch_row_txt_from));

        // Clearing all searches hides both the history list and the clear-all label.
        clearAll.performClick();
        confirm("Are you sure you want to clear all search data?");
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(View.GONE, clearAll.getVisibility());
    }

    @Test
    public void fareAndSeatAvailabilityOfAFoundTrain() throws Exception {
        FindTrainsActivity find = openFindTrains();
        pick(find.findViewById(R.id.trains_et_fromstation), "pra");
        pick(find.findViewById(R.id.trains_et_tostation), "Del");
        FindTrainsAdsListActivity list = findTrains(find);
        // With Prayagraj to Delhi, the first row is the Prayagraj Express that the fare and seat
        // checks below refer to.
        View row = ((RecyclerView) list.findViewById(R.id.trainlist_recyclerview)).getChildAt(0);

        // Child, AC 3 Tier, General: 634 km x 1.85 x 50%.
        row.findViewById(R.id.alltrains_row_btn_getfare).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        select(dialog, R.id.faredialog_spinner_age, 1);
        select(dialog, R.id.faredialog_spinner_class, 6);
        dialog.findViewById(R.id.faredialog_btn_getfare).performClick();
        // Tapping the fare button dismisses the dialog and starts DisplayFareActivity through the
        // list activity.
        assertFalse(dialog.isShowing());
        final DisplayFareActivity fare = Robolectric.buildActivity(DisplayFareActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final ListView fares = fare.findViewById(R.id.display_fare_list);
        // The fares load in the background, and the list gets its adapter only after they arrive,
        // so the test waits for that first.
        waitFor(() -> fares.getAdapter() != null);
        layout(fares);
        assertEquals("12417 - Prayagraj Express | PRYJ - Prayagraj Jn | NDLS - New Delhi | GN - General Quota",
                text(fare, R.id.display_fare_txt_traininfo) + " | " + text(fare, R.id.display_fare_txt_startstation)
                        + " | " + text(fare, R.id.display_fare_txt_deststation) + " | " + text(fare, R.id.display_fare_txt_quota));
        // 634 × 1.85 = 1172.9, and half of that is 586.45, which shows as 586.
        assertEquals("3A - AC 3 Tier 586", text(fares.getChildAt(0), R.id.fare_row_txt_class) + " " + text(fares.getChildAt(0), R.id.fare_row_txt_fare));

        // A previous search's train and choices must not show through.
        KingsHelper.seatavailability_train = KingsHelper.seatavailability_train_source_station = "old";
        KingsHelper.seatavailability_class_fullname = "CC - AC Chair Car";
        row.findViewById(R.id.alltrains_row_btn_seatavilability).performClick();
        dialog = ShadowDialog.getLatestDialog();
        // Class position 3 and quota position 1 show up on the seat screen as SL and TQ.
        select(dialog, R.id.seatdialog_spinner_class, 3);
        select(dialog, R.id.seatdialog_spinner_quota, 1);
        dialog.findViewById(R.id.seatdialog_btn_getavailability).performClick();
        SeatAvailabilityActivity seat = Robolectric.buildActivity(SeatAvailabilityActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        final ListView days = seat.findViewById(R.id.seatavailibility_list);
        waitFor(() -> days.getAdapter() != null);
        layout(days);
        assertEquals("12417 - Prayagraj Express |  : PRYJ - Prayagraj Jn |  : NDLS - New Delhi | SL - Sleeper Class | TQ - Tatkal Quota",
                text(seat, R.id.seatavailibility_lbl_traininfo) + " | " + text(seat, R.id.seatavailibility_txt_startstation)
                        + " | " + text(seat, R.id.seatavailibility_txt_deststation)
                        + " | " + ((Spinner) seat.findViewById(R.id.seatavailibility_spinner_class)).getSelectedItem()
                        + " | " + ((Spinner) seat.findViewById(R.id.seatavailibility_spinner_quota)).getSelectedItem());
        // One row per day, seven in all, starting with today.
        assertEquals(7, days.getChildCount());
        assertEquals("Date : " + TODAY, text(days.getChildAt(0), R.id.availability_row_txt_date));
    }

    @Test
    public void emptyStationShowsRequiredErrorAndOfflineShowsInternetDialog() throws Exception {
        FindTrainsActivity find = openFindTrains();
        pick(find.findViewById(R.id.trains_et_fromstation), "Del");
        // With the destination left empty, the tap sets the required-field error on that field and
        // starts no activity.
        find.findViewById(R.id.trains_btn_findtrains).performClick();
        assertEquals(find.getString(R.string.error_field_required),
                ((TextView) find.findViewById(R.id.trains_et_tostation)).getError().toString());
        assertNull(shadowOf(find).getNextStartedActivity());

        // A null active network makes the app treat the device as offline.
        shadowOf((ConnectivityManager) find.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick(find.findViewById(R.id.trains_et_tostation), "bho");
        find.findViewById(R.id.trains_btn_findtrains).performClick();
        assertEquals("Please check your internet connection and try again.",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message));
        assertNull(shadowOf(find).getNextStartedActivity());
        // An offline attempt adds nothing to the search history, so the list stays hidden.
        assertEquals(View.GONE, find.findViewById(R.id.trains_searchhistory_list).getVisibility());
    }

    /** Splash (offline database and lists), then Train Enquiry's Find Trains entry. */
    private static FindTrainsActivity openFindTrains() {
        // The splash is run first so the offline database and station lists exist for the
        // suggestion fields.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TrainEnquiryActivity enquiry = Robolectric.buildActivity(TrainEnquiryActivity.class).setup().get();
        enquiry.findViewById(R.id.home_findtrain_button_layout).performClick();
        return Robolectric.buildActivity(FindTrainsActivity.class, shadowOf(enquiry).getNextStartedActivity()).setup().get();
    }

    /** Taps Find Trains and opens the trains list it starts, once its rows are laid out. */
    private static FindTrainsAdsListActivity findTrains(FindTrainsActivity find) throws Exception {
        // Starting the search also records it in the history that the second test checks.
        find.findViewById(R.id.trains_btn_findtrains).performClick();
        FindTrainsAdsListActivity list = Robolectric.buildActivity(FindTrainsAdsListActivity.class,
                shadowOf(find).getNextStartedActivity()).setup().get();
        final RecyclerView rv = list.findViewById(R.id.trainlist_recyclerview);
        // The adapter is set only after the background search returns rows. Idling the looper and
        // laying out afterwards lets the RecyclerView create its row views.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        layout(rv);
        return list;
    }

    private static void confirm(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog.getWindow().getDecorView(), R.id.dialog_conform_txt_message));
        dialog.findViewById(R.id.dialog_conform_btn_yes).performClick();
    }

    private static void select(Dialog dialog, int spinner_id, int position) {
        ((Spinner) dialog.findViewById(spinner_id)).setSelection(position);
        ShadowLooper.idleMainLooper();
    }

    private static void assertRow(View row, String train, String departs, String arrives, String travel, String days, String classes) {
        int[] ids = {R.id.alltrains_row_rel_sunday, R.id.alltrains_row_rel_monday, R.id.alltrains_row_rel_tuesday,
                R.id.alltrains_row_rel_wednesday, R.id.alltrains_row_rel_thursday, R.id.alltrains_row_rel_friday,
                R.id.alltrains_row_rel_saturday, R.id.alltrains_rel_fc, R.id.alltrains_rel_3e, R.id.alltrains_rel_cc,
                R.id.alltrains_rel_sl, R.id.alltrains_rel_2s, R.id.alltrains_rel_2a, R.id.alltrains_rel_3a, R.id.alltrains_rel_1a};
        StringBuilder badges = new StringBuilder();
        for (int id : ids) {
            // The badge counts as on ("Y") only when its background was created from
            // days_on_background.
            int bg = shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
            badges.append(bg == R.drawable.days_on_background ? "Y" : "N");
        }
        // The day and class badges are appended with no space between them, forming one 15-letter
        // token such as "YYYYYYYNNYNNNNN".
        assertEquals(train + " " + departs + " " + arrives + " " + travel + " " + days + classes,
                text(row, R.id.alltrains_row_txt_traininfo) + " " + text(row, R.id.alltrains_row_txt_departure_time) + " "
                        + text(row, R.id.alltrains_row_txt_arrival_time) + " " + text(row, R.id.alltrains_row_txt_travel_time) + " " + badges);
    }

    private static void layout(View view) {
        // Fixed exact sizes give ListView and RecyclerView room to create their child rows;
        // without a layout pass getChildCount stays 0.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
    }
}
