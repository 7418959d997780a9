package com.king.info.train;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import java.io.File;

import org.robolectric.shadows.ShadowLooper;

import railwayapi.RailwayApiServer;

/**
 * Starts the railway web API stand-in once on a free port and points KingsHelper at it, before
 * KingsHelper's URLs are first read: every Robolectric test class extends this one, whatever it
 * runs first. Waits for background tasks through the main looper.
 */
public abstract class ApiTestBase {

    static {
        if (System.getProperty("railway.api.base") == null) {
            try {
                RailwayApiServer server = RailwayApiServer.start(0, new File("stubs/railway-api/data"));
                System.setProperty("railway.api.base", "http://localhost:" + server.getPort() + "/");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Runs main-thread messages, while background tasks go on, until the condition holds. */
    protected static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Types text into a suggestion field, picks the first suggestion and returns the field's text. */
    protected static String pick(AutoCompleteTextView field, String typed) throws Exception {
        field.setText(typed);
        waitFor(field::isPopupShowing);
        field.setListSelection(0);
        field.performCompletion();
        ShadowLooper.idleMainLooper();
        return field.getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of every TextView under v, each followed by "|". */
    protected static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }
}
