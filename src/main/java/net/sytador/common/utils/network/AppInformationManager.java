/*
 * Fetches app information from the open API call GetShoppingAppInformation, at most once per
 * five-minute window, and acts on the result. initAppInfo, which QooResponseListener also calls,
 * takes one of three paths. It opens a given URL, or it checks the installed version and binds the
 * floating event view, or it shows a notice in a system overlay window whose button opens a URL,
 * dismisses the notice or ends the process. One instance holds the Context, the overlay view and
 * the event view, while the last-request time is static. The gender from the response is saved
 * only when no last-login gender exists.
 */
package net.sytador.common.utils.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.R;
import net.sytador.common.jsonentity.FloatingEventInfoData;
import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.views.FloatingEventView;
import net.sytador.qlibrary.utils.UriChecker;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 공지사항 체크용 매니저
 */
public class AppInformationManager {
    private static AppInformationManager sInstance;
    /**
     * Public flag that is reset to false whenever requestAppInfoData is called; nothing else in
     * this class reads or sets it.
     */
    public static boolean isBackgroundState = false;
    /**
     * Context from the first getInstance call, kept for the singleton's lifetime and used for
     * preferences, views and starting activities.
     */
    private Context mContext;
    /**
     * Overlay notice view, inflated once and reused for every later notice.
     */
    private View mContentsView;
    private WindowManager mWindwoManager;
    /**
     * Floating event view supplied through setEventView; it may stay null, and each use checks for
     * that.
     */
    private FloatingEventView eventView;

    /**
     * Api 요청 제한 유지 시간
     */
    private final int REQUEST_TIME_LIMIT_MS = 5 * 60 * 1000;
    /**
     * Api를 마지막으로 요청한 시간(5분동안 api요청을 하지 않는다.)
     */
    private static long sLastRequestedTime = 0;

    /**
     * Only the given Context is kept; the window manager and the view are created lazily in
     * showSystemDialog.
     */
    private AppInformationManager(Context context) {
        mContext = context;
    }

    /**
     * 인스턴스 반환 싱글턴
     *
     * @param context 앱 컨텍스트는 null 일 수 없다.
     * @return
     */
    public static AppInformationManager getInstance(Context context) {
        // Double-checked creation; the Context passed by whichever call creates the instance is
        // the one kept.
        if (sInstance == null) {
            synchronized (AppInformationManager.class) {
                if (sInstance == null) {
                    sInstance = new AppInformationManager(context);
                }
            }
        }
        return sInstance;
    }

    /***
     * 다이얼로그를 제거하는 함수
     */
    private void dismissDailog() {
        if (mWindwoManager != null && mContentsView != null) {
            // The view stays cached in mContentsView after removal, so a later showSystemDialog
            // adds the same view again.
            mWindwoManager.removeView(mContentsView);
        }
    }

