/*
 * Sets up process-wide state when the application process starts. It records the app context and
 * whether the main shopping or intro activity is already running. It then creates the app resource
 * info, image loader, logger, contents manager and request queue, in that order, applies the saved
 * or device language, and asks the contents manager for newer resource info. Static fields hold an
 * ordered list of live activities that callers push and pop by index, plus lazily built image
 * loader settings. When the contents callback arrives it replaces sApplicationInfo and may point
 * the shared contents configuration at a new API url.
 */
package net.sytador.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.util.ArrayList;

import net.sytador.common.activitys.ShortCutInterfaceActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.utils.QUtils;

public class CommApplication extends Application {
    /**
     * Set in onCreate; static helpers such as getUniversalImageLoader and initContentsAppResource
     * read it, so they must not run before onCreate.
     */
    public static Context sAppContext;
    /**
     * Created empty by initAppResourceInfoData and later replaced as a whole by the object loaded
     * in initContentsAppResource; until that callback runs, readers see the defaults.
     */
    public static AppResourceInfoData sApplicationInfo;
    /**
     * The last element is treated as the top, because addStack appends. After
     * clearAllActivityStack sets it to null, addStack returns -1 and index removal does nothing.
     */
    private static ArrayList<Activity> sActivityStack = new ArrayList();
    /**
     * True if either activity was found running at start; it decides how the web controller is
     * initialised and whether session cookies are cleared once contents load.
     */
    public static boolean sIsAppRunning;
    //SinglenTon UniversalImageLoader Instance
    private static ImageLoaderConfiguration mConfig;
    private static Qoo10ImageLoader mImageLoader;
    private static DisplayImageOptions sOptions;

    /**
     * Kept so the contents callback can change the API url on the same configuration that
     * ContentsManager was initialised with.
     */
    private static ContentsManagerConfiguration sContentsConfig;
    private final String contentsFileName_shopping = "contents_version.json";

    public static boolean stopTimer = false;
    public static boolean mainStopTime = false;

    public CommApplication() {
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sAppContext = getApplicationContext();
        sIsAppRunning = AppUtils.isBaseActivityRunning(this, getPackageName(), "net.sytador.common.shopping.activities.ShoppingMainActivity")
                || AppUtils.isBaseActivityRunning(this, getPackageName(), "net.sytador.common.activitys.CommIntroActivity");

        WriteAccessLogger.startAppTime();

        // Must run first: initLogger and initContentsManager read the API url and key from
        // sApplicationInfo, and initLogger uses it without a null check.
        initAppResourceInfoData();
        getUniversalImageLoader();
        initLogger();
        // The contents manager takes the shared request queue, which initVolleyManager starts on
        // the next line.
        initContentsManager();
        initVolleyManager();

        FacebookSdk.sdkInitialize(sAppContext);

        String lan = PreferenceManager.getInstance(this).getLanguageType();

        // With no saved language, the device language is taken and saved, so later launches and
        // onConfigurationChanged reuse it.
        if (lan == null) {
            lan = QUtils.getLangCodeByDeviceSetting(sAppContext);
            PreferenceManager.getInstance(sAppContext).setLanguageType(lan);
        }

        CommApplicationUtils.setLocale(this, lan);

        // Runs last because its callback uses sContentsConfig, which initContentsManager sets, and
        // compares against sApplicationInfo.
        initContentsAppResource();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        String lan = PreferenceManager.getInstance(this).getLanguageType();

        // Reapplies the saved language after each configuration change; if none is saved, the
        // locale is left as the system set it.
        if (lan != null) {
            CommApplicationUtils.setLocale(this, lan);
        }
    }

