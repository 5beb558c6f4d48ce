/*
 * Receives results from page JavaScript through @JavascriptInterface methods, each tagged with a
 * function ID and carrying a String or boolean. Each result is logged and then reposted through a
 * Handler to the registered QooJsReturnBridgeListener. The Handler is bound to the Looper of the
 * thread that constructs this object, so listener callbacks run there rather than on the WebView's
 * JavaScript thread. The integer constants are the function IDs used to tell results apart.
 */
package net.sytador.qlibrary.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

import net.sytador.qlibrary.Log.Logger;

public class QooJsReturnBridge implements QooJsReturnBridgeListener {
    private boolean sIsShowLogCat = false;

    private Logger mLogger;
    private final String FILTER = "Javascript Return Bridge";
    private Handler mHandler;
    private QooJsReturnBridgeListener mListener;

    public static final int GET_PAGE_TITLE = 86;
    public static final int GET_TODAYS_WISH_GOODS_LIST = 85;
    public static final int IS_ACTIVATE_SHARE = 87;
    public static final int GET_PAGE_SHARE_INFO = 88;
    public static final int GET_ADD_TO_CART = 89;
    public static final int GET_REMOVE_MULTI_OPTION = 90;
    /**
     * Shares the value 90 with GET_REMOVE_MULTI_OPTION, so a result tagged 90 cannot be told apart
     * by ID alone, and the two cannot be separate case labels in one switch.
     */
    public static final int GET_TODAYS_VIEW_SPECIAL_LIST = GET_REMOVE_MULTI_OPTION;
    public static final int GET_CART_COUNT = 91;
    public static final int GET_CHECK_OPTION = 92;
    public static final int GET_CHECK_INVENTORY = 93;
    public static final int GET_ADD_MULTI_OPTION = 94;
    public static final int GET_QTY_SELECTED_OPTION_INIT_DATA = 95;
    public static final int GET_CHECK_QTY = 96;
    public static final int GET_OPTION_INIT_DATA = 97;
    public static final int GET_TODAYS_VIEW_GOODS_LIST = 98;
    public static final int GET_CONTENT_SIZE_FUNCTION = 99;
    public static final int GET_GOODS_CODE_FUNCTION = 100;
    public static final int MOVE_PAGE_TOP = 101;
    public static final int GET_CATEGORY = 102;
    public static final int GET_LOGIN_INFO = 103;

    public QooJsReturnBridge() {
        this.mLogger = Logger.getInstance();
        // The no-argument Handler needs a Looper on the constructing thread and throws otherwise.
        mHandler = new Handler();
    }

    /**
     * Until a listener is set, incoming results are logged and dropped.
     */
    public void setExecuteListener(QooJsReturnBridgeListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    @Override
    public void returnResult(final int functionID, final String result) {
        mLogger.log( false, sIsShowLogCat, 4, FILTER, FILTER,
                "returnResult( " + functionID + "," + result + " )" );

        if (mListener != null) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    mListener.returnResult(functionID, result);
                }
            });
        }
    }

    @JavascriptInterface
    @Override
    public void returnResultForBool(final int functionID, final boolean result) {
        // Logs under the same returnResult label as the String variant.
        mLogger.log( false, sIsShowLogCat, 4, FILTER, FILTER,
                "returnResult( " + functionID + "," + result + " )" );

        if (mListener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mListener.returnResultForBool(functionID, result);
                }
            });
        }
    }
}
