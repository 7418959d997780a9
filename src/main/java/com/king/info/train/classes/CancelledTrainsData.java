/*
 * One cancelled train: its number, name, start time and type, plus a code and a name for its
 * source and destination stations, all as strings.
 */
package com.king.info.train.classes;

public class CancelledTrainsData {

    public String train_num = "";
    public String train_name = "";
    public String train_start_time = "";
    public String train_type = "";
    public String source_station_code = "";
    public String source_station_name = "";
    public String destination_station_code = "";
    public String destination_station_name = "";
}
