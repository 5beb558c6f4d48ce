/*
 * Builds a share-page URL from the "link" and "msg" extras and opens it, finishing without opening
 * anything if both are missing. The title is wrapped in brackets with two trailing spaces that are
 * left unencoded, so a message "hi" appends "&title=[hi]  ".
 */
package net.sytador.common.activitys;

import android.net.Uri;
import android.os.Bundle;

public class ShareWeiboActivity extends ShareBaseActivity {
    private String sEmpty = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String sUrl = getIntent().getStringExtra("link");
        String sSubject = getIntent().getStringExtra("msg");
        if(sUrl == null && sSubject == null)
        {
            finish();
        }
        else
        {
            String qq_url = "http://v.t.sina.com.cn/share/share.php?appkey=YOUR_WEIBO_APP_KEY";
            if(sSubject != null && !sSubject.equals(sEmpty))
            {
                qq_url += "&title=[" + Uri.encode(sSubject)+"]  ";
            }
            if(sUrl != null && !sUrl.equals(sEmpty))
            {
                qq_url += "&url=" + Uri.encode(sUrl);
            }
            startShareActionView(qq_url);
        }
    }


}
