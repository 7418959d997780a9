/*
 * Class entry for a train route, holding an availability string, a class code and a class name.
 */
package com.king.info.train.classes;

public class TrainRouteClassesData
{
    public String class_available = "";
    public String train_class_code = "";
    public String train_class_name = "";
}
