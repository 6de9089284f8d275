package hammer.xformgames.com.myapplication;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.njxgm.tksmnq.m4399";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "app_deubg_";
  public static final int VERSION_CODE = 108;
  public static final String VERSION_NAME = "1.0.8";
}
