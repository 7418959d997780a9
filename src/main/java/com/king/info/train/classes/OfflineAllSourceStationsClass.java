/*
 * Station row with an id, a code, a short name and a full name, all defaulting to zero or empty.
 */
package com.king.info.train.classes;

public class OfflineAllSourceStationsClass {

    public int row_id = 0;
    public String station_code = "";
    public String station_name = "";
    public String station_full_name = "";
}
