/*
 * Robolectric tests for seat availability, fare enquiry and the seat-search train row adapter,
 * driven through the screens as a user would. chooseTrain fills both stations and picks a train
 * from the search icon's dialog. follow asserts which activity the last click started and builds
 * it from that intent. row renders one adapter row and reads one TextView from it. Choices such as
 * quota, route train number and fare train number travel between screens through static
 * KingsHelper fields. The fare URL is swapped for error cases and restored in a finally block.
 * Expected fares are worked out as distance × class rate × concessions.
 */
package com.king.info.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.king.info.train.adapter.SeatFindTrainsAdapter;
import com.king.info.train.classes.SeatFindTrainClassesData;
import com.king.info.train.classes.SeatFindTrainDaysData;
import com.king.info.train.classes.SeatFindTrainsData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

/**
 * Extends ApiTestBase, from which waitFor, pick, text and texts are inherited.
 */
@RunWith(RobolectricTestRunner.class)
public class SeatFareEnquiryTest extends ApiTestBase {

    /** Picks the two stations, then the train at row `row` of the search icon's dialog. */
    private static void chooseTrain(Activity form, int from, int to, String a, String b, int search, int row) throws Exception {
        // Both stations are set before the search icon is clicked, because the dialog lists the
        // trains between them.
        pick(form.findViewById(from), a);
        pick(form.findViewById(to), b);
        form.findViewById(search).performClick();
        // Waits until the dialog exists and is showing, then clicks the given row position with no
        // view and an id of 0.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.trainlist_list)).performItemClick(null, row, 0);
    }

    /**
     * Builds a fresh view for position i with no convertView, so a row can be read without any
     * layout pass.
     */
    private static String row(ListView list, int i, int id) {
        return ((TextView) list.getAdapter().getView(i, null, list).findViewById(id)).getText().toString();
    }

    private static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the next recorded intent off the queue, so each call to
        // follow consumes one navigation.
        Intent next = shadowOf(from).getNextStartedActivity();
        // Checks the target class before building, so a wrong navigation fails with a clear
        // class-name mismatch.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void seatAvailabilityListsPagesAndReasksThenOpensFareAndRoute() throws Exception {
        // Splash runs first so that the offline station and train lists are loaded for the station
        // fields and the dialog.
        Robolectric.buildActivity(SplashActivity.class).setup();
        TrainEnquiryActivity enquiry = Robolectric.buildActivity(TrainEnquiryActivity.class).setup().get();
        enquiry.findViewById(R.id.home_seatavailability_button_layout).performClick();
        SeatSearchActivity search = follow(enquiry, SeatSearchActivity.class);
        // Trains from NDLS to BPL, at their NDLS times: 12002, 12628 (Mon Wed Fri Sat; SL 8 seats).
        // 12001 stops at both but runs from BPL to NDLS.
        chooseTrain(search, R.id.seatsearch_et_fromstation, R.id.seatsearch_et_tostation, "NDLS", "BPL",
                R.id.seatsearch_img_search, 1);
        // Reads the dialog that chooseTrain used again, this time for its rows.
        ListView trains = ShadowDialog.getLatestDialog().findViewById(R.id.trainlist_list);
        // Two trains, 12002 and 12628; 12001 is left out because it runs in the other direction.
        assertEquals(2, trains.getCount());
        assertEquals(" : 06:00", row(trains, 0, R.id.alltrains_row_txt_arrivaltime));
        assertEquals(" : 21:15", row(trains, 1, R.id.alltrains_row_txt_arrivaltime));
        // Row 1 was clicked, so the field holds the second train.
        assertEquals("12628 - Karnataka Express", text(search, R.id.seatsearch_et_trainno));
        ((Spinner) search.findViewById(R.id.seatsearch_spinner_class)).setSelection(3); // SL
        // DatePickerDialog months are zero-based, so 11 is December and the list starts on
        // 19-12-2026.
        search.onDateSet(null, 2026, 11, 19);
        ShadowLooper.idleMainLooper();
        search.findViewById(R.id.seatsearch_btn_findtrains).performClick();

