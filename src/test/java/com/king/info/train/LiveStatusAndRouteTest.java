/*
 * Robolectric tests that drive the live-status and route-schedule screens from their Train Enquiry
 * entries, through the search forms, to the result lists. They check titles, stop rows,
 * running-day badges and class badges against what the railway API answers. Before each test,
 * SplashActivity runs to fill KingsHelper's offline train list, which the train dialog and the
 * not-running-today search read. The system property railway.api.now sets the time the API answers
 * for, and the static KingsHelper fields carry train numbers and API URLs between screens. Changed
 * URLs are put back in finally blocks, and the clock property is cleared after every test.
 */
package com.king.info.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.king.info.train.classes.OfflineAllTrainsClass;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.Scanner;

/**
 * Extends ApiTestBase, from which waitFor and texts are inherited, since neither is declared here
 * or statically imported.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveStatusAndRouteTest extends ApiTestBase {

    @Before
    public void loadOfflineLists() {
        // Fills the static offline train list before each test. The dialog's row count and the
        // search for a train not running today both read that list.
        Robolectric.buildActivity(SplashActivity.class).setup();
    }

    @After
    public void freeClock() {
        // Clears the clock after each test so that a fixed hour set by one test does not carry
        // over into the next. Tests that never set it run with the property absent.
        System.clearProperty("railway.api.now");
    }

    @Test
    public void liveStatusShowsTodaysStopsRefreshesAndOpensTheRoute() throws Exception {
        // The journey date is today, and at 05:00 no stop of 12002 has been reached yet, so every
        // row should show "false".
        System.setProperty("railway.api.now", LocalDate.now() + "T05:00");
        // open returns a plain Activity, so it is cast to the concrete screen to reach its views
        // by type.
        LiveStatusActivity search = (LiveStatusActivity) open(R.id.home_livestatus_button_layout, LiveStatusActivity.class);
        AutoCompleteTextView field = search.findViewById(R.id.livestatus_et_trainno);
        field.setText("12002");
        search.findViewById(R.id.livestatus_btn_search).performClick();

        // The result screen is built from the intent that the search click recorded, so it
        // receives whatever extras that click set.
        LiveStatusAdsListActivity live = Robolectric.buildActivity(LiveStatusAdsListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        assertEquals("Bhopal Shatabdi", ((TextView) live.findViewById(R.id.toolbar_title)).getText().toString());
        RecyclerView list = live.findViewById(R.id.livestatus_recyclerview);
        // The adapter is only attached once the asynchronous answer has arrived, so rows cannot be
        // read before this.
        waitFor(() -> list.getAdapter() != null);
        assertRowsAre(list, "false");

        // Moving the clock to 23:00 and refreshing makes the API report every stop as reached.
        System.setProperty("railway.api.now", LocalDate.now() + "T23:00");
        live.onOptionsItemSelected(new RoboMenuItem(R.id.action_live_refresh));
        // The adapter is already set from the first load, so the wait is on the first row's text
        // changing, not on the adapter.
        waitFor(() -> rows(list)[0].contains("true"));
        assertRowsAre(list, "true");

        live.findViewById(R.id.livestatus_btn_route).performClick();
        // The route button hands the train number on through the static KingsHelper field, so the
        // check reads that field rather than an intent extra.
        assertEquals(TrainRouteAdsActivity.class.getName(), shadowOf(live).getNextStartedActivity().getComponent().getClassName());
        assertEquals("12002", KingsHelper.routeschedule_train_number);
    }

    @Test
    public void routeSearchOffersTrainsAndShowsDaysClassesAndStops() throws Exception {
        TrainRouteScheduleActivity search = (TrainRouteScheduleActivity) open(R.id.home_routeschedule_button_layout, TrainRouteScheduleActivity.class);
        AutoCompleteTextView field = search.findViewById(R.id.trainroute_et_trainno);
        field.setText("karn");
        // Running the main looper lets the field's filter build its suggestions for "karn" before
        // the first one is read.
        ShadowLooper.idleMainLooper();
        assertEquals("12628 - Karnataka Express", field.getAdapter().getItem(0));

        search.findViewById(R.id.trainroute_img_search).performClick();
        // Tapping the search icon opens a dialog, not an activity, so the test waits for it
        // through ShadowDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView trains = dialog.findViewById(R.id.trainlist_list);
        // With no station filter on this screen, the dialog lists the whole offline list, one row
        // per train.
        assertEquals(KingsHelper.array_all_trains_offline.size(), trains.getCount());
        // getView with no convertView builds row 2 directly, so no layout pass is needed to read
        // it.
        View row = trains.getAdapter().getView(2, null, trains);
        assertEquals("12301 - Howrah Rajdhani", ((TextView) row.findViewById(R.id.alltrains_row_txt_traininfo)).getText().toString());
        // The badges are ordered Sunday to Saturday, so "1111101" means that the train runs on
        // every day except Friday.
        assertEquals("1111101", onOff(row, R.id.alltrains_row_rel_sunday, R.id.alltrains_row_rel_monday,
                R.id.alltrains_row_rel_tuesday, R.id.alltrains_row_rel_wednesday, R.id.alltrains_row_rel_thursday,
                R.id.alltrains_row_rel_friday, R.id.alltrains_row_rel_saturday));
        // Choosing a row writes its "number - name" text into the field and dismisses the dialog.
        shadowOf(trains).performItemClick(2);
        assertEquals("12301 - Howrah Rajdhani", field.getText().toString());
        assertFalse(dialog.isShowing());

        search.findViewById(R.id.trainroute_btn_search).performClick();
        Activity route = Robolectric.buildActivity(TrainRouteAdsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView list = route.findViewById(R.id.route_recyclerview);
        waitFor(() -> list.getAdapter() != null);
        // The decor view is passed to onOff because that helper needs a view both to find the
        // badges and to get a context.
        View screen = route.getWindow().getDecorView();
        assertEquals("12301 - Howrah Rajdhani", ((TextView) route.findViewById(R.id.route_txt_traininfo)).getText().toString());
        assertEquals("1111101", onOff(screen, R.id.route_rel_sunday, R.id.route_rel_monday, R.id.route_rel_tuesday,
                R.id.route_rel_wednesday, R.id.route_rel_thursday, R.id.route_rel_friday, R.id.route_rel_saturday));
        // The order here is FC, 3E, CC, SL, 2S, 2A, 3A, 1A, so "00000111" means that only 2A, 3A
        // and 1A are offered.
        assertEquals("00000111", onOff(screen, R.id.route_rel_fc, R.id.route_rel_3e, R.id.route_rel_cc,
                R.id.route_rel_sl, R.id.route_rel_2s, R.id.route_rel_2a, R.id.route_rel_3a, R.id.route_rel_1a));
        // The first stop shows SOURCE in place of an arrival and the last shows DEST in place of a
        // departure. The third stop is not checked.
        String[] stops = rows(list);
        assertEquals(4, stops.length);
        assertEquals("NDLS - New Delhi|Arrival : |SOURCE|Departure : |16:55|Halt : |0 Mins|Distance : |0 Km|", stops[0]);
        assertEquals("CNB - Kanpur Central|Arrival : |21:35|Departure : |21:40|Halt : |5 Mins|Distance : |440 Km|", stops[1]);
        assertEquals("HWH - Howrah Jn|Arrival : |09:55|Departure : |DEST|Halt : |0 Mins|Distance : |1451 Km|", stops[3]);

        // An answer without a route, such as an error answer, shows the no-data message.
        String old = KingsHelper.route_schedule_url;
        // route_schedule_url is static, so this change reaches every screen built until the
        // finally block restores it.
        KingsHelper.route_schedule_url = KingsHelper.api_base_url + "unknown";
        try {
            // Built without an intent, the screen takes its train and URL from the static
            // KingsHelper state.
            TextView message = Robolectric.buildActivity(TrainRouteAdsActivity.class).setup().get().findViewById(R.id.display_lbl_nodata);
            waitFor(message::isShown);
            assertTrue(message.isShown());
        } finally {
            KingsHelper.route_schedule_url = old;
        }
    }

    @Test
    public void emptyFieldsAreRequiredAndATrainNotRunningTodayGetsTheScreensMessage() throws Exception {
        LiveStatusActivity search = (LiveStatusActivity) open(R.id.home_livestatus_button_layout, LiveStatusActivity.class);
        search.findViewById(R.id.livestatus_btn_search).performClick();
        assertEquals(search.getString(R.string.error_field_required), ((TextView) search.findViewById(R.id.livestatus_et_trainno)).getError());
        assertNull(shadowOf(search).getNextStartedActivity());
        Activity route = open(R.id.home_routeschedule_button_layout, TrainRouteScheduleActivity.class);
        route.findViewById(R.id.trainroute_btn_search).performClick();
        assertEquals(search.getString(R.string.error_field_required), ((TextView) route.findViewById(R.id.trainroute_et_trainno)).getError());
        assertNull(shadowOf(route).getNextStartedActivity());

        // A train whose running days leave out today; on a day every train runs, an unknown number.
        String train = "99999";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
        // Sunday-first days array. For example, a Wednesday gives 4 − 1 = 3, which reads
        // is_wednesday.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        for (OfflineAllTrainsClass t : KingsHelper.array_all_trains_offline) {
            int[] days = {t.is_sunday, t.is_monday, t.is_tuesday, t.is_wednesday, t.is_thursday, t.is_friday, t.is_saturday};
            // Every later match overwrites an earlier one, so the last train in the list that does
            // not run today is the one typed.
            train = days[today] == 0 ? t.train_no : train;
        }
        ((TextView) search.findViewById(R.id.livestatus_et_trainno)).setText(train);
        search.findViewById(R.id.livestatus_btn_search).performClick();
        Activity live = Robolectric.buildActivity(LiveStatusAdsListActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        TextView message = live.findViewById(R.id.display_lbl_nodata);
        waitFor(() -> message.getVisibility() == View.VISIBLE);
        // The same message is expected whichever of the two numbers was typed.
        assertEquals("Ooops ! Train does not run on given date.", message.getText().toString());
    }

    /** Opens Train Enquiry, taps the entry and starts the screen it opens. */
    private static Activity open(int entry, Class<? extends Activity> screen) {
        // The entry is clicked on a real TrainEnquiryActivity, and the screen is built from the
        // intent that this click recorded.
        Activity enquiry = Robolectric.buildActivity(TrainEnquiryActivity.class).setup().get();
        enquiry.findViewById(entry).performClick();
        return Robolectric.buildActivity(screen, shadowOf(enquiry).getNextStartedActivity()).setup().get();
    }

    /** Each live row's texts match the stand-in's answer for today, and every stop has arrived/departed as given. */
    private static void assertRowsAre(RecyclerView list, String reached) throws Exception {
        // Builds the same request the screen makes, from the static live-status URL, train 12002,
        // the stored journey date and the API key. Expected texts therefore come from the current
        // answer rather than from fixed strings.
        String url = KingsHelper.live_status_url + "/train/12002/doj/" + KingsHelper.livestatus_date_of_journey + KingsHelper.API_Key;
        // A Scanner with the "\A" delimiter returns the whole stream as one token, which is then
        // parsed and its "route" array taken.
        JSONArray stops = new JSONObject(new Scanner(new java.net.URL(url).openStream(), "UTF-8").useDelimiter("\\A").next()).getJSONArray("route");
        String[] rows = rows(list);
        // rows counts only laid-out children, so this equality also shows that the tall layout in
        // rows made every stop visible.
        assertEquals(stops.length(), rows.length);
        for (int i = 0; i < rows.length; i++) {
            JSONObject s = stops.getJSONObject(i);
            // The same reached value is expected for both Arrived and Departed, since the clock is
            // either before all stops or after all of them.
            assertEquals(s.getJSONObject("station").getString("code") + " - " + s.getJSONObject("station").getString("name")
                    + "|Sch. Arrival : |" + s.getString("scharr") + "|Sch. Departure : |" + s.getString("schdep")
                    + "|Act. Arrival : |" + s.getString("actarr") + "|Act. Departure : |" + s.getString("actdep")
                    + "|Arrived : |" + reached + "|Departed : |" + reached + "|Status : |" + s.getString("status") + "|", rows[i]);
        }
    }

    /** The texts of each row the list shows, joined by '|'. */
    private static String[] rows(RecyclerView list) {
        // A RecyclerView creates child views only when measured and laid out. The 1000 × 20000
        // area is exact, so only rows that fit in 20000 pixels are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 20000);
        String[] rows = new String[list.getChildCount()];
        for (int i = 0; i < rows.length; i++) {
            // Children come back in display order, so rows[i] matches the i-th stop of the answer.
            rows[i] = texts(list.getChildAt(i));
        }
        return rows;
    }

    /** '1' where the badge has the "runs"/"has class" background, '0' where it has the other. */
    private static String onOff(View parent, int... badges) {
        StringBuilder sb = new StringBuilder();
        for (int id : badges) {
            // The "on" colour is read from the days_on_background drawable, and any badge whose
            // default colour differs counts as '0'. Each badge background must be a
            // GradientDrawable for the cast to succeed.
            int on = ((GradientDrawable) parent.getContext().getDrawable(R.drawable.days_on_background)).getColor().getDefaultColor();
            sb.append(((GradientDrawable) parent.findViewById(id).getBackground()).getColor().getDefaultColor() == on ? '1' : '0');
        }
        return sb.toString();
    }
}
