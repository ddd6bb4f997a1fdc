package com.mivivik.batterymanager;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mivivik.batterymanager";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Pie";
  public static final int VERSION_CODE = 30302;
  public static final String VERSION_NAME = "3.3.2";
}
