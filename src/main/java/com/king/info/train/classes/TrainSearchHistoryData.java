/*
 * Saved search entry with a row id, source and destination station strings and a date string.
 */
package com.king.info.train.classes;

public class TrainSearchHistoryData {

    public int row_id = 0;
    public String  source_station = "";
    public String  destination_station = "";
    public String date = "";
}
