/*
 * Web-based cart screen that reloads its root URL whenever an existing instance is handed a new
 * intent. When the web view navigates to any URL other than the stored load URL, it turns off the
 * share menu button and arms a one-shot cart-button handler. That handler returns to the load URL:
 * for one specific package it posts a return address built from the app scheme, and otherwise it
 * simply loads the URL.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;

import org.apache.http.util.EncodingUtils;

public class CartActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reLoadRootUrl();
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        super.shouldOverrideUrlLoadingForUi(view, url);

        // The handler is armed only when mLoadUrl is non-empty and differs from the target URL, so
        // navigating to the load URL itself leaves the listener unchanged.
        if (!TextUtils.isEmpty(mLoadUrl) && !mLoadUrl.equals(url)) {
            mRightSideMenu.getmMenu().shareButtonActivate(false);
            mBottomView.setOnCartButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getApplicationContext().getPackageName().equals("net.sytador.shopping.hub")) {
                        // kcp 로직 추가.
                        String postData = "AppUrl=" + AppUtils.getSchemeString(getApplicationContext()) + "://kcppay";
                        webviewPostUrl(mLoadUrl, EncodingUtils.getBytes(postData, "BASE64"));
                    } else {
                        webviewLoadUrl(mLoadUrl);
                    }
                    // Clearing the listener after one click makes it one-shot, and the next
                    // navigation away arms it again.
                    mBottomView.setOnCartButtonClickListener(null);
                }
            });
        }
    }
}
