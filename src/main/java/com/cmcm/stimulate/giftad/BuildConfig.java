package com.cmcm.stimulate.giftad;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.cmcm.business";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "qushuru";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String GIF_FILE_PROVIDER = "com.cmcm.news_cn.fileprovider";
}
