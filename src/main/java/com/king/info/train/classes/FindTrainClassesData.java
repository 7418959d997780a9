package com.king.info.train.classes;

/**
 * One class entry for a found train, with a class code and an availability string.
 */
public class FindTrainClassesData {

    public String class_code = "";
    public String available = "";
}
