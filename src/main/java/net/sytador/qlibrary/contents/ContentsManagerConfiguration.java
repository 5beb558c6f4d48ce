/*
 * Immutable-by-default settings for the contents manager, built through the nested Builder. The
 * Builder takes the context, API URL, key, app code and Volley RequestQueue as required
 * constructor arguments, and it takes optional values through chained setters that start from the
 * defaults below. build() copies every Builder field into a new configuration. After that, the
 * only value that can change is the API URL, through updateOpenApiURL. The public string constants
 * are shared names used by other classes, such as ContentsUtils for directory and file name
 * defaults.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;

import com.android.volley.RequestQueue;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ContentsManagerConfiguration {

    /**
     * ContentsUtils.getContentsFileNameWithGender uses "N" when no gender is given. "D" makes that
     * method return the file name unchanged.
     */
    public static final String CONTENTS_GENDER_NORMAL = "N";
    public static final String CONTNETS_GENDER_DEFALT = "D";
    public static final String CONTENTS_DIR_PREFIX = "N.N.";

    /**
     * ContentsUtils.readContentsFile falls back to this name plus ".json" when the requested path
     * does not exist.
     */
    public static final String CONTENTS_DEFAULT_FILE_NAME = "Contents";
    /**
     * Used as the directory name when no configuration exists or its directory name is empty, and
     * as the Builder's default.
     */
    public static final String CONTENTS_DEFAULT_DIRECTORY = "ContentsNew";
    public static final String CONTENTS_MULTILANG_JSON_NAME = "ContentsMultiLangJson";

    public static final String CONTENTS_FILE_CHECKSUM = "contents_file_checksum";

    private static final String CONTENTS_INFO_JSON_FILE_NAME = "qshop-and_version.json";

    /**
     * 60 * 1000 = 60000 milliseconds, the unit that ContentsUtils.checkSyncTime compares against
     * System.currentTimeMillis differences.
     */
    private static final long CONTENTS_VERSION_SYNC_TIME = 60 * 1000;

    public static final String LOCAL_CONTENTS_VERSION = "local_contents_version";
    public static final String LOCAL_CONTENTS_DIR_NAME = "local_contents_dir_name";
    public static final String SERVER_CONTETNS_VERSION = "server_contents_version";
    public static final String SERVER_VERSION_CHECK_TIME = "server_version_check_time";

    private Context appContext;
    private String openApiURL;
    private String apiKey;
    private String appCode;
    private String contentsDirName;
    private String contentsVersionFileName;
    private long contentsVersionSyncTime;
    private RequestQueue requestQueue;
    private String userAgent;
    private String contentsVerMethodName;
    private NameValuePair testContents;
    private String defaultContentsDir;

    /**
     * Copies each Builder field once, so changing the Builder after build() does not affect this
     * instance.
     */
    private ContentsManagerConfiguration(Builder builder) {
        this.appContext = builder.appContext;
        this.openApiURL = builder.openApiURL;
        this.apiKey = builder.apiKey;
        this.appCode = builder.appCode;
        this.requestQueue = builder.requestQueue;
        this.contentsDirName = builder.contentsDirName;
        this.contentsVersionFileName = builder.contentsVersionFileName;
        this.contentsVersionSyncTime = builder.contentsVersionSyncTime;
        this.contentsVerMethodName = builder.contentsVerMethodName;
        this.defaultContentsDir = builder.defaultContentsDir;
        this.userAgent = builder.userAgent;
        this.testContents = builder.testContents;
    }

    public Context getAppContext() {
        return appContext;
    }

    public String getOpenApiURL() {
        return openApiURL;
    }

    /**
     * The only mutator on a built configuration; each of the other values stays fixed from build
     * time.
     */
    public void updateOpenApiURL(String openApiURL) {
        this.openApiURL = openApiURL;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppCode() {
        return appCode;
    }

    public String getContentsDirName() {
        return contentsDirName;
    }

    public String getContentsVersionFileName() {
        return contentsVersionFileName;
    }

    public long getContentsVersionSyncTime() {
        return contentsVersionSyncTime;
    }

    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getContentsVersionMethodName() {
        return contentsVerMethodName;
    }

    public NameValuePair getTestContents() {
        return testContents;
    }

    public String getContentsDefaultDirectory() {
        return defaultContentsDir;
    }

    /**
     * Fluent builder: each optional setter returns this so calls can be chained before build().
     */
    public static class Builder {

        private final Context appContext;
        private final String openApiURL;
        private final String apiKey;
        private final String appCode;
        private final RequestQueue requestQueue;
        private String contentsDirName = CONTENTS_DEFAULT_DIRECTORY;
        private String contentsVersionFileName = CONTENTS_INFO_JSON_FILE_NAME;
        private long contentsVersionSyncTime = CONTENTS_VERSION_SYNC_TIME;
        private String userAgent = "";
        /**
         * There is no default here, so getContentsVersionMethodName returns null unless
         * contentsVersionMethodName is called.
         */
        private String contentsVerMethodName;
        private NameValuePair testContents;
        private String defaultContentsDir = "";
        private String contentsInfoFileName = "";

        public Builder(Context appContext, String openApiURL, String apiKey, String appCode, RequestQueue requestQueue) {
            this.appContext = appContext;
            this.openApiURL = openApiURL;
            this.apiKey = apiKey;
            this.appCode = appCode;
            this.requestQueue = requestQueue;
        }

        public Builder contentsDirName(String contentsDirName) {
            this.contentsDirName = contentsDirName;
            return this;
        }

        public Builder contentsVersionFileName(String contentsVersionFileName) {
            this.contentsVersionFileName = contentsVersionFileName;
            return this;
        }

        /**
         * Takes an int in milliseconds that is widened to long, so values above Integer.MAX_VALUE
         * (about 24.8 days) cannot be set through this method.
         */
        public Builder contentsVersionSyncTime(int contentsVersionSyncTime) {
            this.contentsVersionSyncTime = contentsVersionSyncTime;
            return this;
        }

        public Builder contentsVersionMethodName(String contentsVerMethodName) {
            this.contentsVerMethodName = contentsVerMethodName;
            return this;
        }

        public Builder userAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }


        /**
         * Stores the contents name as the pair's name and the path as its value, read back through
         * getTestContents.
         */
        public Builder setTestContents(String contentsName, String path) {

            this.testContents = new BasicNameValuePair(contentsName, path);
            return this;
        }


        /**
         * Defaults to an empty string rather than null, so getContentsDefaultDirectory never
         * returns null unless null is passed here.
         */
        public Builder setDefaultContentsDir(String defaultContentsDir) {
            this.defaultContentsDir = defaultContentsDir;
            return this;
        }


        public ContentsManagerConfiguration build() {
            return new ContentsManagerConfiguration(this);
        }

    }

}
