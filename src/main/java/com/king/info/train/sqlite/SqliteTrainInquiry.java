/*
 * Stores train search history (source station, destination station and date) in a local SQLite
 * table and reads it back as TrainSearchHistoryData objects. Callers first call one of the open
 * methods, which creates the inner helper and keeps the database in fields used by every other
 * method. After that they can insert, list or delete rows, then call close.
 */
package com.king.info.train.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.king.info.train.classes.TrainSearchHistoryData;

import java.util.ArrayList;
import java.util.List;

public class SqliteTrainInquiry {

	private Context context;
	private SQLiteDatabase sqLiteDatabase;
	private SQLiteHelper sqLiteHelper;

	/**
	 * Reassigned to a new object for each cursor row in getTrainSearchList, so after a listing it
	 * still points at the last row added.
	 */
	TrainSearchHistoryData trains_data;

	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "traininquiry.db";

	// Database Table Name
	public static final String TRAIN_SEARCH_TABLE = "train_search";

	// Database Table Column Names
	public static final String KEY_TRAIN_SEARCH_ROW_ID = "row_id";
	public static final String KEY_TRAIN_SEARCH_SOURCE_NAME = "source_station";
	public static final String KEY_TRAIN_SEARCH_DESTINATION_NAME = "destination_station";
	public static final String KEY_TRAIN_SEARCH_DATE = "date";

	// Database creation sql statement
	private static final String CREATE_TRAIN_SEARCH_TABLE = "create table "
			+ TRAIN_SEARCH_TABLE + " (" + KEY_TRAIN_SEARCH_ROW_ID
			+ " integer primary key autoincrement, "
			+ KEY_TRAIN_SEARCH_SOURCE_NAME + " varchar(200), "
			+ KEY_TRAIN_SEARCH_DESTINATION_NAME + " varchar(200),"
			+ KEY_TRAIN_SEARCH_DATE + " varchar(50)" + ");";

	// Constructor
	public SqliteTrainInquiry(Context context) {
		this.context = context;
	}

	// method to open the connection
	public SqliteTrainInquiry open() throws SQLException {
		// Each open call builds a new helper and stores it and its database in the shared fields,
		// so one of the three open methods must run before any insert, list or delete.
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	// method to open the connection
	public SqliteTrainInquiry openToRead() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		// getReadableDatabase usually returns the same writable database and falls back to
		// read-only only when writing cannot be opened.
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		return this;
	}

	// method to open the connection
	public SqliteTrainInquiry openToWrite() throws SQLException {
		sqLiteHelper = new SQLiteHelper(context, DATABASE_NAME, null,
				DATABASE_VERSION);
		sqLiteDatabase = sqLiteHelper.getWritableDatabase();
		return this;
	}

	// method to close the connnection
	public void close() {
		// Closing the helper also closes the database it handed out, so later calls need another
		// open.
		sqLiteHelper.close();
	}

	public long InsertTrainSearchData(String source_name,
			String destination_name, String date) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(KEY_TRAIN_SEARCH_SOURCE_NAME, source_name);
		contentValues.put(KEY_TRAIN_SEARCH_DESTINATION_NAME, destination_name);
		contentValues.put(KEY_TRAIN_SEARCH_DATE, date);
		// Returns the row_id produced by the autoincrement key, and throws SQLException on failure
		// instead of returning -1.
		return sqLiteDatabase.insertOrThrow(TRAIN_SEARCH_TABLE, null,
				contentValues);
	}

	public List getTrainSearchList() {
		List trainlist = new ArrayList();

		// Fetches the database from the helper again, overwriting the field, so listing works
		// after any of the open methods.
		sqLiteDatabase = sqLiteHelper.getReadableDatabase();
		// There is no ORDER BY, so rows come back in whatever order SQLite returns them.
		Cursor c = sqLiteDatabase.rawQuery("SELECT * FROM " + TRAIN_SEARCH_TABLE,
				null);
		if (c != null) {
			// An empty table skips the loop, logs a message and returns an empty list, and the
			// cursor is still closed below.
			if (c.getCount() > 0) {

				if (c.moveToFirst()) {
					do {

						trains_data = new TrainSearchHistoryData();
						trains_data.row_id = c.getInt(c
								.getColumnIndex(KEY_TRAIN_SEARCH_ROW_ID));
						trains_data.source_station = c.getString(c
								.getColumnIndex(KEY_TRAIN_SEARCH_SOURCE_NAME));
						trains_data.destination_station = c
								.getString(c
										.getColumnIndex(KEY_TRAIN_SEARCH_DESTINATION_NAME));
						trains_data.date = c.getString(c
								.getColumnIndex(KEY_TRAIN_SEARCH_DATE));
						trainlist.add(trains_data);
					} while (c.moveToNext());
				}
			} else {
				Log.e("Cursor ::", "Cursor null...");
			}
			c.close();
		}

		return trainlist;

	}



	public void deleteTrainSearchData_byID(int id) {
		// The where clause is built from the int, so id 7 gives "row_id=7", and an id with no
		// matching row deletes nothing.
		sqLiteDatabase.delete(TRAIN_SEARCH_TABLE, KEY_TRAIN_SEARCH_ROW_ID
				+ "=" + id, null);
	}



	public void deleteAllTrainSearchData() {
		// Removes every row, but AUTOINCREMENT keeps its counter, so later inserts get ids above
		// the old maximum.
		sqLiteDatabase.execSQL("delete from " + TRAIN_SEARCH_TABLE);
	}


	// SQLiteHelper class for database manipulation
	public class SQLiteHelper extends SQLiteOpenHelper {

		public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
				int version) {
			// Ignores the name, factory and version it is given and always opens traininquiry.db
			// at version 1.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created, building the single history
			// table.
			db.execSQL(CREATE_TRAIN_SEARCH_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
