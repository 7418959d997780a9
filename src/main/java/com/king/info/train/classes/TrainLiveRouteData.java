/*
 * One stop in a live running report: a sequence number, the station, arrived and departed flags,
 * scheduled and actual times and dates, distance, day, delay minutes and status. Every field is
 * text except the number and the two flags.
 */
package com.king.info.train.classes;

public class TrainLiveRouteData {

    public int no = 0;
    public String station_code = "";
    public String station_name = "";
    public boolean has_arrived = false;
    public boolean has_departed = false;
    public String day = "";
    public String distance = "";
    public String station_info = "";
    public String train_act_arr_time = "";
    public String train_act_dept_time = "";
    public String train_sch_arr_time = "";
    public String train_sch_dept_time = "";
    public String train_sch_arr_date = "";
    public String train_act_arr_date = "";
    public String late_min = "";
    public String status = "";
}
