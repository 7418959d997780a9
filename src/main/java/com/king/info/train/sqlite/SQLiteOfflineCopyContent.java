package com.king.info.train.sqlite;

import android.content.Context;

import com.king.info.train.KingsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Puts the offline trains database in place. Constructing it copies assets/TRAINS_DB_NAME to the
 * app's database folder, once: a file already there is kept.
 */
public class SQLiteOfflineCopyContent {

    private Context context;

    public SQLiteOfflineCopyContent(Context context) {
        this.context = context;
        try {
            CopyDatabase();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void CopyDatabase() throws Exception {
        File db_file = context.getDatabasePath(KingsHelper.TRAINS_DB_NAME);
        if (db_file.exists()) {
            return;
        }
        db_file.getParentFile().mkdirs();

        InputStream input = context.getAssets().open(KingsHelper.TRAINS_DB_NAME);
        OutputStream output = new FileOutputStream(db_file);
        byte[] buffer = new byte[8192];
        int length;
        while ((length = input.read(buffer)) > 0) {
            output.write(buffer, 0, length);
        }
        output.close();
        input.close();
    }
}
