package com.dalterio;

/**
 * Most of these are compile-time constants and get inlined, so every class that reads them must be
 * rebuilt after a change. The addresses are read once, when this class loads, from JVM system
 * properties (dalterio.*) whose defaults are the production values.
 */
public final class AppConstants {
  public static final boolean DEBUG = false;

  public static final String PACKAGE_NAME = "com.dalterio";

  public static final String BUILD_TYPE = "release";

  public static final String APK_PREFIX = "examplecorp-main-";

  public static final int MIN_SDK_VERSION = 23;

  public static final String VERSION_NAME = "1.3.1";

  public static final String VERSION_CHECK_URL = System.getProperty("dalterio.versionUrl", "https://web.examplecorp.example/bulk-web/api/version/app/current/1?type=1");

  public static final String APP_KEY = "examplecorp";

  /**
   * This has leading and trailing slashes, so no separator is needed when joining paths.
   */
  public static final String SCAN_DIR = "/Scans/Scans/";

  public static final String HOTSPOT_IP = System.getProperty("dalterio.hotspot", "192.168.43.1");

  public static final String CODE_PREFIX = "LLS";

  public static final String DIGITS = "0123456789";

  public static final String HOME_URL = System.getProperty("dalterio.homeUrl", "https://m.samplecorp.example");

  public static final String OSS_AUTH_URL = System.getProperty("dalterio.ossAuthUrl", "https://m.api.examplecorp.example/bulk-app/api/oss/authorize");

  /**
   * OssClientManager passes it as the endpoint; the default is a host with no scheme.
   */
  public static final String OSS_ENDPOINT = System.getProperty("dalterio.ossEndpoint", "oss-accelerate.aliyuncs.com");

  public static final String OSS_BUCKET = "fls3";

  /**
   * This bucket is separate from OSS_BUCKET.
   */
  public static final String OSS_WORK_BUCKET = "wfls3";

  /**
   * 接口地址
   */
  public static final String API_BASE_URL="https://m.api.examplecorp.example/bulk-app/api/";

  public static final int DEFAULT_VALUE = 0;
}
