/*
 * Station row with a code, a short name and a full name; each string starts empty.
 */
package com.king.info.train.classes;

public class AllStationsClass {

    public int row_id = 0;
    public String station_code = "";
    public String station_name = "";
    public String station_full_name = "";
}
