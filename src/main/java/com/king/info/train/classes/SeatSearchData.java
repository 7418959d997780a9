/*
 * Seat availability result for one train between two stations. It holds a response code, an error
 * string, the train number and name, and each station's code, name, and latitude and longitude as
 * doubles. It also holds quota and class code/name pairs and a list of availability entries. The
 * coordinates default to 0.0, and the list stays null until setSeatAvailabilityData stores a
 * caller's list without copying it.
 */
package com.king.info.train.classes;

import java.util.ArrayList;

public class SeatSearchData {

    public int response_code = 0;
    public String error = "";
    public String train_num = "";
    public String train_name = "";
    public String from_station_code = "";
    public String from_station_name = "";
    public double from_station_latitude = 0;
    public double from_station_longitude = 0;
    public String to_station_code = "";
    public String to_station_name = "";
    public double to_station_latitude = 0;
    public double to_station_longitude = 0;
    public String quota_code = "";
    public String quota_name = "";
    public String class_code = "";
    public String class_name = "";
    public ArrayList<SeatAvailabilityData> array_seat_availability;

    public SeatSearchData()
    {}

    public ArrayList<SeatAvailabilityData> getSeatAvailabilityData() {
        return array_seat_availability;
    }

    public void setSeatAvailabilityData(ArrayList<SeatAvailabilityData> array_seat_availability) {
        this.array_seat_availability = array_seat_availability;
    }
}
