/*
 * Acts as an invisible relay that routes a confirmed push to the right entry screen. It first
 * clears the notification matching seqNo. If ShoppingMainActivity is the base of a running task
 * and the url is non-empty, or if ContentsManager reports installed contents, the url goes to
 * ShoppingMainActivity as pushUrl; otherwise it goes to CommIntroActivity. Every path through
 * onCreate ends in finish. requestPushNotificationInfo posts a JSON request to
 * GetPushNotificationInfo4 and only logs the reply.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PushRelayActivity extends Activity {
    public static final String TAG = "PushRelayActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets routing proceed while the device is locked, matching the dialog that launched it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String url = bundle.getString("url");
            String seqNo = bundle.getString("seqNo");
            bundle.getString("msgNo");

            // The seqNo extra is mapped through getNotificationIdBySeqNm to pick which
            // notification to remove.
            AppUtils.clearNofitication(getApplicationContext(), AppUtils.getNotificationIdBySeqNm(seqNo));

            // The main activity is matched by its fully qualified name. CLEAR_TOP then reuses the
            // running instance, which receives the url as pushUrl.
            if (AppUtils.isBaseActivityRunning(this, getPackageName(), "net.sytador.common.shopping.activities.ShoppingMainActivity") && !TextUtils.isEmpty(url)) {

                Intent intentForPushActionActivity = new Intent(this, ShoppingMainActivity.class);
                intentForPushActionActivity.putExtra("pushUrl", url);
                intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentForPushActionActivity);

                finish();

            } else {
                // This branch runs when the main activity is not running or the url is empty. If
                // isContestsInstalled is true, the main activity starts directly even with an
                // empty url.
                if (ContentsManager.getInstance().isContestsInstalled()) {
                    Intent intentForPushActionActivity = new Intent(this, ShoppingMainActivity.class);
                    intentForPushActionActivity.putExtra("pushUrl", url);
                    intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentForPushActionActivity);
                } else {


                    // Otherwise the intro activity receives the url and goes through app start-up
                    // first; unlike the other branches, it is started without NEW_TASK.
                    Intent introIntent = new Intent(this, CommIntroActivity.class);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    introIntent.putExtra("pushUrl", url);
                    startActivity(introIntent);
                }
                finish();
            }

        } else {
            // With no extras there is nothing to route, so the relay just closes.
            finish();
        }

    }

    private void requestPushNotificationInfo(String messageSeqNo, String seqNo) {

        RequestQueue requestQueue = QstyleVolleyManager.getVolleyRequestQueue();

        String methodName = "GetPushNotificationInfo4";
        // With base B and key K, this gives B/GetPushNotificationInfo4?key=K.
        String apiUrl = String.format("%s/%s?key=%s", CommApplication.sApplicationInfo.getOpenApiUrl(), methodName, CommApplication.sApplicationInfo.getApiKey());

        String savedKeyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
        String registrationID = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();

        // Only the message ids, device token, app code and login key carry real values.
        // already_chk is "Y", device_token_change is "N", and the remaining fields are sent as
        // empty strings.
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("MsgSeqNo", messageSeqNo);
            paramObj.put("SeqNo", seqNo);
            paramObj.put("device_token", registrationID);
            paramObj.put("device_token_change", "N");
            paramObj.put("os_type", "");
            paramObj.put("login_id", "");
            paramObj.put("enc_cust_no", "");
            paramObj.put("device_code", "");
            paramObj.put("already_chk", "Y");
            paramObj.put("adv_id", "");
            paramObj.put("platform", "");
            paramObj.put("timestamp", "");
            paramObj.put("app_id", "");
            paramObj.put("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
            paramObj.put("key_value", savedKeyValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(apiUrl, paramObj, new QooResponseListener(this) {

            // The reply is only logged; nothing on screen or in preferences depends on it.
            @Override
            public void onResult(JSONObject json) {
                String responseString = json.toString();
                QLog.d(TAG, responseString);
            }

            @Override
            public void onPm() {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null) {
                    QLog.e(TAG, error.toString());
                }
            }
        });

        // Tagging with this activity lets the queue cancel every request carrying this tag at
        // once.
        request.setTag(this);

        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
