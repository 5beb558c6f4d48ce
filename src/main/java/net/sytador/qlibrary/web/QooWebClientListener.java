/*
 * Defines the callbacks that a QooWebviewClient sends to its listener for page navigation, popup
 * and browser requests, page-type flags and load errors. QooWebBaseFragment and QooWebBaseObject
 * both register themselves as this listener.
 */
package net.sytador.qlibrary.web;

import android.webkit.WebView;

public interface QooWebClientListener
{
    void startWebBrowserWithLogin(String URL);

    void startWebBrowser(String URL);

    void startMarketBrowser(String URL);

    void openPopupWebView(String URL);

    void closePopupWebView();

    void openerControl(String functionName, String functionValue);

    void openAllImageViews(String imageUrl);

    void goodsDetailWebUrl(String url, boolean isTabCount);

    void isGoodsDetailsWebView(boolean isGoodsDetailsWebView);

    void isLoginWebView(boolean isLoginWebView);

    void isGoodsUrl(boolean isGoodsDetailsUrl);

    void pageFinishedLogOut(String URL);

    void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView);

    /**
     * Receives the error code, description and failing URL of a load that failed.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
