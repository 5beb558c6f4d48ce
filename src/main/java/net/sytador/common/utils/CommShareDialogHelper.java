/*
 * Opens sharing screens for the web share bridge. One method passes the link and message to
 * ShareActivity as a JSON string. The other shows a dialog that lets the user pick between two
 * share activities.
 */
package net.sytador.common.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.gson.JsonObject;

import net.sytador.common.R;
import net.sytador.common.activitys.ShareQQActivity;
import net.sytador.common.activitys.ShareWeiboActivity;
import net.sytador.common.shopping.activities.ShareActivity;

/**
 * 웹의 shareLink 브릿지에서 호출하는 공유 다이얼로그
 */
public class CommShareDialogHelper {

    private CommShareDialogHelper() {
    }

    /**
     * SNS 공유 화면(ShareActivity)을 연다.
     *
     * @param context activity
     * @param msg     공유할 문구
     * @param link    공유할 링크
     */
    public static void showShoppingShareDialog(Context context, String msg, String link) {
        // ShareActivity receives the link under "url" and the message under "title", packed as one
        // JSON string in the "data" extra and tagged TYPE_NORMAL.
        JsonObject data = new JsonObject();
        data.addProperty("url", link);
        data.addProperty("title", msg);

        // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity for this start to
        // work.
        Intent shareIntent = new Intent(context, ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", data.toString());
        context.startActivity(shareIntent);
    }

    /**
     * 중국 앱 : QQ, Weibo 공유 목록 다이얼로그
     *
     * @param context activity
     * @param msg     공유할 문구
     * @param link    공유할 링크
     */
    public static void showShoppingShareDialogForCN(final Context context, final String msg, final String link) {
        String[] items = {context.getString(R.string.share_qq), context.getString(R.string.share_weibo)};

        new AlertDialog.Builder(context)
                .setTitle(R.string.share)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the index of the tapped item in items, so 0 opens
                        // ShareQQActivity and 1 opens ShareWeiboActivity. Both receive the extras
                        // "link" and "msg".
                        Intent shareIntent = new Intent(context, which == 0 ? ShareQQActivity.class : ShareWeiboActivity.class);
                        shareIntent.putExtra("link", link);
                        shareIntent.putExtra("msg", msg);
                        context.startActivity(shareIntent);
                    }
                })
                .setNegativeButton(R.string.cancel_text, null)
                .show();
    }
}
