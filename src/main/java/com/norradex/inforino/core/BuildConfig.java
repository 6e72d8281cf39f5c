package com.norradex.inforino.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.norradex.inforino.core";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.0.0";
  public static final long VERSION_CODE = 3000L;
  public static final String GitHash = "6536892b5";
  public static final long Timestamp = 1748647695L;
}
