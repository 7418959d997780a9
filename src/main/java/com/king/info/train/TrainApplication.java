package com.king.info.train;

import android.app.Application;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Application class. Initialises FastSave, which SplashActivity reads first thing.
 */
public class TrainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FastSave.init(getApplicationContext());
    }
}
