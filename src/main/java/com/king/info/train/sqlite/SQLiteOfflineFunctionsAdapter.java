/*
 * Reads an offline train timetable from a SQLite database and turns its rows into holder objects
 * for lists of stations, trains and routes. The database has three tables: train_data,
 * station_data and route_data. Each route_data row links a train_id and a train_station_id to the
 * row_id of a train and a station row. A caller builds the adapter with a Context, calls
 * openToRead or openToWrite to create the SqliteHelper, runs query methods, then calls close.
 * Every query method uses sqLiteHelper, so calling one before an open method throws a
 * NullPointerException. Joins between tables are done in Java: one table is queried, then one more
 * query runs for each matching row.
 */
package com.king.info.train.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.info.train.KingsHelper;
import com.king.info.train.classes.AllRouteClass;
import com.king.info.train.classes.OfflineAllDestinationStationsClass;
import com.king.info.train.classes.OfflineAllSourceStationsClass;
import com.king.info.train.classes.OfflineAllTrainsClass;
import com.king.info.train.classes.OfflineDestinationTrainsClass;
import com.king.info.train.classes.OfflineSourceTrainsClass;
import com.king.info.train.classes.OfflineTempTrainBetweenStationsClass;
import com.king.info.train.classes.OfflineTrainRouteClass;
import com.king.info.train.classes.OfflineTrainStationsClass;
import com.king.info.train.classes.OfflineTrainsAtStationRouteClass;

import java.util.ArrayList;
import java.util.List;

public class SQLiteOfflineFunctionsAdapter {
//    Train Table
    public static final String TRAIN_TABLE = "train_data";
    /**
     * Key column read from all three tables; route_data refers to train_data and station_data rows
     * by this value through its train_id and train_station_id columns.
     */
    public static final String KEY_ROW_ID = "row_id" ;
    public static final String KEY_TRAIN_NAME = "train_name";
    /**
     * Used only against route_data, where it holds the row_id of a train_data row; the joins in
     * getAllTrainsBetweenStation and getTrainsAtStation match it against train_data.row_id.
     */
    public static final String KEY_TRAIN_ID = "train_id";
    public static final String KEY_TRAIN_NO = "train_no";
    /**
     * Route-only column read as an int and copied unchanged into every route-based holder.
     */
    public static final String KEY_TRAIN_DAY = "train_day";
    /**
     * Route column holding the row_id of a station_data row; getStationsOfTrain uses it to look up
     * station code and name.
     */
    public static final String KEY_TRAIN_STATION_ID = "train_station_id";
    /**
     * Read as a string; only getAllTrainsBetweenStation trims it before handing it on.
     */
    public static final String KEY_TRAIN_ARRIVAL_TIME = "train_arrival_time";
    /**
     * The seven weekday columns are read with getInt and copied as ints into the train holders
     * without any conversion.
     */
    public static final String KEY_IS_SUNDAY = "sunday";
    public static final String KEY_IS_MONDAY = "monday";
    public static final String KEY_IS_TUESDAY = "tuesday";
    public static final String KEY_IS_WEDNESDAY = "wednesday";
    public static final String KEY_IS_THURSDAY = "thursday";
    public static final String KEY_IS_FRIDAY = "friday";
    public static final String KEY_IS_SATURDAY = "saturday";


    //    Station Table
    public static final String STATION_TABLE = "station_data";
    /**
     * The station columns carry a train_ prefix in the table even though they describe stations.
     */
    public static final String KEY_STATION_NAME = "train_station_name";
    public static final String KEY_STATION_CODE = "train_station_code";

    //    route Table
    public static final String ROUTE_TABLE = "route_data";

    /**
     * Each query method reassigns this from the helper before querying, so it reflects the most
     * recent open or query call.
     */
    private SQLiteDatabase sqLiteDatabase;
    /**
     * Created anew by each open method; close acts only on the helper held at that time.
     */
    private SqliteHelper sqLiteHelper;
    private Context context;

    /**
     * Passed as the version argument each time a helper is built in openToRead and openToWrite.
     */
    public static final int MYDATABASE_VERSION = 1;

