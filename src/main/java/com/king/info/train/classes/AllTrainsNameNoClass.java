/*
 * Train row with a number, a name and a full name, each an empty string until set.
 */
package com.king.info.train.classes;

public class AllTrainsNameNoClass {

    public int row_id = 0;
    public String train_no = "";
    public String train_name = "";
    public String train_full_name = "";
}
