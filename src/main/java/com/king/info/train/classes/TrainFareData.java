/*
 * Fare result for one train between two stations under a quota, with codes and names for the
 * train, the stations and the quota. Its fare list stays null until setFareData stores the
 * caller's list, which is kept without copying.
 */
package com.king.info.train.classes;

import java.util.ArrayList;

public class TrainFareData {

    public int response_code = 0;
    public String train_num = "";
    public String train_name = "";
    public String from_station_code = "";
    public String from_station_name = "";
    public String to_station_code = "";
    public String to_station_name = "";
    public String quota_code = "";
    public String quota_name = "";
    public ArrayList<FareData> array_fare;

    public TrainFareData()
    {}

    public ArrayList<FareData> getFareData() {
        return array_fare;
    }

    public void setFareData(ArrayList<FareData> data) {
        this.array_fare = data;
    }
}
