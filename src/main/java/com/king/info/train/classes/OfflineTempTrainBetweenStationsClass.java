/*
 * Stop row with a train id, a station id, an arrival time string and a day number, the same shape
 * as the other stop rows.
 */
package com.king.info.train.classes;

public class OfflineTempTrainBetweenStationsClass {

    public int row_id = 0;
    public int train_id = 0;
    public int train_station_id = 0;
    public String train_arrival_time = "";
    public int train_day = 0;
}
