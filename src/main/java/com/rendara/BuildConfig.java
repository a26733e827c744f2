package com.rendara;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.rendara";
  public static final String BUILD_TYPE = "release";
  public static final String METHOD_ACT = "1-1-1";
  public static final String METHOD_LOGIN = "1-1-2";
  public static final String METHOD_HEART = "1-1-3";
  public static final String METHOD_APP_MARKET_METHOD = "1-1-5";
  public static final String METHOD_PAY = "1-1-6";
  public static final String VOD_LIST_METHOD_ID = "1-1-7";
  public static final String METHOD_FREE_RES_ID = "1-1-9";
  public static final String METHOD_PLAYBACK_LIST = "1-1-8";
  public static final String METHOD_VOD = "1-1-13";
  public static final String METHOD_NEW_VOD = "1-1-33";
  public static final String METHOD_VOD_TAG = "1-1-33";
  public static final String METHOD_VOD_20273 = "1-1-31";
  public static final String METHOD_VOD_229 = "1-1-30";
  public static final String METHOD_LIVE_LIST = "1-1-4";
  public static final String METHOD_VER = "V1";
  public static final String GET_VIDEO_LIST = "/d9camca7/mac/api/getVideoList";
  public static final String GET_VIDEO_DETAILS = "/d9camca7/mac/api/getVideoDetails";
  public static final String GET_TYPE_TAGES = "/d9camca7/mac/api/getTypeTags";
  public static final String GET_VOICE_SEARCH = "/d9camca7/mac/api/voiceSearch";
  public static final String GET_VIDEO_SEARCH = "/d9camca7/mac/api/videoSearch";
}
