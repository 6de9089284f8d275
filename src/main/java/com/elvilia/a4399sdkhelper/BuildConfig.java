package com.elvilia.a4399sdkhelper;

/**
 * Automatically generated file. DO NOT MODIFY
 */
@SuppressWarnings("ALL")
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "com.elvilia.a4399sdkhelper";
  public static final String BUILD_TYPE = "debug";
}
