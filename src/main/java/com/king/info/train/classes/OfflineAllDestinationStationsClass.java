/*
 * Station row with an id, a code, a short name and a full name; the id defaults to zero and the
 * strings to empty.
 */
package com.king.info.train.classes;

public class OfflineAllDestinationStationsClass {

    public int row_id = 0;
    public String station_code = "";
    public String station_name = "";
    public String station_full_name = "";
}
