/*
 * Holds the app's custom messaging permission name as a constant.
 */
package com.pelbedex.android.ovencloud;

public final class Manifest {
  public static final class permission {
    public static final java.lang.String C2D_MESSAGE = "com.pelbedex.android.ovencloud.permission.C2D_MESSAGE";
  }
}