    /**
     * Scratch fields: each method assigns a new object here per row and adds it to its result
     * list. No method reads a value left over from an earlier call, so only the returned lists
     * keep the objects.
     */
    OfflineAllTrainsClass offline_trains_data;
    OfflineAllSourceStationsClass all_source_stations_data;
    OfflineAllDestinationStationsClass all_destination_stations_data;
    OfflineAllTrainsClass all_trains_data;
    AllRouteClass all_routes_data;
    OfflineSourceTrainsClass source_trains_data;
    OfflineDestinationTrainsClass destination_trains_data;
    OfflineTempTrainBetweenStationsClass all_trains_between_station_data;
    OfflineTrainRouteClass train_route_data;
    OfflineTrainStationsClass train_stations_data;
    OfflineTrainsAtStationRouteClass trains_at_station_routes_data;
    OfflineAllTrainsClass trains_at_station_data;

    /**
     * Only stores the Context; no helper or database exists until openToRead or openToWrite runs.
     */
    public SQLiteOfflineFunctionsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Builds a helper for the database named by KingsHelper.TRAINS_DB_NAME and returns this, so a
     * caller can chain it as new SQLiteOfflineFunctionsAdapter(ctx).openToRead(). A second call
     * replaces the reference to the first helper.
     */
    public SQLiteOfflineFunctionsAdapter openToRead() throws SQLException{

        sqLiteHelper = new SqliteHelper(context, KingsHelper.TRAINS_DB_NAME,null,MYDATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();

        return this;

    }

    /**
     * Same as openToRead but takes the writable handle. The query methods below still re-fetch a
     * readable handle from this helper, so they work after either open call.
     */
    public SQLiteOfflineFunctionsAdapter openToWrite() throws SQLException{

        sqLiteHelper = new SqliteHelper(context, KingsHelper.TRAINS_DB_NAME,null,MYDATABASE_VERSION);
        sqLiteDatabase = sqLiteHelper.getWritableDatabase();

        return this;

    }

    /**
     * Closes through the helper and not the stored database handle; throws a NullPointerException
     * if neither open method ran first.
     */
    public void close(){

        sqLiteHelper.close();

    }

    /**
     * Returns every station_data row, ordered by station code ascending, as
     * OfflineAllSourceStationsClass objects. The full name joins code and name with " - ", so code
     * "ABC" and name "Alpha" give "ABC - Alpha".
     */
    public List getAllSourceStations(){
        List allSourceStations = new ArrayList();

        Cursor all_stations;
        String text;

        // The handle is re-fetched from the helper on each call, so the method relies only on an
        // earlier open call having created sqLiteHelper.
        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        text = "SELECT * FROM "+STATION_TABLE+" ORDER BY "+KEY_STATION_CODE+" ASC";
        all_stations = sqLiteDatabase.rawQuery(text, null);

        // An empty table only logs an error and returns an empty list. The cursor is closed
        // whether or not it had rows.
        if(all_stations != null) {
            if(all_stations.getCount()>0) {
                if (all_stations.moveToFirst()) {
                    do {
                        all_source_stations_data = new OfflineAllSourceStationsClass();
                        all_source_stations_data.row_id = all_stations.getInt(all_stations.getColumnIndex(KEY_ROW_ID));
                        all_source_stations_data.station_code = all_stations.getString(all_stations.getColumnIndex(KEY_STATION_CODE));
                        all_source_stations_data.station_name = all_stations.getString(all_stations.getColumnIndex(KEY_STATION_NAME));
                        all_source_stations_data.station_full_name = all_stations.getString(all_stations.getColumnIndex(KEY_STATION_CODE))+" - "+all_stations.getString(all_stations.getColumnIndex(KEY_STATION_NAME));

                        allSourceStations.add(all_source_stations_data);

                    } while (all_stations.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Stations Cursor null...");
            }
            all_stations.close();
        }

        return allSourceStations;
    }

    /**
     * Runs the same query and builds the same fields as getAllSourceStations, but with the
     * destination holder type. Each call returns a new list, so the source and destination lists
     * are separate objects.
     */
    public List getAllDestinationStations(){
        List allDestinationStations = new ArrayList();

        Cursor all_stations;
        String text;

        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        text = "SELECT * FROM "+STATION_TABLE+" ORDER BY "+KEY_STATION_CODE+" ASC";
        all_stations = sqLiteDatabase.rawQuery(text, null);

        if(all_stations != null) {
            if(all_stations.getCount()>0) {
                if (all_stations.moveToFirst()) {
                    do {
                        all_destination_stations_data = new OfflineAllDestinationStationsClass();
                        all_destination_stations_data.row_id = all_stations.getInt(all_stations.getColumnIndex(KEY_ROW_ID));
                        all_destination_stations_data.station_code = all_stations.getString(all_stations.getColumnIndex(KEY_STATION_CODE));
                        all_destination_stations_data.station_name = all_stations.getString(all_stations.getColumnIndex(KEY_STATION_NAME));
                        all_destination_stations_data.station_full_name = all_stations.getString(all_stations.getColumnIndex(KEY_STATION_CODE))+" - "+all_stations.getString(all_stations.getColumnIndex(KEY_STATION_NAME));

                        allDestinationStations.add(all_destination_stations_data);

                    } while (all_stations.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Stations Cursor null...");
            }
            all_stations.close();
        }

        return allDestinationStations;
    }

    /**
     * Returns every train_data row ordered by train_no, with the full name built as "train_no -
     * train_name". The seven weekday ints are copied as stored.
     */
    public List getAllTrains(){
        List allTrains = new ArrayList();

        Cursor all_trains;
        String text;

        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        text = "SELECT * FROM "+TRAIN_TABLE+" ORDER BY "+KEY_TRAIN_NO+" ASC";
        all_trains = sqLiteDatabase.rawQuery(text, null);

        if(all_trains != null) {
            if(all_trains.getCount()>0) {
                if (all_trains.moveToFirst()) {
                    do {
                        all_trains_data = new OfflineAllTrainsClass();
                        all_trains_data.row_id = all_trains.getInt(all_trains.getColumnIndex(KEY_ROW_ID));
                        all_trains_data.train_no = all_trains.getString(all_trains.getColumnIndex(KEY_TRAIN_NO));
                        all_trains_data.train_name = all_trains.getString(all_trains.getColumnIndex(KEY_TRAIN_NAME));
                        all_trains_data.train_full_name = all_trains.getString(all_trains.getColumnIndex(KEY_TRAIN_NO))+" - "+all_trains.getString(all_trains.getColumnIndex(KEY_TRAIN_NAME));
                        all_trains_data.is_sunday = all_trains.getInt(all_trains.getColumnIndex(KEY_IS_SUNDAY));
                        all_trains_data.is_monday = all_trains.getInt(all_trains.getColumnIndex(KEY_IS_MONDAY));
                        all_trains_data.is_tuesday = all_trains.getInt(all_trains.getColumnIndex(KEY_IS_TUESDAY));
                        all_trains_data.is_wednesday = all_trains.getInt(all_trains.getColumnIndex(KEY_IS_WEDNESDAY));
                        all_trains_data.is_thursday = all_trains.getInt(all_trains.getColumnIndex(KEY_IS_THURSDAY));
                        all_trains_data.is_friday = all_trains.getInt(all_trains.getColumnIndex(KEY_IS_FRIDAY));
                        all_trains_data.is_saturday = all_trains.getInt(all_trains.getColumnIndex(KEY_IS_SATURDAY));

                        allTrains.add(all_trains_data);

                    } while (all_trains.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Trains Cursor null...");
            }
            all_trains.close();
        }

        return allTrains;
    }

    /**
     * No ORDER BY is given, so the list follows whatever row order SQLite returns for route_data.
     */
    public List getAllRoutes(){
        List allRoutes = new ArrayList();

        Cursor all_routes;
        String text;

        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        text = "SELECT * FROM "+ROUTE_TABLE;
        all_routes = sqLiteDatabase.rawQuery(text, null);

        if(all_routes != null) {
            if(all_routes.getCount()>0) {
                if (all_routes.moveToFirst()) {
                    do {
                        all_routes_data = new AllRouteClass();
                        all_routes_data.row_id = all_routes.getInt(all_routes.getColumnIndex(KEY_ROW_ID));
                        all_routes_data.train_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_ID));
                        all_routes_data.station_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_STATION_ID));
                        all_routes_data.train_arrival_time = all_routes.getString(all_routes.getColumnIndex(KEY_TRAIN_ARRIVAL_TIME));
                        all_routes_data.train_day = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_DAY));

                        allRoutes.add(all_routes_data);

                    } while (all_routes.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Routes Cursor null...");
            }
            all_routes.close();
        }

        return allRoutes;
    }

    /**
     * Finds trains that stop at both station ids and returns their train_data rows. A train counts
     * only where its source route row comes before its destination row, route rows being in stop
     * order, so a train running the other way is left out.
     */
    public List getAllTrainsBetweenStation(int source_id,int destination_id){

        // The four lists hold, in turn: route rows at the source station, route rows at the
        // destination station, matched source-before-destination pairs, and the final train rows
        // returned.
        List source_station_trains = new ArrayList();
        List destination_station_trains = new ArrayList();
        List common_trains = new ArrayList();
        List all_trains_between_stations = new ArrayList();

        Cursor all_routes;
        String text;

        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        // Both route queries run before either cursor is read, so two cursors are open at the same
        // time until each loop closes its own.
        text = "SELECT * FROM "+ROUTE_TABLE + " WHERE "+KEY_TRAIN_STATION_ID+"="+source_id;
        all_routes = sqLiteDatabase.rawQuery(text, null);

        text = "SELECT * FROM "+ROUTE_TABLE + " WHERE "+KEY_TRAIN_STATION_ID+"="+destination_id;
        Cursor destination_all_stations = sqLiteDatabase.rawQuery(text, null);

        // Copies every route row at the source station; an empty result leaves
        // source_station_trains empty, so no pair can match and an empty list is returned.
        if(all_routes != null) {
            if(all_routes.getCount()>0) {
                if (all_routes.moveToFirst()) {
                    do {
                        source_trains_data = new OfflineSourceTrainsClass();
                        source_trains_data.row_id = all_routes.getInt(all_routes.getColumnIndex(KEY_ROW_ID));
                        source_trains_data.train_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_ID));
                        source_trains_data.train_station_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_STATION_ID));
                        source_trains_data.train_arrival_time = all_routes.getString(all_routes.getColumnIndex(KEY_TRAIN_ARRIVAL_TIME));
                        source_trains_data.train_day = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_DAY));

                        source_station_trains.add(source_trains_data);

                    } while (all_routes.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Stations Cursor null...");
            }
            all_routes.close();
        }