        SeatAvailabilityActivity seats = follow(search, SeatAvailabilityActivity.class);
        ListView list = seats.findViewById(R.id.seatavailibility_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("12628 - Karnataka Express", text(seats, R.id.seatavailibility_lbl_traininfo));
        // 3 SL passengers booked on 21-12, the train cancelled on 23-12.
        String[] status = {"AVAILABLE 8", "NOT RUNNING", "AVAILABLE 5", "NOT RUNNING", "TRAIN CANCELLED", "NOT RUNNING", "AVAILABLE 8"};
        for (int i = 0; i < 7; i++) {
            // All seven dates fall in December, so 19 + i is the day of the month.
            assertEquals("Date : " + (19 + i) + "-12-2026", row(list, i, R.id.availability_row_txt_date));
            assertEquals("Class SL : " + status[i], row(list, i, R.id.availability_row_txt_class));
        }

        View next = seats.findViewById(R.id.seatavailibility_img_next);
        // Each click on next moves one week forward: 26-12, then 02-01-2027, then 09-01-2027.
        for (String first : new String[] {"26-12-2026", "02-01-2027", "09-01-2027"}) {
            next.performClick();
            // substring(7) removes the seven characters of "Date : ".
            waitFor(() -> first.equals(row(list, 0, R.id.availability_row_txt_date).substring(7)));
            assertEquals("Date : " + first, row(list, 0, R.id.availability_row_txt_date));
        }
        // After the third step the next arrow is expected to be hidden rather than gone, so the
        // layout keeps its space.
        assertEquals(View.INVISIBLE, next.getVisibility());
        // previous moves back one week to 02-01-2027.
        seats.findViewById(R.id.seatavailibility_img_previous).performClick();
        waitFor(() -> row(list, 0, R.id.availability_row_txt_date).endsWith("02-01-2027"));
        assertEquals("Date : 02-01-2027", row(list, 0, R.id.availability_row_txt_date));

        ((Spinner) seats.findViewById(R.id.seatavailibility_spinner_class)).setSelection(6); // 3A, 4 seats
        // Changing the class spinner makes the screen ask the API again, so the test waits until
        // the first row names 3A.
        waitFor(() -> row(list, 0, R.id.availability_row_txt_class).startsWith("Class 3A"));
        assertEquals("Class 3A : AVAILABLE 4", row(list, 0, R.id.availability_row_txt_class));
        ((Spinner) seats.findViewById(R.id.seatavailibility_spinner_quota)).setSelection(1); // TQ
        // Running the main looper lets the quota spinner's selection listener store TQ in the
        // static field.
        ShadowLooper.idleMainLooper();
        assertEquals("TQ", KingsHelper.seatavailability_quota);

        seats.onOptionsItemSelected(new RoboMenuItem(R.id.seatavailability_menu_route));
        // follow consumes the route intent, so the fare screen's intent is the next one in the
        // queue.
        follow(seats, TrainRouteAdsActivity.class);
        assertEquals("12628", KingsHelper.routeschedule_train_number);
        // The fare menu item opens an age dialog instead of starting an activity.
        seats.onOptionsItemSelected(new RoboMenuItem(R.id.seatavailability_menu_fare));
        Dialog age = ShadowDialog.getLatestDialog();
        ((Spinner) age.findViewById(R.id.agedialog_spinner_age)).setSelection(2); // senior citizen
        // Runs the age spinner's listener before the fare button is clicked.
        ShadowLooper.idleMainLooper();
        age.findViewById(R.id.agedialog_btn_getfare).performClick();
        DisplayFareActivity fare = follow(seats, DisplayFareActivity.class);
        ListView fares = fare.findViewById(R.id.display_fare_list);
        waitFor(() -> fares.getAdapter() != null);
        // 702 km x 1.85 (3A) x 60% (senior) x 130% (tatkal)
        assertEquals("3A - AC 3 Tier", row(fares, 0, R.id.fare_row_txt_class));
        // 702 × 1.85 = 1298.7; × 0.6 = 779.22; × 1.3 = 1012.986, which is shown as 1013.
        assertEquals("1013", row(fares, 0, R.id.fare_row_txt_fare));
    }

