// Stand-in for the FastSave library (com.appizona.yehiahd:fastsave): a key-value store kept in
// SharedPreferences. Only the members the app calls are here.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

public class FastSave {

    private static FastSave instance;
    /**
     * Set by init, which must run before any read (TrainApplication calls it). The values live in
     * the "FastSave" preferences file.
     */
    private SharedPreferences preferences;

    private FastSave() {
    }

    public static void init(Context context) {
        getInstance().preferences = context.getApplicationContext().getSharedPreferences("FastSave", Context.MODE_PRIVATE);
    }

    public static FastSave getInstance() {
        if (instance == null) {
            instance = new FastSave();
        }
        return instance;
    }

    /**
     * Returns false when the key was never saved.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }
}
