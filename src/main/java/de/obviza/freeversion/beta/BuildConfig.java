package de.obviza.freeversion.beta;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  /** Whether the build type is debuggable */
  public static final boolean DEBUG = false;
  /** Application ID/Package name */
  public static final String APPLICATION_ID = "de.obviza.freeversion.beta";
  /** Build type... will not be null */
  public static final String BUILD_TYPE = "release";
  /** The binary count version of the application */
  public static final int VERSION_CODE = 643;
  /** The version name of the application */
  public static final String VERSION_NAME = "11.8.6";
}
