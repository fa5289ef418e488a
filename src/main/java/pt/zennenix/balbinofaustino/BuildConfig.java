package pt.zennenix.balbinofaustino;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "pt.zennenix.balbinofaustino";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 24;
  public static final String VERSION_NAME = "5.5";
}