        // Same copy for the destination station, into destination_station_trains.
        if(destination_all_stations != null) {
            if(destination_all_stations.getCount()>0) {
                if (destination_all_stations.moveToFirst()) {
                    do {
                        destination_trains_data = new OfflineDestinationTrainsClass();
                        destination_trains_data.row_id = destination_all_stations.getInt(destination_all_stations.getColumnIndex(KEY_ROW_ID));
                        destination_trains_data.train_id = destination_all_stations.getInt(destination_all_stations.getColumnIndex(KEY_TRAIN_ID));
                        destination_trains_data.train_station_id = destination_all_stations.getInt(destination_all_stations.getColumnIndex(KEY_TRAIN_STATION_ID));
                        destination_trains_data.train_arrival_time = destination_all_stations.getString(destination_all_stations.getColumnIndex(KEY_TRAIN_ARRIVAL_TIME));
                        destination_trains_data.train_day = destination_all_stations.getInt(destination_all_stations.getColumnIndex(KEY_TRAIN_DAY));

                        destination_station_trains.add(destination_trains_data);

                    } while (destination_all_stations.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Stations Cursor null...");
            }
            destination_all_stations.close();
        }

        // Picks which list drives the outer loop. Both branches test the same condition (same
        // train_id, source row_id lower than destination row_id) and copy from the source route
        // row, so they produce the same pairs. Only the order of common_trains differs: source
        // order here, destination order in the else branch.
        if(source_station_trains.size()>destination_station_trains.size()){

            for(int i=0; i<source_station_trains.size(); i++){

                int source_train_id = ((OfflineSourceTrainsClass) source_station_trains.get(i)).train_id;

                for(int j=0;j<destination_station_trains.size(); j++){

                    // Example: source rows (row 10, train 7) and (row 40, train 9); destination
                    // rows (row 15, train 7) and (row 30, train 9). Train 7 matches because 15 >
                    // 10. Train 9 fails because 30 < 40, so it is running the other way. Every
                    // matching pair adds an entry, so a train with several matching rows appears
                    // more than once.
                    if(((OfflineDestinationTrainsClass) destination_station_trains.get(j)).train_id == source_train_id && ((OfflineDestinationTrainsClass) destination_station_trains.get(j)).row_id > ((OfflineSourceTrainsClass) source_station_trains.get(i)).row_id) {

                        all_trains_between_station_data = new OfflineTempTrainBetweenStationsClass();

                        // Fields are copied from the source row, as in the other branch, so the
                        // arrival time and day always belong to the source station.
                        all_trains_between_station_data.row_id = ((OfflineSourceTrainsClass) source_station_trains.get(i)).row_id;
                        all_trains_between_station_data.train_id = ((OfflineSourceTrainsClass) source_station_trains.get(i)).train_id;
                        all_trains_between_station_data.train_station_id = ((OfflineSourceTrainsClass) source_station_trains.get(i)).train_station_id;
                        all_trains_between_station_data.train_arrival_time = ((OfflineSourceTrainsClass) source_station_trains.get(i)).train_arrival_time;
                        all_trains_between_station_data.train_day = ((OfflineSourceTrainsClass) source_station_trains.get(i)).train_day;

                        common_trains.add(all_trains_between_station_data);

                    }

                }

            }

        } else {

            // Mirror of the first branch, with the destination list outside. The same pairs are
            // accepted.
            for(int i=0; i<destination_station_trains.size(); i++){

                int destination_train_id = ((OfflineDestinationTrainsClass) destination_station_trains.get(i)).train_id;

                for(int j=0;j<source_station_trains.size(); j++){

                    // Same test as above, written with the operands swapped: the source row_id
                    // must be below the destination row_id.
                    if(destination_train_id == ((OfflineSourceTrainsClass) source_station_trains.get(j)).train_id && ((OfflineSourceTrainsClass) source_station_trains.get(j)).row_id < ((OfflineDestinationTrainsClass) destination_station_trains.get(i)).row_id) {

                        all_trains_between_station_data = new OfflineTempTrainBetweenStationsClass();

                        all_trains_between_station_data.row_id = ((OfflineSourceTrainsClass) source_station_trains.get(j)).row_id;
                        all_trains_between_station_data.train_id = ((OfflineSourceTrainsClass) source_station_trains.get(j)).train_id;
                        all_trains_between_station_data.train_station_id = ((OfflineSourceTrainsClass) source_station_trains.get(j)).train_station_id;
                        all_trains_between_station_data.train_arrival_time = ((OfflineSourceTrainsClass) source_station_trains.get(j)).train_arrival_time;
                        all_trains_between_station_data.train_day = ((OfflineSourceTrainsClass) source_station_trains.get(j)).train_day;

                        common_trains.add(all_trains_between_station_data);

                    }

                }

            }

        }

        // Logs the matched-pair count through the error log level.
        Log.e("Array List Size ::",String.valueOf(common_trains.size()));

        // One query per matched pair, looking up the train_data row whose row_id equals the pair's
        // train_id. The ORDER BY sorts only that single result, so the returned list follows
        // common_trains order, not train number.
        for(int i=0; i<common_trains.size(); i++){
            text = "SELECT * FROM "+TRAIN_TABLE + " WHERE "+KEY_ROW_ID+"="+ ((OfflineTempTrainBetweenStationsClass) common_trains.get(i)).train_id + " ORDER BY "+KEY_TRAIN_NO+" ASC";
            Cursor train_data_cursor = sqLiteDatabase.rawQuery(text, null);

            if(train_data_cursor != null) {
                // A pair whose train_id has no train_data row adds nothing; the only trace is the
                // log line.
                if(train_data_cursor.getCount()>0) {
                    if (train_data_cursor.moveToFirst()) {
                        do {
                            offline_trains_data = new OfflineAllTrainsClass();

                            offline_trains_data.row_id = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_ROW_ID));
                            offline_trains_data.train_no = train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NO));
                            offline_trains_data.train_name = train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NAME));
                            offline_trains_data.train_full_name = train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NO))+" - "+train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NAME));
                            // The arrival time is the one copied from the source route row, with
                            // leading and trailing whitespace removed by trim. A null stored time
                            // would make trim throw a NullPointerException.
                            offline_trains_data.train_arrival_time = ((OfflineTempTrainBetweenStationsClass) common_trains.get(i)).train_arrival_time.trim();
                            offline_trains_data.is_sunday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_SUNDAY));
                            offline_trains_data.is_monday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_MONDAY));
                            offline_trains_data.is_tuesday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_TUESDAY));
                            offline_trains_data.is_wednesday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_WEDNESDAY));
                            offline_trains_data.is_thursday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_THURSDAY));
                            offline_trains_data.is_friday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_FRIDAY));
                            offline_trains_data.is_saturday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_SATURDAY));

                            all_trains_between_stations.add(offline_trains_data);

                        } while (train_data_cursor.moveToNext());
                    }
                } else {
                    Log.e("Cursor ::", "All Stations Cursor null...");
                }
                train_data_cursor.close();
            }

        }

        Log.e("Array List Size ::",String.valueOf(all_trains_between_stations.size()));

        return all_trains_between_stations;
    }

    /**
     * Returns the stops of one train: first its route rows, then the station_data row for each. No
     * ORDER BY is given on the route query, so stop order is the order SQLite returns.
     */
    public List getStationsOfTrain(int train_id){
        List route_data = new ArrayList();
        List stations_of_train = new ArrayList();

        Cursor all_routes;
        String text;

        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        text = "SELECT * FROM "+ROUTE_TABLE + " WHERE "+KEY_TRAIN_ID+"="+train_id;
        all_routes = sqLiteDatabase.rawQuery(text, null);

        if(all_routes != null) {
            if(all_routes.getCount()>0) {
                if (all_routes.moveToFirst()) {
                    do {
                        train_route_data = new OfflineTrainRouteClass();
                        train_route_data.row_id = all_routes.getInt(all_routes.getColumnIndex(KEY_ROW_ID));
                        train_route_data.train_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_ID));
                        train_route_data.station_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_STATION_ID));
                        train_route_data.train_arrival_time = all_routes.getString(all_routes.getColumnIndex(KEY_TRAIN_ARRIVAL_TIME));
                        train_route_data.train_day = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_DAY));
                        route_data.add(train_route_data);

                    } while (all_routes.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Routes Cursor null...");
            }
            all_routes.close();
        }

        // With no route rows for this train_id, the loop is skipped and an empty list is returned.
        if(route_data.size()>0){

            for(int i=0; i<route_data.size(); i++){
                // Looks up the station whose row_id equals the route's station id. The ORDER BY
                // applies within that lookup only, so the result keeps route order.
                text = "SELECT * FROM "+STATION_TABLE + " WHERE "+KEY_ROW_ID+"="+ ((OfflineTrainRouteClass) route_data.get(i)).station_id + " ORDER BY "+KEY_STATION_CODE+" ASC";
                Cursor station_data_cursor = sqLiteDatabase.rawQuery(text, null);

                if(station_data_cursor != null) {
                    if(station_data_cursor.getCount()>0) {
                        if (station_data_cursor.moveToFirst()) {
                            do {
                                train_stations_data = new OfflineTrainStationsClass();

                                // row_id here is the route row's id, not the station's. The
                                // station's own id sits in train_station_id, next to the code and
                                // name taken from station_data.
                                train_stations_data.row_id = ((OfflineTrainRouteClass) route_data.get(i)).row_id;
                                train_stations_data.train_id = ((OfflineTrainRouteClass) route_data.get(i)).train_id;
                                train_stations_data.train_station_id = ((OfflineTrainRouteClass) route_data.get(i)).station_id;
                                train_stations_data.train_arrival_time = ((OfflineTrainRouteClass) route_data.get(i)).train_arrival_time;
                                train_stations_data.train_day = ((OfflineTrainRouteClass) route_data.get(i)).train_day;
                                train_stations_data.station_code = station_data_cursor.getString(station_data_cursor.getColumnIndex(KEY_STATION_CODE));
                                train_stations_data.station_name = station_data_cursor.getString(station_data_cursor.getColumnIndex(KEY_STATION_NAME));
                                train_stations_data.station_full_name = station_data_cursor.getString(station_data_cursor.getColumnIndex(KEY_STATION_CODE))+" - "+station_data_cursor.getString(station_data_cursor.getColumnIndex(KEY_STATION_NAME));

                                stations_of_train.add(train_stations_data);
                            } while (station_data_cursor.moveToNext());
                        }
                    } else {
                        // A route row whose station id has no station_data row is dropped from the
                        // result.
                        Log.e("Cursor ::", "All Routes Cursor null...");
                    }
                    station_data_cursor.close();
                }

            }

        }

        return stations_of_train;
    }

    /**
     * Returns one entry per route row at this station, joined with that train's train_data row. A
     * train that stops at the station on more than one route row appears once per row.
     */
    public List getTrainsAtStation(int station_id){
        List route_data = new ArrayList();
        List trains_at_station = new ArrayList();

        Cursor all_routes;
        String text;

        sqLiteDatabase = sqLiteHelper.getReadableDatabase();
        text = "SELECT * FROM "+ROUTE_TABLE + " WHERE "+KEY_TRAIN_STATION_ID+"="+station_id;
        all_routes = sqLiteDatabase.rawQuery(text, null);

        if(all_routes != null) {
            if(all_routes.getCount()>0) {
                if (all_routes.moveToFirst()) {
                    do {
                        trains_at_station_routes_data = new OfflineTrainsAtStationRouteClass();
                        trains_at_station_routes_data.row_id = all_routes.getInt(all_routes.getColumnIndex(KEY_ROW_ID));
                        trains_at_station_routes_data.train_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_ID));
                        trains_at_station_routes_data.train_station_id = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_STATION_ID));
                        trains_at_station_routes_data.train_arrival_time = all_routes.getString(all_routes.getColumnIndex(KEY_TRAIN_ARRIVAL_TIME));
                        trains_at_station_routes_data.train_day = all_routes.getInt(all_routes.getColumnIndex(KEY_TRAIN_DAY));
                        route_data.add(trains_at_station_routes_data);

                    } while (all_routes.moveToNext());
                }
            } else {
                Log.e("Cursor ::", "All Routes Cursor null...");
            }
            all_routes.close();
        }

        if(route_data.size()>0){

            for(int i=0; i<route_data.size(); i++){
                // Looks up the train whose row_id equals the route's train_id. No ORDER BY is
                // given, so the result follows the route rows' order.
                text = "SELECT * FROM "+TRAIN_TABLE + " WHERE "+KEY_ROW_ID+"="+ ((OfflineTrainsAtStationRouteClass) route_data.get(i)).train_id;
                Cursor train_data_cursor = sqLiteDatabase.rawQuery(text, null);

                if(train_data_cursor != null) {
                    if(train_data_cursor.getCount()>0) {
                        if (train_data_cursor.moveToFirst()) {
                            do {
                                trains_at_station_data = new OfflineAllTrainsClass();

                                // Unlike getAllTrains, row_id holds the route row's id and
                                // train_id holds the train row's id. Arrival time and day are
                                // those of this station's route row, not trimmed.
                                trains_at_station_data.row_id = ((OfflineTrainsAtStationRouteClass) route_data.get(i)).row_id;
                                trains_at_station_data.train_id = ((OfflineTrainsAtStationRouteClass) route_data.get(i)).train_id;
                                trains_at_station_data.train_station_id = ((OfflineTrainsAtStationRouteClass) route_data.get(i)).train_station_id;
                                trains_at_station_data.train_arrival_time = ((OfflineTrainsAtStationRouteClass) route_data.get(i)).train_arrival_time;
                                trains_at_station_data.train_day = ((OfflineTrainsAtStationRouteClass) route_data.get(i)).train_day;
                                trains_at_station_data.train_no = train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NO));
                                trains_at_station_data.train_name = train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NAME));
                                trains_at_station_data.train_full_name = train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NO))+" - "+train_data_cursor.getString(train_data_cursor.getColumnIndex(KEY_TRAIN_NAME));
                                trains_at_station_data.is_sunday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_SUNDAY));
                                trains_at_station_data.is_monday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_MONDAY));
                                trains_at_station_data.is_tuesday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_TUESDAY));
                                trains_at_station_data.is_wednesday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_WEDNESDAY));
                                trains_at_station_data.is_thursday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_THURSDAY));
                                trains_at_station_data.is_friday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_FRIDAY));
                                trains_at_station_data.is_saturday = train_data_cursor.getInt(train_data_cursor.getColumnIndex(KEY_IS_SATURDAY));
                                trains_at_station.add(trains_at_station_data);
                            } while (train_data_cursor.moveToNext());
                        }
                    } else {
                        // A route row whose train_id has no train_data row is skipped apart from
                        // this log line.
                        Log.e("Cursor ::", "All Routes Cursor null...");
                    }
                    train_data_cursor.close();
                }

            }

        }

        // Empty when the station has no route rows or none of them resolve to a train.
        return trains_at_station;

    }
}
