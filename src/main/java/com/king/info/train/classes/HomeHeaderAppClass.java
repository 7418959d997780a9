/*
 * Record for an app shown in a home header, holding a name, a package name and an icon URL string.
 */
package com.king.info.train.classes;

public class HomeHeaderAppClass {
    public String app_name = "";
    public String app_pakage_name = "";
    public String app_icon_url = "";
}
