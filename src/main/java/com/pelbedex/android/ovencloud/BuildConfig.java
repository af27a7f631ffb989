package com.pelbedex.android.ovencloud;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelbedex.android.ovencloud";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "arm";
  public static final int VERSION_CODE = 136;
  public static final String VERSION_NAME = "3.1.36";
}
