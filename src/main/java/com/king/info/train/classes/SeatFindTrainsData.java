package com.king.info.train.classes;

import java.util.ArrayList;

/**
 * One train between two stations for a seat search, with the same fields as FindTrainsData. Its
 * day and class lists use their own SeatFind entry types, so lists of the two kinds cannot be
 * swapped.
 */
public class SeatFindTrainsData {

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
     * These lists start null; each setter keeps the given list reference and each getter returns
     * it unchanged.
     */
    public ArrayList<SeatFindTrainDaysData> array_train_days;
    public ArrayList<SeatFindTrainClassesData> array_train_classes;

    public SeatFindTrainsData()
    {}

    public ArrayList<SeatFindTrainDaysData> getTrainDaysData() {
        return array_train_days;
    }

    public void setTrainDaysData(ArrayList<SeatFindTrainDaysData> data) {
        this.array_train_days = data;
    }

    public ArrayList<SeatFindTrainClassesData> getTrainClassesData() {
        return array_train_classes;
    }

    public void setTrainClassesData(ArrayList<SeatFindTrainClassesData> data) {
        this.array_train_classes = data;
    }
}
