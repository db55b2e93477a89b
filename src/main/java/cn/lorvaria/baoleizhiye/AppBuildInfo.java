/*
 * Compile-time constants for a release build: debug and logging flags are off, the flavor is
 * empty, and version code 10 carries the name 1.6.0.
 */
package cn.lorvaria.baoleizhiye;

public final class AppBuildInfo {

	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "cn.lorvaria.baoleizhiye";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 10;
	public static final String VERSION_NAME = "1.6.0";
	public static final boolean LOG_ENABLED = false;
}
