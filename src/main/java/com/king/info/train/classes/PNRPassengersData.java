/*
 * One passenger entry with an int number, a coach position, and booking and current status
 * strings.
 */
package com.king.info.train.classes;

public class PNRPassengersData {

    public int no = 0;
    public int coach_position = 0;
    public String booking_status = "";
    public String current_status = "";
}
