// Stand-in for the Alipay mobile payment SDK's com.alipay.sdk.app.PayTask (alipaySdk jar, not served
// anywhere): no Alipay app or server is reached, and every payment comes back unpaid (cancelled by the user)
// unless a test has set the answer of the next payment with setNextResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    /** The result string Alipay gives for a payment the user cancelled. */
    private static final String RESULT_CANCELED = "resultStatus={6001};memo={用户中途取消};result={}";

    private static String sNextResult = null;

    /**
     * @param activity the activity the SDK shows its screens over
     */
    public PayTask(Activity activity) {
    }

    /**
     * Pays the order. Like the SDK's, it blocks until the payment is over, so it must not run on the main
     * thread; it returns the result string {@code resultStatus={..};memo={..};result={..}}.
     *
     * @param orderInfo        the order string (key="value" pairs joined by '&')
     * @param isShowPayLoading whether the SDK shows its loading screen
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // Ignores both arguments and returns at once; the SDK's pay blocks until the payment ends.
        synchronized (PayTask.class) {
            String result = sNextResult != null ? sNextResult : RESULT_CANCELED;
            sNextResult = null;
            return result;
        }
    }

    /**
     * For tests only: the result string the next {@link #pay} returns instead of the cancelled one, e.g.
     * {@code resultStatus={9000};memo={};result={...}} for a paid order.
     */
    public static void setNextResultForTest(String result) {
        synchronized (PayTask.class) {
            sNextResult = result;
        }
    }
}
