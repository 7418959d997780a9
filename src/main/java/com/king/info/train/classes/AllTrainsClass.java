/*
 * Train row holding a number, a name, a full name and a second full-name field; each string starts
 * empty.
 */
package com.king.info.train.classes;

public class AllTrainsClass {

    public int row_id = 0;
    public String train_no = "";
    public String train_name = "";
    public String train_full_name = "";
    public String train_full_name_withoutspace = "";
}