    @Test
    public void aRecycledTrainRowShowsOnlyTheDaysAndClassesOfItsNewTrain() {
        ArrayList<SeatFindTrainsData> trains = new ArrayList<>();
        for (String codes : new String[] {"SUN MON TUE WED THU FRI SAT SL 3A", "SUN SL"}) {
            SeatFindTrainsData train = new SeatFindTrainsData();
            train.array_train_days = new ArrayList<>();
            train.array_train_classes = new ArrayList<>();
            for (String code : codes.split(" ")) {
                SeatFindTrainDaysData day = new SeatFindTrainDaysData();
                SeatFindTrainClassesData coach = new SeatFindTrainClassesData();
                // Chained assignment gives the day code and the class code the same string.
                day.train_day_code = coach.class_code = code;
                day.train_runs = coach.available = "Y";
                train.array_train_days.add(day);
                train.array_train_classes.add(coach);
            }
            trains.add(train);
        }
        SeatFindTrainsAdapter adapter = new SeatFindTrainsAdapter(RuntimeEnvironment.getApplication(), R.layout.trains_seat_availability_row, trains);
        // The row built for position 0 is passed as convertView for position 1. Whether or not the
        // adapter reuses it, only train 1's badges may show as on.
        View row = adapter.getView(1, adapter.getView(0, null, null), null);
        StringBuilder badges = new StringBuilder();
        for (int id : new int[] {R.id.trains_betrow_rel_sunday, R.id.trains_betrow_rel_monday, R.id.trains_betrow_rel_sl, R.id.trains_betrow_rel_3a}) {
            // Robolectric's drawable shadow records the resource a drawable was created from, so
            // the badge state is read without comparing colours.
            badges.append(shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.days_on_background ? "Y" : "N");
        }
        // Y for Sunday and SL, N for Monday and 3A, which train 1 does not have.
        assertEquals("YNYN", badges.toString());
    }

    @Test
    public void fareEnquiryShowsTheFareOfTheChosenTrainStationsClassAndQuota() throws Exception {
        // This run starts from HomeActivity instead of Train Enquiry, after Splash has loaded the
        // offline lists.
        Robolectric.buildActivity(SplashActivity.class).setup();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_fareenquiry_button_layout).performClick();
        TrainFareInquiryActivity form = follow(home, TrainFareInquiryActivity.class);
        chooseTrain(form, R.id.trainfare_et_fromstation, R.id.trainfare_et_tostation, "AGC", "GWL",
                R.id.trainfare_img_search, 0);
        // Row 0 of the AGC to GWL dialog is 12002.
        assertEquals("12002 - Bhopal Shatabdi", text(form, R.id.trainfare_et_trainno));
        ((Spinner) form.findViewById(R.id.trainfare_spinner_age)).setSelection(1); // child
        ((Spinner) form.findViewById(R.id.trainfare_spinner_class)).setSelection(2); // CC
        // Lets both spinner listeners run before the fare button reads the choices.
        ShadowLooper.idleMainLooper();
        form.findViewById(R.id.trainfare_btn_getfare).performClick();

