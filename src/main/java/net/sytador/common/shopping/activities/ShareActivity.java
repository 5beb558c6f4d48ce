/*
 * Shows a share sheet for one link. The "data" extra is parsed as JSON with Gson into
 * ShareInfoData, and the screen closes at once if parsing fails or no URL results. Each button
 * goes through onClick, which sends the URL and title to one of four places. Those are an external
 * app or its web sharer through shareSns, in-app share screens through startShareActivity, the
 * clipboard, or the system chooser. The activity then finishes after any tap, close included.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.ShareQQActivity;
import net.sytador.common.activitys.ShareQtalkActivity;
import net.sytador.common.activitys.ShareWeiboActivity;
import net.sytador.common.jsonentity.ShareInfoData;
import net.sytador.common.utils.AppUtils;

/**
 * 공유하기 화면 (SNS 공유 목록)
 * <p/>
 * Intent extra : "type" (TYPE_NORMAL), "data" ({"url", "title", "image"} json)
 */
public class ShareActivity extends Activity implements View.OnClickListener {
    public static final String TYPE_NORMAL = "normal";

    private ShareInfoData mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this call comes ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        String data = getIntent().getStringExtra("data");
        if (!TextUtils.isEmpty(data)) {
            // Malformed JSON is caught and only logged, which leaves mShareInfo null so the check
            // below closes the screen.
            try {
                mShareInfo = new Gson().fromJson(data, ShareInfoData.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Returning before setContentView means no views are bound and onClick cannot run without
        // a URL.
        if (mShareInfo == null || TextUtils.isEmpty(mShareInfo.getUrl())) {
            finish();
            return;
        }

        setContentView(R.layout.shopping_activity_share);

        TextView titleView = (TextView) findViewById(R.id.share_title);
        titleView.setText(mShareInfo.getTitle());

        ImageView imageView = (ImageView) findViewById(R.id.share_image);
        // The image is optional; with no image URL the view is hidden instead of left blank.
        if (!TextUtils.isEmpty(mShareInfo.getImage())) {
            CommApplication.getUniversalImageLoader().displayImage(mShareInfo.getImage(), imageView, CommApplication.getUniversalDisplayImageOptions());
        } else {
            imageView.setVisibility(View.GONE);
        }

        findViewById(R.id.share_facebook).setOnClickListener(this);
        findViewById(R.id.share_twitter).setOnClickListener(this);
        findViewById(R.id.share_qq).setOnClickListener(this);
        findViewById(R.id.share_weibo).setOnClickListener(this);
        findViewById(R.id.share_qtalk).setOnClickListener(this);
        findViewById(R.id.share_copy_link).setOnClickListener(this);
        findViewById(R.id.share_more).setOnClickListener(this);
        findViewById(R.id.share_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String url = mShareInfo.getUrl();
        // A null title becomes empty so that the "title url" concatenations never print "null".
        String title = TextUtils.isEmpty(mShareInfo.getTitle()) ? "" : mShareInfo.getTitle();

        int id = v.getId();
        if (id == R.id.share_facebook) {
            shareSns("com.facebook.katana", "http://www.facebook.com/sharer/sharer.php", "u", "t", url, title);
        } else if (id == R.id.share_twitter) {
            shareSns("com.twitter.android", "http://twitter.com/share", "url", "text", url, title);
        } else if (id == R.id.share_qq) {
            startShareActivity(ShareQQActivity.class, url, title);
        } else if (id == R.id.share_weibo) {
            startShareActivity(ShareWeiboActivity.class, url, title);
        } else if (id == R.id.share_qtalk) {
            startShareActivity(ShareQtalkActivity.class, url, title);
        } else if (id == R.id.share_copy_link) {
            AppUtils.copyClipboard(getApplicationContext(), url);
            Toast.makeText(getApplicationContext(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
        } else if (id == R.id.share_more) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            // Subject gets the title alone, while the body carries the title and URL joined by a
            // space.
            sendIntent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share)));
        }

        // Runs after every branch, including the close button and any unmatched id, so one tap
        // always ends the sheet.
        finish();
    }

    /**
     * 앱이 설치되어 있으면 앱으로 보내고(ACTION_SEND), 없으면 웹 공유 페이지를 연다.
     */
    private void shareSns(String packageName, String sharerUrl, String urlParam, String textParam, String url, String title) {
        // If the given package is installed, a plain-text ACTION_SEND is pinned to it with
        // setPackage. Otherwise the web sharer URL is built, for example
        // sharerUrl?u=<url>&t=<title>, with appendQueryParameter encoding both values.
        if (AppUtils.isInstalledApplication(getApplicationContext(), packageName)) {
            Intent targetIntent = new Intent(Intent.ACTION_SEND);
            targetIntent.putExtra(Intent.EXTRA_TEXT, title + " " + url);
            targetIntent.setType("text/plain");
            targetIntent.setPackage(packageName);
            startActivity(targetIntent);
        } else {
            Uri.Builder ub = Uri.parse(sharerUrl).buildUpon();
            ub.appendQueryParameter(urlParam, url);
            ub.appendQueryParameter(textParam, title);
            AppUtils.sendIntentActionView(getApplicationContext(), ub.build().toString());
        }
    }

    /**
     * Target screens receive the URL as "link" and the title as "msg".
     */
    private void startShareActivity(Class<?> target, String url, String title) {
        Intent shareIntent = new Intent(this, target);
        shareIntent.putExtra("link", url);
        shareIntent.putExtra("msg", title);
        startActivity(shareIntent);
    }
}
