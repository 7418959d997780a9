/*
 * Station record holding a response code, a code, a name, and latitude and longitude as doubles
 * that default to zero.
 */
package com.king.info.train.classes;

public class StationsData {

    public int response_code = 0;
    public String station_code = "";
    public String station_name = "";
    public double station_latitude = 0;
    public double station_longitude = 0;
}
