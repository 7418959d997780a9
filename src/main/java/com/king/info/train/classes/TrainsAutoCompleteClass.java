/*
 * Autocomplete entry holding only a full display name string.
 */
package com.king.info.train.classes;

public class TrainsAutoCompleteClass {

    public String train_fullname = "";
}
