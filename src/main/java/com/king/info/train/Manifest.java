/*
 * Holds the app's C2D_MESSAGE permission string as a constant.
 */
package com.king.info.train;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.king.info.train.permission.C2D_MESSAGE";
  }
}
