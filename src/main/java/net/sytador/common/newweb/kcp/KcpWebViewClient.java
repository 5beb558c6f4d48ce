/*
 * Routes URLs from the payment web page between the WebView and external apps.
 * shouldOverrideUrlLoading blocks null and about:blank. Non-http schemes other than mailto and
 * tel, market links, one vendor download page and .apk links go to url_scheme_intent. Other
 * http(s) URLs are loaded into the same view. url_scheme_intent picks an action by URL prefix and
 * hands it to the QooWebClientListener. When no listener is set, nothing is opened.
 */
package net.sytador.common.newweb.kcp;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.web.QooWebClientListener;

public class KcpWebViewClient extends WebViewClient {

    private final String TAG = "KCP_WEB_CLIENT";
    private Context mContext;
    private QooWebClientListener mListener;

    public KcpWebViewClient(Context con) {
        mContext = con;
    }

    public void setOnWebClientListener(QooWebClientListener listener) {
        mListener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL was handled here; returning false lets the
        // WebView load it.
        boolean isCheck = false;
        Log.d(TAG, "[PayDemoActivity] called__shouldOverrideUrlLoading - url=[" + url + "]");


        if ( url != null && !url.equals("about:blank") ) {
            if ( !url.startsWith("http://") && !url.startsWith("https://") ) {

                // mailto and tel links return false, so the WebView handles them itself.
                if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                    isCheck = false;
                } else {
                    isCheck = url_scheme_intent( view, url);
                }
            } else if ( url.contains("http://market.android.com") || url.contains("http://m.ahnlab.com/kr/site/download") || url.endsWith(".apk") ) {
                isCheck = url_scheme_intent(view, url);
            } else {
                // The URL is loaded explicitly into the view, and the method still returns false.
                view.loadUrl(url);
            }
        } else {
            isCheck = true;
        }
        return isCheck;
    }


    /**
     * Returns true on every branch, so the WebView never loads these URLs itself.
     */
    private boolean url_scheme_intent(WebView view, String url) {
        Log.d(TAG, "[PayDemoActivity] called__test - url=[" + url + "]");
        if ( url.startsWith("intent")) {
            if (mListener != null) {
                mListener.startWebBrowser(url);
            }
        } else if ( url.startsWith("ahnlabv3mobileplus") ) {
            String temp = "ahnlabv3mobileplus://" + url.substring(19);
            url = temp;
            Log.d(TAG, ">> - ahnlabv3mobileplus url=[" + url + "]");
            if (mListener != null) {
                mListener.startWebBrowser(url);
            }
        } else if ( url.startsWith("mpocket.online.ansimclick") ) {

            // If the card app is missing, a toast asks the user to install it and the listener
            // opens its market page.
            if (!AppUtils.isInstalledApplication(mContext, "kr.co.samsungcard.mpocket")) {
                Toast.makeText(mContext, "어플을 설치 후 다시 시도해 주세요.", Toast.LENGTH_LONG).show();
                if (mListener != null) {
                    mListener.startMarketBrowser("kr.co.samsungcard.mpocket");
                }
            } else {
                if (mListener != null) {
                    mListener.startWebBrowser(url);
                }
            }

        } else if ( url.startsWith("ispmobile") ) {
            // When the ISP app package is not installed, the listener is asked to open a market
            // listing instead of the URL.
            if(!AppUtils.isInstalledApplication(mContext, "kvp.jjy.MispAndroid")) {
                if (mListener != null) {
                    mListener.startMarketBrowser("kvp.jjy.MispAndroid320");
                }
            } else {
                if (mListener != null) {
                    mListener.startWebBrowser(url);
                }
            }
        } else {
            // Any other scheme, including intent-like ones not caught above, is passed to the
            // listener as-is.
            if (mListener != null) {
                mListener.startWebBrowser(url);
            }
        }
        return true;
    }

}
