/*
 * Stop row holding a train id, a station id, an arrival time and a day number.
 */
package com.king.info.train.classes;

public class OfflineSourceTrainsClass {

    public int row_id = 0;
    public int train_id = 0;
    public int train_station_id = 0;
    public String train_arrival_time = "";
    public int train_day = 0;
}