    /**
     * Always asks the launcher to drop the old shortcut, then adds a new one only when the stored
     * version code differs from the installed one. Example: stored 145, installed 146, so an
     * install broadcast goes out and 146 is stored; a second call with 146 stored sends no
     * install. If any step throws, the exception is printed and the version is not saved.
     */
    private void createShorcut() {
        try {
            deleteLauncherShortCut();

            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int currVersionCode = packageInfo.versionCode;
            int saveVersionCode = PreferenceManager.getInstance(this).getAppVersion();
            if (saveVersionCode != currVersionCode) {
                PackageManager pm = getPackageManager();
                String strPackageName = getPackageName();

                ApplicationInfo appInfo = pm.getApplicationInfo(strPackageName, 0);
                Resources resources = pm.getResourcesForApplication(appInfo);

                // The icon is passed by resource name and package, so the launcher loads it from
                // this package rather than from a bitmap in the intent.
                String strName = resources.getResourceName(appInfo.icon);

                String strAppName = resources.getString(appInfo.labelRes);

                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");


                Intent shortCutIntent = new Intent(Intent.ACTION_MAIN);

                shortCutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                shortCutIntent.setClass(getApplicationContext(), ShortCutInterfaceActivity.class);

                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortCutIntent);

                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);

                Intent.ShortcutIconResource siconR = new Intent.ShortcutIconResource();
                siconR.packageName = strPackageName;
                siconR.resourceName = strName;

                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, siconR);

                // Asks the launcher not to add a second shortcut with the same name.
                intent.putExtra("duplicate", false);

