/*
 * Full route result for one train: its number and name, plus three typed lists (stops, classes and
 * running days). Each typed list has a matching untyped Object list whose field name ends in _ads.
 * None of the six lists has an initialiser, and each getter/setter pair only reads or replaces one
 * field reference.
 */
package com.king.info.train.classes;

import java.util.ArrayList;

public class TrainRouteAllData {

    public int response_code = 0;
    public String train_num = "";
    public String train_name = "";
    /**
     * A caller that reads getTrainRoutesData, getTrainClassesData or getTrainDaysData before the
     * matching setter runs gets null.
     */
    public ArrayList<TrainRoutesData> array_train_route_data;
    public ArrayList<TrainRouteClassesData> array_train_classes;
    public ArrayList<TrainRouteDaysData> array_train_route_days;
    /**
     * Object-typed companions to the three lists above; nothing here keeps their sizes or order in
     * step with the typed lists.
     */
    public ArrayList<Object> array_train_route_data_ads;
    public ArrayList<Object> array_train_classes_ads;
    public ArrayList<Object> array_train_route_days_ads;

    public TrainRouteAllData()
    {}

    public ArrayList<TrainRoutesData> getTrainRoutesData() {
        return array_train_route_data;
    }

    public void setTrainRoutesData(ArrayList<TrainRoutesData> data) {
        this.array_train_route_data = data;
    }

    public ArrayList<TrainRouteClassesData> getTrainClassesData() {
        return array_train_classes;
    }

    public void setTrainClassesData(ArrayList<TrainRouteClassesData> data) {
        this.array_train_classes = data;
    }

    /**
     * getTrainDaysData and setTrainDaysData work on array_train_route_days, and each *Ads accessor
     * works on the field with the matching _ads name.
     */
    public ArrayList<TrainRouteDaysData> getTrainDaysData() {
        return array_train_route_days;
    }

    public void setTrainDaysData(ArrayList<TrainRouteDaysData> data) {
        this.array_train_route_days = data;
    }

    public ArrayList<Object> getTrainRoutesDataAds() {
        return array_train_route_data_ads;
    }

    public void setTrainRoutesDataAds(ArrayList<Object> data) {
        this.array_train_route_data_ads = data;
    }

    public ArrayList<Object> getTrainClassesDataAds() {
        return array_train_classes_ads;
    }

    public void setTrainClassesDataAds(ArrayList<Object> data) {
        this.array_train_classes_ads = data;
    }

    public ArrayList<Object> getTrainDaysDataAds() {
        return array_train_route_days_ads;
    }

    public void setTrainDaysDataAds(ArrayList<Object> data) {
        this.array_train_route_days_ads = data;
    }
}
