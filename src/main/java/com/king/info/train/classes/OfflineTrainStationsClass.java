/*
 * Stop row extended with the stop's station code, short name and full name, so one object carries
 * both the schedule and the station details.
 */
package com.king.info.train.classes;

public class OfflineTrainStationsClass {

    public int row_id = 0;
    public int train_id = 0;
    public int train_station_id = 0;
    public String train_arrival_time = "";
    public int train_day = 0;
    public String station_code = "";
    public String station_name = "";
    public String station_full_name = "";
}
