package com.king.info.train;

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
}
