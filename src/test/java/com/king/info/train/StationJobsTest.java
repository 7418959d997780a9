/*
 * Robolectric tests for station arrivals, cancelled trains, PNR status and station search, each
 * driven from its entry screen. next builds the activity that the last click started from its
 * recorded intent. rows joins the texts of every adapter row without needing a layout. The
 * cancelled-trains test starts its own RailwayApiServer on a temporary copy of the data directory
 * so that it can write cancellations.csv, and each static URL it or the PNR test changes is put
 * back in a finally block. Times come from the railway.api.now property where a fixed clock
 * matters.
 */
package com.king.info.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import railwayapi.RailwayApiServer;

/** Arrivals at a station, cancelled trains, PNR status and station search, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class StationJobsTest extends ApiTestBase {

    /** Opens the screen that the last click on `from` started. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Builds the screen from the recorded intent so that any extras set by the click reach it.
        // The intent is consumed from the queue.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /**
     * Renders each position through getView with no convertView, so every adapter row is included
     * whether or not it would fit on screen.
     */
    private static String rows(ListView list) {
        StringBuilder sb = new StringBuilder();
        ListAdapter adapter = list.getAdapter();
        // A missing adapter gives an empty string instead of failing.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            sb.append(texts(adapter.getView(i, null, list)));
        }
        return sb.toString();
    }

    @Test
    public void arrivalsListTrainsDueAtSuggestedStationWithinChosenHours() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // Fixes the clock at 05:00 on 18-12-2026, so the four-hour window covers 05:00 to 09:00.
        // The finally block clears the property again.
        System.setProperty("railway.api.now", "2026-12-18T05:00");
        try {
            TrainEnquiryActivity enquiry = Robolectric.buildActivity(TrainEnquiryActivity.class).setup().get();
            enquiry.findViewById(R.id.home_trainarrivals_button_layout).performClick();
            TrainArrivalActivity form = next(enquiry, TrainArrivalActivity.class);
            AutoCompleteTextView station = form.findViewById(R.id.trainarrival_et_station);
            // An empty station must give the required-field error and start nothing.
            form.findViewById(R.id.trainarrival_btn_search).performClick();
            assertEquals(form.getString(R.string.error_field_required), String.valueOf(station.getError()));
            assertEquals(null, shadowOf(form).getNextStartedActivity());

            station.setText("delhi");
            // Runs the filter so that the "delhi" suggestions exist before the first one is read.
            ShadowLooper.idleMainLooper();
            assertEquals("NDLS - New Delhi", station.getAdapter().getItem(0));
            station.setListSelection(0);
            // Selecting and completing the first suggestion puts "NDLS - New Delhi" into the
            // field, as a tap on it would.
            station.performCompletion();
            ((Spinner) form.findViewById(R.id.trainarrival_spinner_hours)).setSelection(1); // 4 hours
            // Lets the hours spinner's listener run before the search.
            ShadowLooper.idleMainLooper();
            form.findViewById(R.id.trainarrival_btn_search).performClick();

            TrainArrivalsAdsListActivity list = next(form, TrainArrivalsAdsListActivity.class);
            final View rows = list.findViewById(R.id.arrivallist_recyclerview);
            // Waits until both trains are shown as children of the list.
            waitFor(() -> ((ViewGroup) rows).getChildCount() == 2);
            // 05:00 to 09:00: 12002 leaves its first station on time, 12417 arrives 10 minutes late.
            assertEquals("NDLS - New Delhi|Total trains pass from this station is : 2|",
                    texts(list.findViewById(R.id.arrivallist_txt_stationinfo)) + texts(list.findViewById(R.id.arrivallist_txt_totaltrains)));
            // At its source, 12002 shows SOURCE, "-" as the arrival delay and RIGHT TIME. 12417 is
            // due at 06:55 and arrives at 07:05, a delay of 00:10.
            assertEquals("12002 - Bhopal Shatabdi|Sch. Arrival|SOURCE|Sch. Departure|06:00|Act. Arrival|SOURCE|"
                    + "Act. Departure|06:00|Arrival Delay|-|Departure Delay|RIGHT TIME|"
                    + "12417 - Prayagraj Express|Sch. Arrival|06:55|Sch. Departure|DEST|Act. Arrival|07:05|"
                    + "Act. Departure|DEST|Arrival Delay|00:10|Departure Delay|-|", texts(rows));
        } finally {
            System.clearProperty("railway.api.now");
        }
    }

    @Test
    public void cancelledTrainsShowTodaysCancellationsOrTheNoDataMessage() throws Exception {
        // Copies the data directory so that cancellations.csv can be rewritten without changing
        // the checked-in files.
        File dir = Files.createTempDirectory("railway-api").toFile();
        for (File f : new File("stubs/railway-api/data").listFiles()) {
            Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
        }
        // Today's date in the dd-MM-yyyy form used both by the CSV and by
        // KingsHelper.cancelled_date.
        String today = new SimpleDateFormat("dd-MM-yyyy").format(new Date());
        String old = KingsHelper.cancelled_trains_url;
        // One file cancels 12628 today; the other has only its header, so nothing is cancelled.
        String[] files = {"date,train\n" + today + ",12628\n", "date,train\n"};
        String[] shown = {"12628 - Karnataka Express|Type|SUPERFAST|Start Time|21:15|From|NDLS - New Delhi|To|BPL - Bhopal Jn|", ""};
        for (int i = 0; i < files.length; i++) {
            Files.write(new File(dir, "cancellations.csv").toPath(), files[i].getBytes("UTF-8"));
            // A server is started on port 0 after each write, so a free port is chosen and read
            // back through getPort. It is stopped in the finally block.
            RailwayApiServer server = RailwayApiServer.start(0, dir);
            KingsHelper.cancelled_trains_url = "http://localhost:" + server.getPort() + "/cancelled";
            try {
                TrainEnquiryActivity enquiry = Robolectric.buildActivity(TrainEnquiryActivity.class).setup().get();
                enquiry.findViewById(R.id.home_cancelledtrains_button_layout).performClick();
                CancelledTrainsAdsListActivity list = next(enquiry, CancelledTrainsAdsListActivity.class);
                final TextView updated = list.findViewById(R.id.cancelledlist_txt_lastupdate);
                final ViewGroup rows = list.findViewById(R.id.cancelledlist_recyclerview);
                // The expected row count is 1 when a row text is expected and 0 for the empty
                // file.
                final int count = shown[i].isEmpty() ? 0 : 1;
                // Waits for both the last-update text and the row count, since either may arrive
                // first.
                waitFor(() -> updated.length() > 0 && rows.getChildCount() == count);
                assertEquals(today, KingsHelper.cancelled_date);
                assertEquals(shown[i], texts(rows));
                // The no-data message shows only for the empty file and is gone otherwise.
                assertEquals(i == 1 ? View.VISIBLE : View.GONE, list.findViewById(R.id.cancelledlist_lbl_nodata).getVisibility());
            } finally {
                KingsHelper.cancelled_trains_url = old;
                server.stop();
            }
        }
    }

    @Test
    public void pnrShowsBookingUnknownPnrIsFlushedEmptyPnrIsAnError() throws Exception {
        // A booked PNR, an unknown one, and an empty one.
        String[] pnrs = {"8850163427", "1111111111", ""};
        for (String pnr : pnrs) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            ((TextView) home.findViewById(R.id.home_et_pnr)).setText(pnr);
            home.findViewById(R.id.home_btn_pnr).performClick();
            // next runs for all three numbers, so even the empty PNR starts PNRDetailActivity.
            final PNRDetailActivity screen = next(home, PNRDetailActivity.class);
            final TextView message = screen.findViewById(R.id.pnr_lbl_nodata);
            // Waits for whichever of the three outcomes appears: filled details, the message, or a
            // dialog.
            waitFor(() -> ((TextView) screen.findViewById(R.id.pnr_txt_pnrno)).length() > 0 || message.isShown()
                    || ShadowDialog.getLatestDialog() != null);
            if (pnr.equals("8850163427")) {
                assertEquals("PNR No| : 8850163427|Train| : 12628 - Karnataka Express|Travel Date| : 21-12-2026|"
                        + "Class| : Sleeper Class|From| : NDLS - New Delhi|To| : BPL - Bhopal Jn|"
                        + "Boarding Point| : AGC - Agra Cantt|Reserved Upto| : BPL - Bhopal Jn|",
                        texts(screen.findViewById(R.id.pnr_detail_layout)));
                // Number, coach position (the API gives none), booking and current status.
                assertEquals("1|0|CNF/S2/33|CNF/S2/33|2|0|CNF/S2/34|CNF/S2/34|3|0|CNF/S2/35|CNF/S2/35|",
                        rows((ListView) screen.findViewById(R.id.pnr_passenger_list)));
                assertEquals(View.GONE, message.getVisibility());
            } else if (pnr.length() > 0) {
                // The unknown number shows the flushed message and hides the detail layout.
                assertEquals("Flushed PNR / PNR not yet generated.", message.getText().toString());
                assertTrue(message.isShown());
                assertEquals(View.GONE, screen.findViewById(R.id.pnr_detail_layout).getVisibility());
            } else {
                // For the empty number, the check is only that some dialog is showing with this
                // message.
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(dialog.isShowing());
                assertEquals("Please check PNR No or Internet connection...",
                        ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            }
        }
        // An answer without the booking's sections, such as an error answer, shows the no-data
        // message and the refresh button.
        String old = KingsHelper.pnr_status_url;
        // Points the static PNR URL at a path that answers without a booking. It is restored in
        // the finally block.
        KingsHelper.pnr_status_url = KingsHelper.api_base_url + "unknown";
        try {
            // The screen is built without an intent, so the number is set through the static field
            // it reads.
            KingsHelper.pnr_number = "8850163427";
            PNRDetailActivity screen = Robolectric.buildActivity(PNRDetailActivity.class).setup().get();
            TextView message = screen.findViewById(R.id.pnr_lbl_nodata);
            waitFor(message::isShown);
            assertEquals("Ooops ! There is issue to get data.", message.getText().toString());
            assertTrue(screen.findViewById(R.id.pnr_list_img_refresh).isShown());
        } finally {
            KingsHelper.pnr_status_url = old;
        }
    }

    @Test
    public void stationSearchByNameOrCodeListsStationsElseNoDataOrRequiredField() throws Exception {
        // Each case resets the screen, types into one field, clicks its icon, then compares either
        // the shown message or the joined list rows.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_stationsearch_button_layout).performClick();
        StationSearchActivity screen = next(home, StationSearchActivity.class);
        final ListView list = screen.findViewById(R.id.station_search_list);
        final TextView message = screen.findViewById(R.id.station_search_lbl_nodata);
        TextView name = screen.findViewById(R.id.station_search_et_name_text);
        TextView code = screen.findViewById(R.id.station_search_et_code_text);
        // field, search icon, text, what the list or the message shows
        Object[][] cases = {
                {name, R.id.station_search_img_name_search, "new delhi", "Station : |NDLS - New Delhi||"},
                {code, R.id.station_search_img_code_search, "bpl", "Station : |BPL - Bhopal Jn||"},
                {name, R.id.station_search_img_name_search, "xyz", "Oops ! Sorry no data available.\nMay be you enter wrong parameter."},
                // The name is sent whole: "/" does not end it, so no station matches "DELHI/AGRA".
                {name, R.id.station_search_img_name_search, "delhi/agra", "Oops ! Sorry no data available.\nMay be you enter wrong parameter."},
        };
        for (Object[] c : cases) {
            // Clearing the message and the adapter first keeps the previous case's result from
            // satisfying the wait.
            message.setText("");
            list.setAdapter(null);
            ((TextView) c[0]).setText((String) c[2]);
            screen.findViewById((Integer) c[1]).performClick();
            waitFor(() -> list.getAdapter() != null || message.length() > 0);
            // When the message is shown it is compared; otherwise the list rows are.
            assertEquals(c[3], message.isShown() ? message.getText().toString() : rows(list));
        }
        // A single space counts as empty: the name field gets the required-field error and the
        // focus.
        name.setText(" ");
        screen.findViewById(R.id.station_search_img_name_search).performClick();
        assertEquals(screen.getString(R.string.error_field_required), String.valueOf(name.getError()));
        assertTrue(name.hasFocus());
    }
}
