package com.king.info.train.classes;

/**
 * One fare line holding a class code, the full class name and the fare as a string.
 */
public class FareData
{
    public String train_class = "";
    public String train_class_fullname = "";
    public String fare = "";
}
