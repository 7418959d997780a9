/*
 * One route stop with sequence number, route number, distance, day and halt as ints, and
 * coordinates as doubles. It also holds station, state, and scheduled arrival and departure time
 * strings.
 */
package com.king.info.train.classes;

public class TrainRoutesData {

    public int no = 0;
    public int route = 0;
    public int distance = 0;
    public int day = 0;
    public int halt = 0;
    public double latitude = 0;
    public double longitude = 0;
    public String station_code = "";
    public String station_name = "";
    public String state_name = "";
    public String train_schedule_arrival_time = "";
    public String train_schedule_departure_time = "";
}
