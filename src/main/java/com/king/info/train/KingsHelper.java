/*
 * Holds app-wide values as public static fields, which screens read and overwrite to hand data to
 * the next screen instead of using intent extras. Request URLs are built by joining an endpoint
 * field with path pieces and values, for example live_status_url + var_train + a train number.
 * Every field is set when the class is first used, and each endpoint string copies api_base_url at
 * that moment. Values last only while the process lives and are shared by every screen, so the
 * last write wins.
 */
package com.king.info.train;

import com.king.info.train.classes.OfflineAllDestinationStationsClass;
import com.king.info.train.classes.OfflineAllSourceStationsClass;
import com.king.info.train.classes.OfflineAllTrainsClass;
import com.king.info.train.classes.SeatSearchData;
import com.king.info.train.classes.StationsData;
import com.king.info.train.classes.TrainFareData;

import java.util.ArrayList;

/**
 * Static settings and the state that the screens hand on to each other.
 */
public class KingsHelper {

    // Fonts
    public static String font_path = "fonts/Roboto-Regular.ttf";

    // Offline database in assets
    public static String TRAINS_DB_NAME = "trains.db";

    // Ad unit ids
    public static String admob_interstial_ad_unit = "ca-app-pub-3940256099942544/1033173712";
    public static String admob_nativeadvance_ad_unit = "ca-app-pub-3940256099942544/2247696110";

    // Railway web API: every URL starts at this base address, set by the system property
    // "railway.api.base" (the stand-in in stubs/railway-api listens there).
    public static String api_base_url = System.getProperty("railway.api.base", "http://localhost:8765/");
    /**
     * Starts and ends with '/', like the var_ path pieces, so it can be joined with other pieces
     * without adding separators.
     */
    public static String API_Key = "/apikey/demo-key/";

    public static String find_train_url = api_base_url + "between";
    public static String live_status_url = api_base_url + "live";
    public static String route_schedule_url = api_base_url + "route";
    public static String seat_availability_url = api_base_url + "check-seat";
    public static String fare_inquiry_url = api_base_url + "fare";
    public static String train_arrivals_url = api_base_url + "arrivals";
    public static String cancelled_trains_url = api_base_url + "cancelled";
    public static String pnr_status_url = api_base_url + "pnr-status";
    public static String name_to_station_url = api_base_url + "name-to-code";
    public static String code_to_station_url = api_base_url + "code-to-name";

    // Path pieces placed before each value
    public static String var_train = "/train/";
    /**
     * Every piece starts and ends with '/', so appending a piece and then its value gives one path
     * pair, as var_source + "ABC" gives /source/ABC.
     */
    public static String var_source = "/source/";
    public static String var_destination = "/dest/";
    public static String var_date = "/date/";
    public static String var_date_of_journey = "/doj/";
    public static String var_pref = "/class/";
    public static String var_quota = "/quota/";
    public static String var_age = "/age/";
    public static String var_station = "/station/";
    public static String var_hours = "/hours/";
    public static String var_pnr = "/pnr/";
    public static String var_code = "/code/";

    // Offline lists, filled by SplashActivity
    public static ArrayList<OfflineAllTrainsClass> array_all_trains_offline = new ArrayList<>();
    /**
     * These lists start empty. LiveStatusActivity reuses array_all_trains_offline directly when it
     * has entries and queries SQLite itself when it is empty.
     */
    public static ArrayList<OfflineAllSourceStationsClass> array_source_stations_offline = new ArrayList<>();
    public static ArrayList<OfflineAllDestinationStationsClass> array_destination_stations_offline = new ArrayList<>();

    public static boolean is_ad_closed = false;

    // Offline selections
    public static int train_id = 0;
    /**
     * LiveStatusActivity sets train_id and train_name together from the first offline record whose
     * full name equals the chosen suggestion. Both keep their earlier values when no record
     * matches.
     */
    public static String train_name = "";
    public static int source_station_id = 0;
    public static String source_station_name = "";
    public static int destination_station_id = 0;
    public static String destination_station_name = "";

    // Find trains
    public static String findtrain_source_station = "";
    public static String findtrain_source_station_full = "";
    public static String findtrain_destination_station = "";
    public static String findtrain_destination_station_full = "";
    public static String findtrain_date = "";

    // Live status and route
    public static String livestatus_train_number = "";
    /**
     * Written together with livestatus_train_number just before LiveStatusAdsListActivity starts.
     * It holds today's date as dd-MM-yyyy from KingsClass.GetCurrentDateTime, and the number holds
     * at most 5 characters.
     */
    public static String livestatus_date_of_journey = "";
    /**
     * Set first to the trimmed field text, then replaced by the offline train name whose number
     * matches. The search loop does not stop at the first hit, so the last matching record wins.
     */
    public static String train_name_for_route = "";
    public static String routeschedule_train_number = "";

    // Seat availability
    public static String seatavailability_train = "";
    public static String seatavailability_train_number = "";
    public static String seatavailability_train_source_station = "";
    public static String seatavailability_train_destination_station = "";
    public static String seatavailability_source_station = "";
    public static String seatavailability_source_station_full = "";
    public static String seatavailability_destination_station = "";
    public static String seatavailability_destination_station_full = "";
    public static String seatavailability_date = "";
    public static String seatavailability_class = "";
    public static String seatavailability_class_fullname = "";
    public static String seatavailability_quota = "";
    public static String seatavailability_quota_fullname = "";
    public static ArrayList<SeatSearchData> array_seat_search = new ArrayList<>();

    // Fare
    public static String fare_train_number = "";
    public static String fare_train_name = "";
    public static String fare_source_station = "";
    public static String fare_destination_station = "";
    public static String fare_date_of_journey = "";
    public static String fare_class = "";
    public static String fare_quota = "";
    public static String fare_quota_fullname = "";
    public static String fare_age = "";
    public static ArrayList<TrainFareData> array_train_fare = new ArrayList<>();

    // Arrivals, cancelled trains, PNR, station search
    public static String arrival_station_code = "";
    public static String arrival_station_info = "";
    public static String arrival_hours = "";
    public static String cancelled_date = "";
    /**
     * Overwritten with the trimmed home-screen field text each time the PNR button is pressed, so
     * it may be empty.
     */
    public static String pnr_number = "";
    public static ArrayList<StationsData> array_search_stations = new ArrayList<>();
}
