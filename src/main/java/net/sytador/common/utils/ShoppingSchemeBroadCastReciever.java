/*
 * Turns an incoming app-scheme broadcast into the matching screen or in-app event. onReceive
 * builds a ShoppingSchemeController whose overrides handle each kind of request, then hands it the
 * raw scheme string through init. Search, tab, QR, generic-execute and payment requests all
 * forward that same string to executeScheme. executeScheme picks the shopping main screen or the
 * intro screen. Login, login-result, payment-callback and card-payment requests instead start web,
 * agreement or cart screens, send local broadcasts or fill the shared KcpConstants instance.
 */
package net.sytador.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.kcp.KcpConstants;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsManager;

/**
 * - 브로드 캐스트 구조에서 실행 하는 클래스.
 */
public class ShoppingSchemeBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Only broadcasts whose action equals this app's package name are handled; any other
        // action is ignored.
        if (intent.getAction().equals(context.getPackageName())) {

            // The scheme string travels under "scheme_info_param", and executeScheme passes it on
            // under the same key, so both ends must keep this name.
            final String schemeData = intent.getStringExtra("scheme_info_param");

            // The overrides are the only handlers for the controller; six of them ignore their own
            // arguments and just forward the unparsed schemeData.
            ShoppingSchemeController schemeController = new ShoppingSchemeController() {
                @Override
                public void _searchCategory(CategoryInfoEntity categoryInfo) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void _search(String query) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void _moveTab(String refUrl, String url) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void _executeScanQR() {
                    executeScheme(context, schemeData);
                }

                @Override
                public void _execute(String refUrl, String url) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri) {
                    // A saved login decides the route: with one, the user goes to the agreement
                    // screen; without one, to the web login page with the same six SDK values.
                    LoginInfoData lid = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
                    if (lid != null) {
                        Intent intent = new Intent(context, SdkLoginAgreeActivity.class);
                        // A receiver's context is not an activity, so NEW_TASK is required to
                        // start an activity from here; CLEAR_TASK then drops whatever that task
                        // already held.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        intent.putExtra("appPkg", appPkg);
                        intent.putExtra("appKey", appKey);
                        intent.putExtra("appCode", appCode);
                        intent.putExtra("sdkVersion", sdkVersion);
                        intent.putExtra("callbackUri", callbackUri);
                        intent.putExtra("appSignature", appSignature);

                        context.startActivity(intent);
                    } else {
                        // The login page address comes from the application-wide info object
                        // rather than from the scheme.
                        String URL = CommApplication.sApplicationInfo.getLoginUrl();
                        Intent intent = new Intent(context, ShoppingWebActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        intent.putExtra("url", URL);
                        // This marks the web page as opened from a scheme login, alongside the
                        // caller's app values it will need.
                        intent.putExtra("loginFromScheme", true);
                        intent.putExtra("appPkg", appPkg);
                        intent.putExtra("appKey", appKey);
                        intent.putExtra("appCode", appCode);
                        intent.putExtra("sdkVersion", sdkVersion);
                        intent.putExtra("callbackUri", callbackUri);
                        intent.putExtra("appSignature", appSignature);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void appLoginResult(String key, String nextUrl) {
                    Intent intent = new Intent(context, ShoppingWebActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an existing ShoppingWebActivity instead of
                    // stacking a new one; no extras go on this intent.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent);

                    // The login key and next URL reach in-process listeners only through this
                    // local "Login_with_App" broadcast, sent after the web screen is brought
                    // forward.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("Login_with_App");
                    broadcastIntent.putExtra("key", key);
                    broadcastIntent.putExtra("nextUrl", nextUrl);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                }

                @Override
                public void appPaymentCallback(String payResult) {
                    // The payment result goes back to the cart if the cart is the top activity,
                    // and to the web screen otherwise.
                    if (AppUtils.isTopActivityRunning(context, context.getPackageName(), "net.sytador.common.shopping.activities.CartActivity")) {
                        Intent intent = new Intent(context, CartActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("payResult", payResult);
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, ShoppingWebActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("payResult", payResult);
                        context.startActivity(intent);
                    }

                    // Both branches also send the result as a local "PAY_LAH_CALL_BACK" broadcast,
                    // so a listener gets it whichever screen was opened.
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("PAY_LAH_CALL_BACK");
                    broadcastIntent.putExtra("payResult", payResult);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
                }

                @Override
                public void kcpCardPay(Uri uri) {
                    // Card payment starts no screen; it only sets b_type to true and stores the
                    // URI on the shared KcpConstants instance.
                    KcpConstants kcp = KcpConstants.getInstance();
                    kcp.b_type = true;
                    kcp.m_uriResult = uri;
                }
            };

            // The overrides above run only through this call, which receives the full scheme
            // string.
            schemeController.init(schemeData);
        }
    }

    // 이동해야하는 페이지에 따라 처리.
    private void executeScheme(Context context, String schemeData) {

        // A null or empty scheme string opens nothing.
        if (TextUtils.isEmpty(schemeData)) return;

        // If the shopping main screen is the base of a running task, that instance is reused via
        // CLEAR_TOP and SINGLE_TOP and gets the scheme data as a new intent.
        if (AppUtils.isBaseActivityRunning(context, context.getPackageName(), "net.sytador.common.shopping.activities.ShoppingMainActivity")) {
            //샹핑이 실행 중이라면.
            Intent intent = new Intent(context, ShoppingMainActivity.class);
            intent.putExtra("scheme_info_param", schemeData);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);

        } else {
            //샹핑이 실행 중이지 않다면.
            if (ContentsManager.getInstance().isContestsInstalled()) {
                //콘테스트 설치가 되어 있다면 샹핑의 메인으로 가기.
                Intent intent = new Intent(context, ShoppingMainActivity.class);
                // With contents installed, a new main screen is started in its own task and kept
                // out of the recents list.
                intent.putExtra("scheme_info_param", schemeData);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);

            } else {
                //설치 되어 있지 않다면 샹핑의 인트로 페이지 띄우기.
                Intent intent = new Intent(context, CommIntroActivity.class);
                // Without installed contents, the intro screen opens instead and still carries the
                // scheme data.
                intent.putExtra("scheme_info_param", schemeData);
                intent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);
            }
        }
    }
}
