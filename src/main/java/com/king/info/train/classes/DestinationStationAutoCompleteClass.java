/*
 * Autocomplete entry pairing a full display name with a code, both strings.
 */
package com.king.info.train.classes;

public class DestinationStationAutoCompleteClass
{
    public String train_fullname = "";
    public String train_code = "";
}
