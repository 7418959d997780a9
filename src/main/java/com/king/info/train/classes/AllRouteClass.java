/*
 * Route row tying a train id to a station id, with an arrival time string and a day number.
 */
package com.king.info.train.classes;

public class AllRouteClass {

    public int row_id = 0;
    public int train_id = 0;
    public int station_id = 0;
    public String train_arrival_time = "";
    public int train_day = 0;
}
