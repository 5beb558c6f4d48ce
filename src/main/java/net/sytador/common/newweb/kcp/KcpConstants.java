/*
 * Holds the shared state of a card payment made through a separate ISP app, and turns the result
 * URI handed back to the app into an action on a listener. checkResult reads m_uriResult. An
 * isp_res_cd of "0000" loads the result page, and while the stage is PROGRESS_STAT_IN, checkFrom
 * parses approval_key to either continue the payment in the web view or finish with a message.
 * m_uriResult is cleared at the end of each checkResult, so each result is handled once. A
 * listener must be set first, or these outcomes are dropped without notice.
 */
package net.sytador.common.newweb.kcp;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import net.sytador.common.utils.AppUtils;

public class KcpConstants {

    public static final int PROGRESS_STAT_NOT_START = 1;
    public static final int PROGRESS_STAT_IN = 2;
    public static final int PROGRESS_DONE = 3;

    /**
     * Created on the first getInstance call, with a null check both outside and inside the class
     * lock.
     */
    private static KcpConstants sInstance;

    public Uri m_uriResult;
    public boolean b_type = false;
    /**
     * Starts at PROGRESS_STAT_NOT_START, and checkFrom moves it to PROGRESS_DONE once it finds a
     * result URI.
     */
    public int m_nStat = PROGRESS_STAT_NOT_START;

    private ChangePaymentListener listener;

    public static KcpConstants getInstance() {
        if (sInstance == null) {
            synchronized(KcpConstants.class) {
                if (sInstance == null) {
                    sInstance = new KcpConstants();
                }
            }
        }

        return sInstance;
    }


    public void checkResult(Context con) {
        if (m_uriResult != null) {
            // A missing isp_res_cd is treated as an empty string, so it falls into the cancel
            // branch.
            String isp_error = m_uriResult.getQueryParameter("isp_res_cd") == null ? "" : m_uriResult.getQueryParameter("isp_res_cd");
            if (isp_error.equals("0000")) {
                Log.d("pay", "[PayDemoActivity] ISP Result = 0000");
                if (listener != null) {
                    listener.webviewLoadUrl("http://smpay.kcp.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a=" + m_uriResult.getQueryParameter("a"));
                }
            } else {
                Log.d("pay", "[PayDemoActivity] ISP Result = cancel");
            }
        }

        // checkFrom runs whenever the stage is in progress, but it does nothing when no result URI
        // is present.
        if (KcpConstants.getInstance().m_nStat == PROGRESS_STAT_IN) {
            checkFrom(con);
            b_type = false;
        }

        // Clearing the URI here stops the same result from being handled again on the next call.
        m_uriResult = null;
    }

    private void checkFrom(Context con) {
        try {
            KcpConstants kcpConstants = KcpConstants.getInstance();
            if (kcpConstants.m_uriResult != null) {
                // The stage is set to done before the key is validated, so an invalid result also
                // ends the in-progress state.
                KcpConstants.getInstance().m_nStat = PROGRESS_DONE;

                String strResErrCD = "";
                String strResultInfo = kcpConstants.m_uriResult.getQueryParameter("approval_key");

                // A value of four characters or fewer has no room for a key before the
                // four-character result code.
                if (strResultInfo == null || strResultInfo.length() <= 4) {
                    if (listener != null) {
                        listener.onFinishActivity("ISP 결제 오류");
                    }
                    return;
                }

                // the last four characters are the result code, the rest is the approval key
                strResErrCD = strResultInfo.substring(strResultInfo.length() - 4);
                Log.d("pay", "[PayDemoActivity] result=[" + strResultInfo + "]+res_cd=[" + strResErrCD + "]");

                // For example, "ABCD0000" gives code "0000" and key "ABCD", and the page is
                // reloaded with that key and the app's scheme.
                if (strResErrCD.equals("0000")) {
                    String Approval_key = strResultInfo.substring(0, strResultInfo.length() - 4);
                    Log.d("pay", "[PayDemoActivity] approval_key=[" + Approval_key + "]");
                    if (listener != null) {
                        listener.webviewLoadUrl("https://smpay.kcp.co.kr/app.do?ActionResult=app&AppUrl="
                                + AppUtils.getSchemeString(con) + "&approval_key=" + Approval_key);
                    }
                } else if (strResErrCD.equals("3001")) {
                    if (listener != null)
                        listener.onFinishActivity("ISP 결제 사용자 취소");
                } else {
                    if (listener != null)
                        listener.onFinishActivity("ISP 결제 기타 오류");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Implemented by the screen that hosts the payment web view, to close itself or load a URL.
     */
    public interface ChangePaymentListener {
        // 활동 종료하기.
        void onFinishActivity(String strMessage);

        // 웹뷰 로딩하기
        void webviewLoadUrl(String strUrl);
    }

    public void setChangePaymentListener(ChangePaymentListener listener) {
        this.listener = listener;
    }

}
