/*
 * One train's entry in an arrival listing, holding actual, scheduled and delay times for arrival
 * and departure as plain strings.
 */
package com.king.info.train.classes;

public class ArrivalTrainData {

    public String train_num = "";
    public String train_name = "";
    public String train_act_arr_time = "";
    public String train_act_dept_time = "";
    public String train_sch_arr_time = "";
    public String train_sch_dept_time = "";
    public String train_delay_dept_time = "";
    public String train_delay_arr_time = "";
}
