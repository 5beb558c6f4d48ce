/*
 * Splash screen that shows an intro banner in a WebView, then opens the shopping main screen.
 * onCreate reads an optional push URL, updates a launch counter on a worker thread, sets up the
 * views, and either silently logs out a session not marked keep-login or goes straight to loading
 * the banner. The banner is a downloaded image from the ContentsIntroBanner package when present
 * and not expired, or else the bundled splash asset. When the WebView finishes a page, content
 * initialization runs, and after a 1 or 2 second delay startMainActivity forwards the push URL and
 * scheme data and finishes. onResume starts the push service, registers once per instance and
 * activates Facebook app-event logging.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.IntroImageContents;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.contents.OnContentsPreInstalledListener;

public class CommIntroActivity extends Activity {
    /**
     * Fully qualified name of this class as a string.
     */
    public static final String INTRO_ACTIVITY_CLASS_FULL_NAME = "net.sytador.common.activitys.CommIntroActivity";
    public static final String TAG = "CommIntroActivity";

    /**
     * Stays empty without a "pushUrl" extra; forwarded only when non-empty.
     */
    String pushUrl = "";
    WebView webView;
    /**
     * Set after the first registration so later onResume calls on this instance skip it.
     */
    boolean runPushRegistration = false;
    /**
     * Path of the banner image last loaded, used to skip reloading the same image.
     */
    private String backgroundPath;

    /**
     * Guards startMainActivity, which can be scheduled more than once.
     */
    private boolean isStart = false;
    private String schemeData = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_activity_intro);

        Bundle pushBundle = getIntent().getExtras();
        if (pushBundle != null && pushBundle.containsKey("pushUrl")) {
            pushUrl = pushBundle.getString("pushUrl");
            QLog.d(TAG, pushUrl);
        }

        // handleUi must precede checkKeepLoginState, because the banner load it triggers writes
        // into webView and is skipped when webView is null.
        countExcuteApplication();
        handleUi();
        checkKeepLoginState();
    }

    private void loadIntroContetns() {
        try {

            String SamplesContentsName = "ContentsIntroBanner";
            // Asks ContentsManager to deserialize Contents.json of the banner package into
            // IntroImageContents; the result arrives in the callback.
            ContentsManager.getInstance().getContentsDeserializeObject(this, SamplesContentsName, "Contents.json",
                    IntroImageContents.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int appVersionCode, ContentsLoadData contentsDataList, T responseObject) {
                            // A missing response, contents data or intro entry falls back to the
                            // bundled banner.
                            if (responseObject != null && contentsDataList != null) {
                                IntroImageContents listData = (IntroImageContents) responseObject;

                                if (listData.getIntroData() != null) {
                                    // An empty expire date means the banner never expires; it is
                                    // loaded only if its path differs from the one already shown.
                                    if (TextUtils.isEmpty(listData.getIntroData().getExpireDate())) {
                                        String backgroundPath = contentsDataList.getContentsDir() + listData.getIntroData().getImgPath();
                                        if (TextUtils.isEmpty(CommIntroActivity.this.backgroundPath) || !CommIntroActivity.this.backgroundPath.equals(backgroundPath)) {
                                            CommIntroActivity.this.backgroundPath = backgroundPath;

                                            if (webView != null) {
                                                // The contents directory is the base URL; the page
                                                // is built for the image path with ".dat" appended.
                                                webView.loadDataWithBaseURL("file://" + contentsDataList.getContentsDir(), getHtmlString(backgroundPath + ".dat"), "text/html", "utf-8", null);
                                            }
                                        }
                                    } else {
                                        // A banner whose expiry is now or later is shown; an
                                        // expired one falls back to the bundled image.
                                        if (compareExpireDate(listData.getIntroData().getExpireDate())) {
                                            String backgroundPath = contentsDataList.getContentsDir() + listData.getIntroData().getImgPath();
                                            if (TextUtils.isEmpty(CommIntroActivity.this.backgroundPath) || !CommIntroActivity.this.backgroundPath.equals(backgroundPath)) {
                                                CommIntroActivity.this.backgroundPath = backgroundPath;

                                                if (webView != null) {
                                                    webView.loadDataWithBaseURL("file://" + contentsDataList.getContentsDir(), getHtmlString(backgroundPath + ".dat"), "text/html", "utf-8", null);
                                                }
                                            }
                                        } else {
                                            showDefaultIntroBanner();
                                        }
                                    }
                                } else {
                                    showDefaultIntroBanner();
                                }
                            } else {
                                showDefaultIntroBanner();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            showDefaultIntroBanner();
        }
    }

    private void handleUi() {
        webView = (WebView) findViewById(R.id.webview);
        TextView stateTextView = (TextView) findViewById(R.id.intro_state_text_view);
        TextView versionTextView = (TextView) findViewById(R.id.intro_version_text);

        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packageInfo.versionName;
            // Shown as "V " plus versionName; if package info can't be read the text is left as
            // laid out.
            versionTextView.setText("V " + version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // 18mobile 버전 글자 수정
        if (getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
            stateTextView.setTextColor(Color.BLACK);
            versionTextView.setTextColor(Color.BLACK);
        }

        initWebView();
    }

    private void initWebView() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Each finished page, custom or bundled banner, reveals the intro layout and starts
        // content initialization; isStart prevents opening the main screen twice.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.intro_linear).setVisibility(View.VISIBLE);
                initContents();
            }
        });
    }

    private void countExcuteApplication() {
        // Runs off the main thread. The stored count is updated with "+" and read back; at 4 or
        // more, every downloaded content package is cleared, the count reset to 1 and the clearing
        // reported.
        new Thread(new Runnable() {

            @Override
            public void run() {
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "+");

                int excuteCount = PreferenceManager.getInstance(getApplicationContext()).getExcuteCount(getApplicationContext());
                if (excuteCount >= 4) {
                    ContentsManager.getInstance().clearAllContents();
                    PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), 1);
                    try {
                        Logger.getInstance().report(false, "ClearAllContents", 3, "ClearAllContents : CommIntroActivity", "ExecuteCount : " + excuteCount, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();
    }

    private void checkKeepLoginState() {
        // Without keep-login and with stored login info, logs out with no alert, clears the stored
        // login info and only then loads the banner from logOutFinished; otherwise the banner
        // loads at once.
        if (!PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin()) {
            net.sytador.common.jsonentity.LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

            if (loginInfo != null) {
                new WebLogoutHelper(getApplicationContext(), null) {

                    @Override
                    public void logOutFinished() {
                        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue("", false);

                        loadIntroContetns();
                    }
                }.logoutWithoutAlert();

                // Session cookies are removed right after the logout starts, then the calling
                // thread sleeps for 500 ms.
                CookieSyncManager.createInstance(this);
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.removeSessionCookie();
                try {
                    Thread.sleep(500);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                loadIntroContetns();
            }
        } else {
            loadIntroContetns();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDetachedFromWindow() {
        if (webView != null) {

            ViewGroup rootGroup = (ViewGroup) webView.getParent();
            rootGroup.removeView(webView);

            webView.setFocusable(true);
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops this activity from ContentsManager's callback registry so pending callbacks don't
        // reach it.
        ContentsManager.getInstance().unRegisterCallbackObj(this);
    }

    private void registrationGCM() {
        SytadorPushServiceRegister pushServiceRegister = SytadorPushServiceRegister.getInstance();
        // The returned registration ID is only logged here.
        String registrationID = pushServiceRegister.registration();

        QLog.d("IntroActivity", "RegstrationID : " + registrationID);
        runPushRegistration = true;
    }

    private void initContents() {
        try {
            ContentsManager.getInstance().initializeContetns(this, new OnContentsPreInstalledListener() {
                @Override
                public void onPreInstalled(boolean isFirstInstalled) {
                    // The main screen opens after 2 s normally, or after 1 s when the
                    // pre-installed contents were installed for the first time.
                    long delayMillis = 2000L;
                    if (isFirstInstalled) {
                        delayMillis = 1000L;
                    }
                    CommApplication.initContentsAppResource();

                    // Posted to the main looper because the next activity must be started from the
                    // UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startMainActivity();
                        }
                    }, delayMillis);
                }
            });
        } catch (Exception e) {
            QLog.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    private void startMainActivity() {
        // E.g. two finished page loads post two runnables; only the first opens the main screen.
        if (!isStart) {
            isStart = true;
            Intent intent = new Intent().setClass(CommIntroActivity.this, ShoppingMainActivity.class);

            if (!TextUtils.isEmpty(pushUrl)) {
                intent.putExtra("pushUrl", pushUrl);
            }

            if (schemeData != null) {
                intent.putExtra("scheme_info_param", schemeData);
            }

            startActivity(intent);
            // The main screen fades in while this one holds, then the splash finishes.
            overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        CommApplication.initPushService(getApplicationContext(), this);

        if (!runPushRegistration) {
            registrationGCM();
        }
        /* 페이스북 로깅 */
        schemeData = getIntent().getStringExtra("scheme_info_param");
        // Two specific package names override the app-wide Facebook app ID; logging is activated
        // only if the resulting ID is non-empty.
        String facebookAppID = CommApplication.sApplicationInfo.getFacebookAppID();
        if (getPackageName().equals("net.sytador.shopping.id")) {
            facebookAppID = "FACEBOOK_APP_ID_PLACEHOLDER_1";
        }
        if (getPackageName().equals("net.sytador.shopping.jp")) {
            facebookAppID = "FACEBOOK_APP_ID_PLACEHOLDER_2";
        }
        if (!TextUtils.isEmpty(facebookAppID)) {
            AppEventsLogger.activateApp(getApplicationContext(), facebookAppID);
        }
    }

    /**
     * Builds a minimal page holding one image stretched to 100% width and height; a null path
     * selects the bundled splash.png asset.
     */
    private String getHtmlString(String backgroundPath) {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html>");
        htmlBuilder.append("<head>");
        htmlBuilder.append("<body  style=\"margin:0px; padding:0px\">");

        if (backgroundPath != null) {
            htmlBuilder.append("<img src='file:////" + backgroundPath + "' width=\"100%\" height=\"100%\"/>");
        } else {
            htmlBuilder.append("<img src='file:///android_asset/splash.png' width=\"100%\" height=\"100%\"/>");
        }

        htmlBuilder.append("</body>");
        htmlBuilder.append("</head>");
        htmlBuilder.append("</html>");

        return htmlBuilder.toString();
    }

    private boolean compareExpireDate(String expireDate) {
        // QDateUtil.getMSTime turns the expiry into epoch milliseconds; the banner stays valid
        // while the current time is at or before it.
        long expireDateLongValue = QDateUtil.getMSTime(expireDate);
        long currentTime = System.currentTimeMillis();

        return currentTime <= expireDateLongValue;
    }

    private void showDefaultIntroBanner() {
        if (webView != null) {
            // The asset folder is the base URL so the bundled splash image resolves.
            webView.loadDataWithBaseURL("file:///android_asset/", getHtmlString(null), "text/html", "utf-8", null);
        }
    }
}