                sendBroadcast(intent);

            }
            PreferenceManager.getInstance(this).setAppVersion(currVersionCode);

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteLauncherShortCut() {
        // Identifies the shortcut by the app_name label and a launcher intent for a component in
        // this package.
        Intent shortcutIntent = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        String title = getString(R.string.app_name);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

        String appClass = "net.sytador.common.activitys.CommIntroActivity.class";
        ComponentName comp = new ComponentName(getPackageName(), appClass);

        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(comp));

        sendBroadcast(shortcutIntent);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // Stops the shared request queue and then drops the activity list.
        stopVolleyManager();
        clearAllActivityStack();
    }

    /**
     * App finish 시, Activity Stack을 모두 정리하고 Stack 변수를 null 처리
     */
    private void clearAllActivityStack() {
        // Once nulled, the list is not recreated, so later stack calls see no activities.
        if (sActivityStack != null) {
            sActivityStack.clear();
            sActivityStack = null;
        }
    }

    // Activity가 생성될 경우, Stack에 저장
    public static int addStack(Activity activity) {
        // Returns the index the caller later passes to removeStack(int). A null activity is not
        // added, but the current top index is still returned; -1 means the list is empty or was
        // cleared. Example: two entries, adding a third returns 2.
        if (sActivityStack != null) {

            if (activity != null) {
                sActivityStack.add(activity);
            }

            if (sActivityStack.size() > 0) {
                return sActivityStack.size() - 1;
            }
        }
        return -1;
    }

    // Activity가 finish될 경우, Stack에서 Activity를 제거
    public static void removeStack(int index) throws Exception {
        // A negative index, such as the -1 addStack can return, is rejected with an exception
        // before the list is touched.
        if (index < 0) {
            throw new Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.");
        }
        if (sActivityStack != null) {
            // Removing by index shifts later entries down, so indexes handed out earlier for
            // activities above this one stop matching their activities.
            sActivityStack.remove(index);
        }
    }

    /**
     * 호출하는 함수를 감싸고 있는 Activity 객체를 반환한다.
     * 스택 제일 위에 있는 부모를 반환한다.
     */
    public static Activity getParentActivity() {

        // The parent is the entry just below the top. Example: three entries give top index 2, so
        // index 1 is returned; with one or no entries the index is below zero and null is
        // returned.
        int index = getCurrentActivityStackIndex() - 1;
        Activity parentActivity = null;

        if (sActivityStack != null && sActivityStack.size() > index && index > -1) {
            parentActivity = sActivityStack.get(index);
        }
        return parentActivity;
    }

    /**
     * 호출하는 함수를 감싸고 있는 Activity 객체를 반환한다.
     * 스택 제일 위에 있는 자식을 반환한다.
     */
    public static Activity getChildActivity() {
        int index = getCurrentActivityStackIndex();
        Activity childActivity = null;

        // Requires index > 0, so with a single activity nothing is returned; with two or more it
        // returns the top entry.
        if (sActivityStack != null && sActivityStack.size() > index && index > 0) {
            childActivity = sActivityStack.get(index);
        }
        return childActivity;
    }

    public static int getCurrentActivityStackIndex() {

        // Empty or cleared list gives -1, which both getters above treat as having no activity.
        if (sActivityStack != null && sActivityStack.size() > 0) {

            return sActivityStack.size() - 1;
        }
        return -1;
    }

    /**
     * Removes the first entry equal to the given activity rather than by position; the list must
     * still exist, and entries above it shift down by one.
     */
    public static void removeStack(Activity shoppingCartActivity) {
        sActivityStack.remove(shoppingCartActivity);
    }

    public static void initAppResourceInfoData() {
        // Creates the defaults only once, so a later replacement from the contents callback is not
        // overwritten.
        if (sApplicationInfo == null) {
            sApplicationInfo = new AppResourceInfoData();
        }
    }

    /**
     * UniversalImageLoader 싱글톤 객체 생성(캐시 화면사이즈, 디스크용량 등 제반사항 설정 )
     *
     * @return 싱글톤 객체
     */
    public static Qoo10ImageLoader getUniversalImageLoader() {
        // Lazily builds one configuration and initialises both the custom loader and the library's
        // global ImageLoader with it, so both share a 2 MB LRU memory cache and an unlimited disk
        // cache in the app cache directory. It needs sAppContext, so it must run after onCreate
        // sets it.
        if (mImageLoader == null) {
            if (mConfig == null) {
                File cacheDir = StorageUtils.getCacheDirectory(sAppContext);

                mConfig = new ImageLoaderConfiguration.Builder(sAppContext)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .memoryCacheSizePercentage(20)
                        .diskCache(new UnlimitedDiscCache(cacheDir))
                        .build();
            }

            mImageLoader = Qoo10ImageLoader.getInstance();
            mImageLoader.init(mConfig);

            ImageLoader.getInstance().init(mConfig);
        }

        return mImageLoader;
    }

    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        // Shared options: views are cleared before loading, images fade in over 500 ms, are cached
        // in memory and on disk, scaled exactly to the target and decoded as RGB_565 at 2 bytes
        // per pixel.
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }

    /**
     * ContentsManager 초기화
     */
    private void initContentsManager() {
        Context context = getApplicationContext();

        LogHelperForLib.setApplicationContext(context);

        // Empty strings are the fallback when no app resource info exists yet.
        String openApiUrl = "";
        String apiKey = "";
        String authCode = "";
        if (sApplicationInfo != null) {
            openApiUrl = sApplicationInfo.getOpenApiUrl();
            apiKey = sApplicationInfo.getApiKey();
            authCode = sApplicationInfo.getSytadorAppCode();
        }

        String fileName = contentsFileName_shopping;
        RequestQueue requestQueue = QstyleVolleyManager.getVolleyRequestQueue();

        sContentsConfig = new ContentsManagerConfiguration.Builder(context, openApiUrl, apiKey, authCode, requestQueue)
                .userAgent(AppUtils.getCustomUserAgent(context))
                .contentsVersionFileName(fileName)
                .build();

        // The user agent is given both to the configuration builder and to init.
        ContentsManager.getInstance().init(sContentsConfig, AppUtils.getCustomUserAgent(sAppContext));

        // The error log switch comes from preferences each time the manager is set up.
        ContentsManager.sShowErrorLog = PreferenceManager.getInstance(context).getShowErrorLog();
    }

    private void initVolleyManager() {
        RequestQueue requestQueue = QstyleVolleyManager.getVolleyRequestQueue();

        // A null queue is skipped rather than started.
        if (requestQueue != null) {
            requestQueue.start();
        }
    }

    private void stopVolleyManager() {
        RequestQueue requestQueue = QstyleVolleyManager.getVolleyRequestQueue();

        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    public static void initPushService(Context context, Activity activity) {
        // A saved push type wins; if none is saved, the one from app resource info is stored, so
        // later calls keep it even after sApplicationInfo is replaced.
        String pushTypeStr = PreferenceManager.getInstance(context).getCurrentPushType();

        if (TextUtils.isEmpty(pushTypeStr)) {
            pushTypeStr = sApplicationInfo.getPushServiceType();

            PreferenceManager.getInstance(context).setCurrentPushType(pushTypeStr);
        }

        SytadorPushServiceRegister.PushServiceType pushType = SytadorPushServiceRegister.PushServiceType.GCM;
        // Only the exact string "GDM" selects GDM; any other value, empty included, falls back to
        // GCM.
        if (!TextUtils.isEmpty(pushTypeStr) && pushTypeStr.equals("GDM")) {
            pushType = SytadorPushServiceRegister.PushServiceType.GDM;
        }

        SytadorPushServiceRegister.getInstance().init(context, activity, pushType);
    }

    public void initLogger() {
        // Reads sApplicationInfo without a null check, so initAppResourceInfoData must have run.
        String apiUrl = sApplicationInfo.getOpenApiUrl();
        String apiKey = sApplicationInfo.getApiKey();
        String version = "";
        try {
            // If the version lookup throws, the logger receives an empty version string.
            version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String authCode = "91";
        String userAgent = AppUtils.getCustomUserAgent(this);
        String conditions = getUserInfo();
        String logMode = sApplicationInfo.getLogMode();

        Logger.getInstance().init(this ,logMode, apiUrl, apiKey, version, conditions, authCode, userAgent);
        // Clears the logger's stored entries right after init.
        Logger.getInstance().cleanAll();

    }

    private String getUserInfo() {
        // Produces "[isLogin:NO]" with no stored login, otherwise
        // "[isLogin:YES//Name:<name>//Email:<email>]" from the stored login info.
        String userInfo = "";
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(this).getLoginInfoValue();

        StringBuilder sb = new StringBuilder();
        sb.append("[");

        if(loginInfo == null){
            sb.append("isLogin:NO");
        }else{
            sb.append("isLogin:YES" + "//");
            sb.append("Name:" + loginInfo.getUserName() + "//");
            sb.append("Email:" + loginInfo.getUserEmail());
        }

        sb.append("]");

        userInfo = sb.toString();

        return userInfo;
    }

    public static void setMainTimeSaleTimer(boolean timer) {
        // Only stores the flag; stopTimer is left unchanged.
        mainStopTime = timer;
    }

    public static void initContentsAppResource() {
        try {
            String category = "ContentsAppInfo";
            // Loads the Contents.json entry of category ContentsAppInfo as AppResourceInfoData; a
            // thrown exception is printed and the current info is kept.
            ContentsManager.getInstance().getContentsDeserializeObjectWioutUpdate(sAppContext, category, "Contents.json",
                    AppResourceInfoData.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersion, int callCount, ContentsLoadData data, T entityClazz) {
                            AppResourceInfoData temp = (AppResourceInfoData) entityClazz;
                            if (temp != null) {
                                String apiUrl = temp.getOpenApiUrl();
                                // Compared against the old info before the replacement below; only
                                // a non-empty, different url is pushed into the configuration and
                                // saved under "openApiUrl".
                                if (!TextUtils.isEmpty(apiUrl) && !apiUrl.equals(sApplicationInfo.getOpenApiUrl())) {
                                    sContentsConfig.updateOpenApiURL(apiUrl);

                                    PreferenceManager.getInstance(sAppContext).setString("openApiUrl", apiUrl);
                                }

                                CommWebviewHoler.initWebController(sAppContext, sIsAppRunning);

                                // Replaced after the url check and web controller setup, so the
                                // logger mode below comes from the new info.
                                sApplicationInfo = temp;

                                if (sIsAppRunning) {
                                    CommApplicationUtils.removeSessionCookie();
                                }

                                Logger.getInstance().setMode(sApplicationInfo.getLogMode());
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
