/*
 * Live running status for one train: a response code, the number and name, error and position
 * strings, a start date, a typed list of route stops and a separate untyped Object list. Both
 * lists begin null. The getters and setters pass list references straight through, so edits to a
 * returned list change this object's contents.
 */
package com.king.info.train.classes;

import java.util.ArrayList;

public class TrainLiveStatusData {

    public int response_code = 0;
    public String train_num = "";
    public String train_name = "";
    public String error = "";
    public String position = "";
    public String start_date = "";
    public ArrayList<TrainLiveRouteData> array_train_route;
    public ArrayList<Object> array_train_route_ads;

    public TrainLiveStatusData()
    {}

    public ArrayList<TrainLiveRouteData> getTrainRouteData() {
        return array_train_route;
    }

    public void setTrainRouteData(ArrayList<TrainLiveRouteData> data) {
        this.array_train_route = data;
    }

    public ArrayList<Object> getTrainRouteAdsData() {
        return array_train_route_ads;
    }

    public void setTrainRouteAdsData(ArrayList<Object> data) {
        this.array_train_route_ads = data;
    }
}
