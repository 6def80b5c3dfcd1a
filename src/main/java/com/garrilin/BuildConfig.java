package com.garrilin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garrilin.exahonduras";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "exahonduras";
  public static final int VERSION_CODE = 2026021613;
  public static final String VERSION_NAME = "30.50";
  public static final boolean ADMOB = false;
  public static final String ADMOB_UNIT_ID = " ";
  public static final boolean KOCHAVA = false;
  public static final String KOCHAVA_APP_ID = " ";
  public static final boolean SUPPORTS_DYNAMIC_RTL = false;
  public static final boolean SYSTEM73 = false;
}