        DisplayFareActivity fare = follow(form, DisplayFareActivity.class);
        ListView fares = fare.findViewById(R.id.display_fare_list);
        waitFor(() -> fares.getAdapter() != null);
        assertEquals("12002 - Bhopal Shatabdi", text(fare, R.id.display_fare_txt_traininfo));
        assertEquals("AGC - Agra Cantt", text(fare, R.id.display_fare_txt_startstation));
        assertEquals("GWL - Gwalior Jn", text(fare, R.id.display_fare_txt_deststation));
        // The quota was never chosen, so the default general quota is shown.
        assertEquals("GN - General Quota", text(fare, R.id.display_fare_txt_quota));
        // 118 km x 1.40 (CC) x 50% (child)
        assertEquals("CC - AC Chair Car", row(fares, 0, R.id.fare_row_txt_class));
        // 118 × 1.40 = 165.2; × 0.5 = 82.6, which is shown as 83.
        assertEquals("83", row(fares, 0, R.id.fare_row_txt_fare));
    }

    @Test
    public void fareEnquiryTakesAShortTrainNameTypedWithoutItsNumber() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        TrainFareInquiryActivity form = Robolectric.buildActivity(TrainFareInquiryActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.trainfare_et_trainno)).setText("Taj");
        // The stations are filled so that only the train field decides whether validation passes.
        pick(form.findViewById(R.id.trainfare_et_fromstation), "AGC");
        pick(form.findViewById(R.id.trainfare_et_tostation), "GWL");
        form.findViewById(R.id.trainfare_btn_getfare).performClick();
        // As on the route and live status screens, at most the first five characters are sent.
        assertEquals(DisplayFareActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // With only three characters typed, the whole text is stored as the fare train number.
        assertEquals("Taj", KingsHelper.fare_train_number);
    }

    @Test
    public void fareScreenOffersARefreshWhenTheAnswerIsAnErrorOrNone() throws Exception {
        // fare_inquiry_url is static, so it is saved here and put back in the finally block for
        // later tests.
        String fare_url = KingsHelper.fare_inquiry_url;
        // A JSON error answer without the fare's objects, then no answer at all.
        String[] urls = {KingsHelper.api_base_url + "fares", "http://localhost:1/fare"};
        try {
            for (String url : urls) {
                KingsHelper.fare_inquiry_url = url;
                // Built without an intent, the screen reads the swapped static URL.
                DisplayFareActivity fare = Robolectric.buildActivity(DisplayFareActivity.class).setup().get();
                View refresh = fare.findViewById(R.id.displayfare_list_img_refresh);
                waitFor(() -> refresh.getVisibility() == View.VISIBLE);
                // The url is passed as the assert message, so a failure names the case that
                // failed.
                assertEquals(url, View.VISIBLE, refresh.getVisibility());
                assertEquals(View.VISIBLE, fare.findViewById(R.id.display_lbl_nodata).getVisibility());
            }
        } finally {
            KingsHelper.fare_inquiry_url = fare_url;
        }
    }

    @Test
    public void emptyTrainOrStationFieldsShowTheRequiredFieldError() {
        SeatSearchActivity search = Robolectric.buildActivity(SeatSearchActivity.class).setup().get();
        // Both forms are clicked with all three fields empty. Every field should carry the error,
        // and neither form should start a screen.
        search.findViewById(R.id.seatsearch_btn_findtrains).performClick();
        TrainFareInquiryActivity form = Robolectric.buildActivity(TrainFareInquiryActivity.class).setup().get();
        form.findViewById(R.id.trainfare_btn_getfare).performClick();
        String required = search.getString(R.string.error_field_required);
        int[] fields = {R.id.seatsearch_et_trainno, R.id.seatsearch_et_fromstation, R.id.seatsearch_et_tostation,
                R.id.trainfare_et_trainno, R.id.trainfare_et_fromstation, R.id.trainfare_et_tostation};
        for (int i = 0; i < fields.length; i++) {
            // The first three ids belong to the seat search form and the rest to the fare form.
            Activity a = i < 3 ? search : form;
            // getError returns a CharSequence that may not be a String. String.valueOf makes the
            // comparison a plain String equality.
            assertEquals(required, String.valueOf(((TextView) a.findViewById(fields[i])).getError()));
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
