/*
 * Result of a PNR lookup. It holds a response code, an error flag, the train, the journey date and
 * class, and code/name pairs for the from, to, boarding and reservation-upto stations. It also
 * holds a passenger count and a list of passenger entries. The list is null until
 * setPassengersData stores a caller's list. Nothing here ties total_passengers to that list's
 * size.
 */
package com.king.info.train.classes;

import java.util.ArrayList;

public class PNRData {

    public int response_code = 0;
    public String pnr = "";
    public boolean error = false;
    public String train_num = "";
    public String train_name = "";
    public String chart_prepared = "";
    public int total_passengers = 0;
    public String date_of_journey = "";
    public String train_class_code = "";
    public String train_class = "";
    public String reservation_upto_station_code = "";
    public String reservation_upto_station_name = "";
    public String from_station_code = "";
    public String from_station_name = "";
    public String to_station_code = "";
    public String to_station_name = "";
    public String boarding_point_station_code = "";
    public String boarding_point_station_name = "";
    public ArrayList<PNRPassengersData> array_passengers;

    public PNRData(){
    }

    public ArrayList<PNRPassengersData> getPassengersData() {
        return array_passengers;
    }

    public void setPassengersData(ArrayList<PNRPassengersData> data) {
        this.array_passengers = data;
    }
}
