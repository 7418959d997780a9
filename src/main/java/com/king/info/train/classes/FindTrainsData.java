package com.king.info.train.classes;

import java.util.ArrayList;

/**
 * One train found between two stations, with its number and name, the codes and names of both end
 * stations, and departure, arrival and travel-time strings. It also holds a list of running-day
 * entries and a list of class entries, which the accessors only read and replace.
 */
public class FindTrainsData {

    public int response_code = 0;
    public int no = 0;
    public String train_num = "";
    public String train_name = "";
    public String from_station_code = "";
    public String from_station_name = "";
    public String to_station_code = "";
    public String to_station_name = "";
    public String train_dest_arrival_time = "";
    public String train_src_departure_time = "";
    public String train_travel_time = "";
    /**
     * Both lists stay null until their setter runs, and each setter keeps the caller's list
     * without copying it.
     */
    public ArrayList<FindTrainDaysData> array_train_days;
    public ArrayList<FindTrainClassesData> array_train_classes;

    public FindTrainsData()
    {}

    public ArrayList<FindTrainDaysData> getTrainDaysData() {
        return array_train_days;
    }

    public void setTrainDaysData(ArrayList<FindTrainDaysData> data) {
        this.array_train_days = data;
    }

    public ArrayList<FindTrainClassesData> getTrainClassesData() {
        return array_train_classes;
    }

    public void setTrainClassesData(ArrayList<FindTrainClassesData> data) {
        this.array_train_classes = data;
    }
}
