package com.king.info.train.classes;

/**
 * One availability entry holding a class, a date and a status, all as strings.
 */
public class SeatAvailabilityData {

    public String train_class = "";
    public String date = "";
    public String status = "";
}
