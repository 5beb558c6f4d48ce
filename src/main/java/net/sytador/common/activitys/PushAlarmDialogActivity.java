/*
 * Shows an incoming push message as a dimmed dialog that can appear over the lock screen. Extras
 * are read by getIntentDatas on creation and on every new intent. initTypeViewWithData then parses
 * the pushMessage JSON into PushMessageInfo and builds one of three views chosen by the type code.
 * An unparsable message or an unknown type closes the activity at once. Confirm hands the message
 * to PushRelayActivity, cancel finishes, and the dialog also closes when the screen turns off or
 * the window loses focus.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.R;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.push.views.PushDailogType1View;
import net.sytador.common.push.views.PushDailogType2View;
import net.sytador.common.push.views.PushDailogType3View;
import net.sytador.qlibrary.Log.QLog;

/**
 * <Pre>
 * - Intent에 pushMessage, url, seqNo, msgNo, type 값들이 필요함
 * </Pre>
 *
 */
public class PushAlarmDialogActivity extends Activity {
    /**
     * Raw JSON of the push. It is parsed for display and forwarded unchanged on confirm under the
     * key RunPushMessage.
     */
    String pushMessage;
    BroadcastReceiver sleepBcr;
    protected String url = "";
    /**
     * These defaults last only until an intent with extras arrives; then each field is overwritten
     * with whatever the bundle holds for its key.
     */
    int seqNo = 0;
    String msgNo = "";
    String msgType = "2";

    String sImageUrl = "";
    String fImageUrl = "";

    /**
     * Filled only when a message parses, and forwarded as ActionParam on confirm.
     */
    String actionParam = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces the window attributes with dim-behind at 70% darkness, so
        // the underlying screen shows through darkened.
        WindowManager.LayoutParams winLP = new WindowManager.LayoutParams();
        winLP.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        winLP.dimAmount = 0.7f;
        getWindow().setAttributes(winLP);// overlap

        // Lets the dialog appear above the keyguard and wake the display when a push arrives.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);// show over lock screen

        // Closes the dialog when the screen turns off. It is registered once per instance here and
        // unregistered in onDestroy.
        sleepBcr = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                QLog.d("PushAlarmActivity", "sleep");
                finish();
            }
        };

        registerReceiver(sleepBcr, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        getIntentDatas(getIntent());
        initTypeViewWithData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new push reuses this instance: the extras are reread and the content view is rebuilt
        // for the new message.
        getIntentDatas(intent);
        initTypeViewWithData();
    }

    private void getIntentDatas(Intent i) {
        // Without extras, every field keeps its previous value, so the last message is shown
        // again.
        Bundle bundle = i.getExtras();
        if (bundle != null) {
            pushMessage = bundle.getString("pushMessage");
            url = bundle.getString("url");
            seqNo = bundle.getInt("seqNo");
            msgNo = bundle.getString("msgNo");
            msgType = bundle.getString("type");
        }
    }

    private void initTypeViewWithData() {
        Gson gson = new Gson();
        PushMessageInfo messageInfo = null;
        try {
            // Malformed JSON is logged and leaves messageInfo null. A null pushMessage also yields
            // null from Gson, and both cases reach finish below.
            messageInfo = gson.fromJson(pushMessage, PushMessageInfo.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (messageInfo != null) {
            String title = messageInfo.title;
            String content = messageInfo.content;
            actionParam = messageInfo.actionParam;
            String confirmButtonText = messageInfo.confirmButtonText;
            String cancelButtonText = messageInfo.cancelButtonText;
            // "BS" shows a text-only view headed by the app name; "SI" and "LI" show the image
            // views. In all three views, the left button confirms and the right button cancels.
            if (msgType.equals("BS")) {
                PushDailogType1View type1View = new PushDailogType1View(getApplicationContext());
                type1View.setAppTitleText(getApplicationContext().getString(R.string.app_name));
                type1View.setContentTitleText(title);
                type1View.setContentText(content);
                type1View.setButtonsText(confirmButtonText, cancelButtonText);
                type1View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                type1View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });

                setContentView(type1View);
            } else if (msgType.equals("SI")) {
                PushDailogType2View type2View = new PushDailogType2View(getApplicationContext());
                type2View.setContentTitleText(title);
                // The image is not taken from the intent; it comes from the shared static holder,
                // so whatever bitmap it holds at this moment is shown.
                type2View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                type2View.setContentText(content);
                type2View.setButtonsText(confirmButtonText, cancelButtonText);
                type2View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                type2View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });

                setContentView(type2View);
            } else if (msgType.equals("LI")) {
                PushDailogType3View type3View = new PushDailogType3View(getApplicationContext());
                type3View.setContentTitleText(title);
                type3View.setImageBitmap(TotalMessageHelper.bitmapHolder);
                type3View.setContentText(content);
                type3View.setButtonsText(confirmButtonText, cancelButtonText);
                type3View.setOnLeftBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnConfirmDo();
                    }
                });
                type3View.setOnRightBtnListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        btnCancelDo();
                    }
                });

                setContentView(type3View);
            } else {
                // An unrecognised type code closes the activity without showing anything.
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 기본형 버튼 클릭시 액션
     */
    protected void btnConfirmDo() {

        // The dialog does not finish itself here. Once the relay activity takes the screen, the
        // resulting focus loss finishes it in onWindowFocusChanged.
        Intent intentForPushActionActivity = new Intent(this, PushRelayActivity.class);
        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The keys differ from the ones read on arrival: the message travels as RunPushMessage and
        // the action as ActionParam.
        intentForPushActionActivity.putExtra("RunPushMessage", pushMessage);
        intentForPushActionActivity.putExtra("url", url);
        intentForPushActionActivity.putExtra("seqNo", seqNo);
        intentForPushActionActivity.putExtra("msgNo", msgNo);
        intentForPushActionActivity.putExtra("ActionParam", actionParam);

        startActivity(intentForPushActionActivity);
    }

    /**
     * 취소 버튼 클릭시 액션
     */
    private void btnCancelDo() {
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        QLog.d("hasFocus", "hasFocus : " + hasFocus);
        // Any focus loss closes the dialog, for example pulling down the notification shade or
        // another activity starting.
        if (hasFocus == false) {
            finish();
        }else {
            // Clearing keep-screen-on once focused lets the display time out normally after being
            // woken.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(sleepBcr);
    }
}
