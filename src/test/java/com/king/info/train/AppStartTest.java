/*
 * Robolectric checks of app start-up. The first test runs SplashActivity and checks the offline
 * database file was copied and the offline train and station lists were filled. It then checks the
 * splash starts HomeActivity once the clock passes its delay, and that each of Home's four entries
 * starts its own screen. The second test plants an unreadable database file to show the splash
 * still reaches Home, and deletes it afterwards.
 */
package com.king.info.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends ApiTestBase {

    @Test
    public void splashLoadsOfflineDataAndOpensHomeWhoseEntriesOpenTheirScreens() {
        // setup() runs create, start and resume, so the copy and the offline list loading have
        // finished by the next line.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath(KingsHelper.TRAINS_DB_NAME).exists());
        // These sizes are the counts of rows the splash read into KingsHelper's static lists.
        assertEquals(5, KingsHelper.array_all_trains_offline.size());
        assertEquals(9, KingsHelper.array_source_stations_offline.size());
        assertEquals(9, KingsHelper.array_destination_stations_offline.size());

        // The ad stand-in fails, and the splash moves on 3 s later.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Idling the main looper for four seconds moves the clock past the three-second wait, so
        // the Home intent has been posted by now.
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Entries and screens are matched by index: the click on entries[i] must start screens[i].
        int[] entries = {R.id.home_trainenquiry_button_layout, R.id.home_fareenquiry_button_layout,
                R.id.home_stationsearch_button_layout, R.id.home_btn_pnr};
        Class<?>[] screens = {TrainEnquiryActivity.class, TrainFareInquiryActivity.class,
                StationSearchActivity.class, PNRDetailActivity.class};
        for (int i = 0; i < entries.length; i++) {
            activity.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void splashStillOpensHomeWhenTheOfflineDatabaseCannotBeRead() throws Exception {
        File db = RuntimeEnvironment.getApplication().getDatabasePath(KingsHelper.TRAINS_DB_NAME);
        db.getParentFile().mkdirs();
        // A file already at the database path is kept by SQLiteOfflineCopyContent, so the splash
        // opens these bytes instead of a copy from assets.
        Files.write(db.toPath(), "not a database".getBytes());
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
            Intent home = shadowOf(splash).getNextStartedActivity();
            // When no activity was started, comparing with null makes the assertion fail with a
            // message instead of a NullPointerException.
            assertEquals(HomeActivity.class.getName(), home == null ? null : home.getComponent().getClassName());
        } finally {
            // Deleting the bad file lets later tests get a fresh copy from assets.
            RuntimeEnvironment.getApplication().deleteDatabase(KingsHelper.TRAINS_DB_NAME);
        }
    }
}
