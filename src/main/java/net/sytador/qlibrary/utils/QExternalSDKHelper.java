package net.sytador.qlibrary.utils;

import android.content.Context;
import android.util.Log;

/**
 * 외부 SDK(Google Ads 전환 추적) 호출을 모아 둔 클래스.
 * Google Ads 전환 추적 SDK 는 앱에 들어 있지 않으므로 각 이벤트를 로그로 남긴다.
 */
public class QExternalSDKHelper {

    private static final String TAG = "QExternalSDKHelper";

    /**
     * 앱 실행(설치) 전환 ping
     */
    public static void initGoogleConversionPing(Context context) {
        // Only logs the package name. No conversion is sent.
        Log.i(TAG, "Google Ads conversion ping : " + context.getPackageName());
    }

    /**
     * 구매 완료 전환
     *
     * @param value 웹페이지가 전달한 전환 값
     */
    public static void purchaseConversionGoogleAds(Context context, String value) {
        // value is logged as given, not parsed.
        Log.i(TAG, "Google Ads purchase conversion : " + value);
    }

    /**
     * 리마케팅 이벤트
     *
     * @param conversionKey 전환 키 (액션 타입)
     * @param label         리마케팅 라벨 (카테고리)
     */
    public static void purchaseRemarketingGoogleAds(Context context, String conversionKey, String label) {
        // null arguments are printed as "null".
        Log.i(TAG, "Google Ads remarketing : " + conversionKey + " / " + label);
    }
}
