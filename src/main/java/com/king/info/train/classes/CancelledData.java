/*
 * Cancelled-trains listing: last-update date and time strings, a typed list of cancelled trains
 * and a separate list of untyped Object entries. Neither list has an initialiser, so both are null
 * until a setter runs. Each getter returns the stored reference itself, so changes made through it
 * show up in this object.
 */
package com.king.info.train.classes;

import java.util.ArrayList;

public class CancelledData {

    public String last_update_date = "";
    public String last_update_time = "";
    public ArrayList<CancelledTrainsData> array_cancelled_trains;
    public ArrayList<Object> array_cancelled_trains_ads;

    public CancelledData()
    {}

    public ArrayList<CancelledTrainsData> getCancelledTrainsData() {
        return array_cancelled_trains;
    }

    public void setCancelledTrainsData(ArrayList<CancelledTrainsData> data) {
        this.array_cancelled_trains = data;
    }

    public ArrayList<Object> getCancelledTrainsDataAds() {
        return array_cancelled_trains_ads;
    }

    public void setCancelledTrainsDataAds(ArrayList<Object> data) {
        this.array_cancelled_trains_ads = data;
    }
}
