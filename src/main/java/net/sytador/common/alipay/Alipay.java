/*
 * Builds an order string from ProductInfo, runs the Alipay SDK's blocking PayTask.pay on a new
 * thread, and extracts the resultStatus, memo and result fields from the returned text. The three
 * values are then posted to the listener on the main thread through a Handler bound to the main
 * Looper. Each initProgress call starts its own thread.
 */
package net.sytador.common.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 알리페이 SDK(PayTask)로 결제를 진행하고 결과(resultStatus, memo, result)를 리스너로 전달한다.
 */
public class Alipay {

    private static final String TAG = "Alipay";

    private Activity mActivity;
    private PaymentCompleteListener mListener;
    /**
     * Bound to the main Looper, so the listener always runs on the UI thread, whatever thread
     * posts to it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public Alipay(Activity activity, PaymentCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    /**
     * 주문 정보로 결제를 시작한다. PayTask.pay 는 결제가 끝날 때까지 블록되므로 별도 스레드에서 호출하고,
     * 결과는 메인 스레드에서 리스너로 전달한다.
     */
    public void initProgress(ProductInfo productInfo) {
        final String orderInfo = getOrderInfo(productInfo);

        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(mActivity);
                String payResult = payTask.pay(orderInfo, true);
                Log.i(TAG, "pay result : " + payResult);

                // A field missing from payResult comes back as "", so the listener gets empty
                // strings, not null.
                final String resultStatus = getValue(payResult, "resultStatus");
                final String memo = getValue(payResult, "memo");
                final String result = getValue(payResult, "result");

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null listener lets the payment run while its result is dropped.
                        if (mListener != null) {
                            mListener.onComplete(resultStatus, memo, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 알리페이 주문 문자열 (key="value" 를 '&' 로 연결)
     */
    private String getOrderInfo(ProductInfo productInfo) {
        StringBuilder orderInfo = new StringBuilder();
        // Values are inserted raw between double quotes, giving for example
        // out_trade_no="A1"&subject="Shoes", followed by the fixed service, payment_type and
        // charset pairs.
        orderInfo.append("out_trade_no=\"").append(productInfo.getOutTradeNo()).append("\"");
        orderInfo.append("&subject=\"").append(productInfo.getSubject()).append("\"");
        orderInfo.append("&body=\"").append(productInfo.getBody()).append("\"");
        orderInfo.append("&total_fee=\"").append(productInfo.getTotalFee()).append("\"");
        orderInfo.append("&notify_url=\"").append(productInfo.getNotifyUrl()).append("\"");
        orderInfo.append("&service=\"mobile.securitypay.pay\"");
        orderInfo.append("&payment_type=\"1\"");
        orderInfo.append("&_input_charset=\"utf-8\"");
        orderInfo.append("&return_url=\"").append(productInfo.getResultUrl()).append("\"");
        return orderInfo.toString();
    }

    /**
     * 결과 문자열 "resultStatus={..};memo={..};result={..}" 에서 key 의 값을 꺼낸다.
     */
    private String getValue(String payResult, String key) {
        // The key must sit at the start or after ';', and its value runs lazily to the first '}'
        // that is followed by another ';word={' or by the end of the text. For
        // "resultStatus={9000};memo={};result={a}y}", memo gives "" and result gives "a}y". DOTALL
        // lets a value span line breaks.
        Matcher matcher = Pattern.compile("(?:^|;)" + key + "=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL).matcher(payResult);
        return matcher.find() ? matcher.group(1) : "";
    }

    public interface PaymentCompleteListener {
        /**
         * tradeStatus receives the resultStatus value.
         */
        void onComplete(String tradeStatus, String memo, String result);
    }
}
