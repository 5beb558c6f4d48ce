package net.sytador.common;

public final class BuildConfig {
    public static final String APPLICATION_ID = "net.sytador.shopping.hub";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "com";
    public static final int VERSION_CODE = 146;
    public static final String VERSION_NAME = "3.7.4";
}
