/*
 * Mirrors a WebView's page-load progress onto an optional ProgressBar, which is attached after
 * construction through setProgressBar; until a bar is set, progress updates change nothing.
 */
package net.sytador.qlibrary.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 페이지 로딩 진행률을 ProgressBar에 보여주는 WebChromeClient.
 */
public class QooWebChromeClient extends WebChromeClient {
    private Context mContext;
    private ProgressBar mProgressBar;

    public QooWebChromeClient(Context context) {
        mContext = context;
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            // GONE rather than INVISIBLE, so at 100 the bar also gives up its layout space; for
            // example, 40 shows the bar at 40 and 100 removes it.
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
