/*
 * Integer codes naming the HTTP request methods GET, POST and PUT.
 */
package com.king.info.train;

public class Urls {
    // HTTP METHOD TYPE
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
}
