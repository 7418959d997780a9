/*
 * Arrival listing for one station: a response code, a total count, the station name, a typed list
 * of per-train arrival entries and a separate list of untyped Object entries. Both lists start as
 * null, so callers must set them before reading. The getters return the stored list reference and
 * the setters store the given list without copying.
 */
package com.king.info.train.classes;

import java.util.ArrayList;

public class ArrivalData {

    public int response_code = 0;
    public int total = 0;
    public String station_name = "";
    public ArrayList<ArrivalTrainData> array_arrival_trains;
    public ArrayList<Object> array_arrival_trains_ads;

    public ArrivalData()
    {}

    public ArrayList<ArrivalTrainData> getArrivalTrainData() {
        return array_arrival_trains;
    }

    public void setArrivalTrainData(ArrayList<ArrivalTrainData> data) {
        this.array_arrival_trains = data;
    }

    public ArrayList<Object> getArrivalTrainDataAds() {
        return array_arrival_trains_ads;
    }

    public void setArrivalTrainDataAds(ArrayList<Object> data) {
        this.array_arrival_trains_ads = data;
    }
}