    /**
     * 시스템 알림 객체를 팝업하는 함수( Dialog )
     *
     * @param message
     * @param okayListener
     */
    private void showSystemDialog(String message, final View.OnClickListener okayListener) {
        if (mWindwoManager == null) {
            // Obtained from the application context, so the overlay does not depend on any
            // activity.
            mWindwoManager = (android.view.WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        // TYPE_SYSTEM_ALERT places the notice above other apps; Android allows this window type
        // only with the overlay permission.
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.alpha = 1.0f;
        layoutParams.packageName = mContext.getPackageName();
        layoutParams.buttonBrightness = 1f;
        layoutParams.windowAnimations = android.R.style.Animation_Dialog;

        if (mContentsView == null) {
            // Inflated only once; the text and the button listener are replaced on every call.
            mContentsView = View.inflate(mContext.getApplicationContext(), R.layout.view_system_alert, null);
        }

        TextView contentsText = (TextView) mContentsView.findViewById(R.id.tv_contentText);
        contentsText.setText(message);

        Button okayButton = (Button) mContentsView.findViewById(R.id.btn_okay);
        okayButton.setOnClickListener(okayListener);

        // Adding only while the view has no parent means that a second notice arriving while one
        // is shown just replaces its text and listener, instead of adding another window.
        if (mContentsView.getParent() == null) {
            mWindwoManager.addView(mContentsView, layoutParams);
        }

    }


    /**
     * isEventShow decides whether a successful response may bind event info to the floating view.
     */
    public void requestAppInfoData(final boolean isEventShow) {

        isBackgroundState = false;
        // Returns without sending any request while within five minutes of the last successful
        // response.
        if (isNeedToRequest() == false) {
            return; //요청 불필요
        }

        QstyleOpenAPIManager manager = new QstyleOpenAPIManager();
        String openApiURL = manager.getOpenAPIFullUrl("GetShoppingAppInformation");

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The time is recorded only here, on a successful response, so a failed
                        // request leaves the next call free to try again.
                        sLastRequestedTime = System.currentTimeMillis();
                        if (!TextUtils.isEmpty(response.toString())) {

                            String jsonString = null;
                            try {
                                // The payload is a JSON string under "d". If it is missing,
                                // jsonString stays null, Gson returns null for it, and nothing is
                                // applied.
                                jsonString = response.getString("d");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Gson gson = new Gson();
                            SytadorShoppingAppInformation appInfo = gson.fromJson(jsonString, SytadorShoppingAppInformation.class);

                            if (appInfo != null) {
                                // Notice, URL, version and event handling are all applied before
                                // the gender value is considered.
                                initAppInfo(appInfo, isEventShow);

                                if (!TextUtils.isEmpty(appInfo.getGender())) {
                                    String gender = appInfo.getGender();

                                    // 저장된 성별 값이 없을 때만 서버에서 받은 성별 값을 저장
                                    String lastLoginGenderTemp = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
                                    if (TextUtils.isEmpty(lastLoginGenderTemp)) {
                                        PreferenceLoginManager.getInstance(mContext).setGenderValue(mContext, gender);
                                    }
                                }
                            }
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // On failure no event info can be bound from the response, so
                        // loadEventInfo is called on the event view instead.
                        if (eventView != null) {
                            eventView.loadEventInfo();
                        }
                    }
                }
        );

        // Tagging by URL lets the request queue cancel this request through cancelAll with the
        // same URL.
        request.setTag(openApiURL);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    public void initAppInfo(final SytadorShoppingAppInformation info, boolean isEventShow) {

        // Cache clearing runs first and does not depend on any of the branches below.
        if (info.isResetCache()) {
            AppUtils.clearApplicationCache(mContext);
        }

        final String message = info.getMessage();
        final String nextUrl = info.getUrl();
        final String type = info.getType(); // type < Exit, "" >

        if (TextUtils.isEmpty(message)) { // 공지사항이 없으면 가능한 체크들.
            // A URL with no message is opened directly, and then neither the version check nor
            // event binding runs.
            if (!TextUtils.isEmpty(nextUrl)) {
                startNextAction(nextUrl);
            } else {
                // Failures here, such as an unknown package name from getPackageInfo, are caught
                // so that event binding still runs.
                try {
                    // 버전 검사
                    checkAppVersion(info.getVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isEventShow) {
                    // 팝업이 없다면 플로팅 형식의 이벤트 정보 페이지 셋팅
                    FloatingEventInfoData eventInfo = info.getEventInfo();
                    // Binding happens only when the response carries event info and an event view
                    // has been set.
                    if (eventInfo != null && eventView != null) {
                        eventView.bindAPIEvent(eventInfo);
                    }
                }
            }
        } else {
                // For exit notices the button is the only action offered, and the overlay is not
                // removed before the process is ended.
                if ("Exit".equals(type)) {
                    showSystemDialog(message, new View.OnClickListener() {
                        //앱 종료시킬 때 띄우는 dialog
                        @Override
                        public void onClick(View v) {
                            // A web URL is never opened here; only a non-web scheme is started
                            // before the process ends.
                            if (!TextUtils.isEmpty(nextUrl) && isScheme(nextUrl)) {
                                startNextAction(nextUrl);
                            }
                            // Ending the process depends on ShoppingMainActivity.mainContext being
                            // set; when it is null, the button does nothing beyond the optional
                            // scheme launch.
                            if (ShoppingMainActivity.mainContext != null) {
                                CommApplicationUtils.requestKillProcess((Activity) ShoppingMainActivity.mainContext);
                            }
                        }
                    });

                } else { // alert 뜨도록
                    if (!TextUtils.isEmpty(nextUrl)) {
                        //nextURL 있을 때
                        showSystemDialog(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The overlay is removed before the URL is opened.
                                dismissDailog();
                                startNextAction(nextUrl);
                            }
                        });
                    } else {
                        //nextURL 없을 때
                        showSystemDialog(message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dismissDailog();
                            }
                        });
                    }
                }
        }
    }

    private void startNextAction(final String nextUrl) {
        // Web-protocol URLs open inside ShoppingWebActivity with the URL under the "url" extra;
        // any other value goes to AppUtils.sendIntentActionView.
        boolean isShoppingWeb = new UriChecker(nextUrl).isWebProtocol();
        if (isShoppingWeb) {
            Intent intent = new Intent(mContext, ShoppingWebActivity.class);
            intent.putExtra("url", nextUrl);
            mContext.startActivity(intent);
        } else {
            AppUtils.sendIntentActionView(mContext, nextUrl);
        }
    }

    /**
     * 1. 최초 요청. <br>
     * 2. 5분 경과 후 재요청.
     *
     * @return
     */
    private boolean isNeedToRequest() {
        boolean needRequest = false;
        long currentTimeMs = System.currentTimeMillis();

        // Worked case: with the last response at 1,000,000 ms and now at 1,200,000 ms, the gap is
        // 200,000, which is not above 300,000, so no request is sent. At 1,400,000 ms the gap is
        // 400,000 and a request is sent. A zero time means no successful response has arrived yet.
        if (sLastRequestedTime == 0 || (int) (currentTimeMs - sLastRequestedTime) > REQUEST_TIME_LIMIT_MS) {
            needRequest = true;
        }
        return needRequest;
    }


    /**
     * String class의 value가 sCheme에 해당되는가?
     *
     * @param value
     * @return
     */
    private boolean isScheme(String value) {
        UriChecker uc = new UriChecker(value);
        // Anything that UriChecker does not report as a web protocol counts as a scheme.
        return !uc.isWebProtocol(); // WebProtocol이 아니면 Scheme이다!
    }

    /**
     * 앱버전 최신 버전인지 확인하는 함수
     *
     * @param strLastAppVersion
     * @throws Exception
     */
    private void checkAppVersion(String strLastAppVersion) throws Exception {
        // The server's version is saved before the comparison, whether or not an update is needed.
        PreferenceManager.getInstance(mContext).setLatestVersion(strLastAppVersion);

        PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        String strClientAppVersion = info.versionName;

        // A positive result from compareVersions, with the server version first and the installed
        // versionName second, shows the non-cancelable update dialog.
        if (AppUtils.compareVersions(strLastAppVersion, strClientAppVersion) > 0) {
            QstyleDialogConfiguration config = new QstyleDialogConfiguration();
            config.con = mContext;
            config.title = 0;
            config.message = R.string.app_version_release_new_version;
            // The left button opens the Play Store page for this package through AppUtils; the
            // right button is given no listener.
            config.leftButtonTitle = R.string.app_version_go_update;
            config.rightButtonTitle = R.string.app_version_no_update;
            config.leftButtonListener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(mContext, mContext.getPackageName());
                }
            };
            config.rightButtonListener = null;
            config.cancelable = false;
            QstyleAlertDialogHelper.showQstyleDialog(config);
        }
    }

    /**
     * May be called before or after a request; both the success and failure paths read the field
     * when the response arrives, and null is allowed.
     */
    public void setEventView(FloatingEventView eventView) {
        this.eventView = eventView;
    }
}
