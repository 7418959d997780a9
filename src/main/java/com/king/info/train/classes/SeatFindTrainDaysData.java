package com.king.info.train.classes;

/**
 * Runs flag and day code for one running day of a seat-search train.
 */
public class SeatFindTrainDaysData {

    public String train_runs = "";
    public String train_day_code = "";
}
