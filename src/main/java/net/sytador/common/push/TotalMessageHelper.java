/*
 * Turns one push payload into what the user sees. newInstance keeps the application context and
 * the raw JSON. run parses the JSON, builds a MessageData, wakes the screen if asked and loads the
 * picture for image skins; showMessage then picks a notification, a toast or a dialog activity.
 * The picture travels through the static bitmapHolder: run clears it and the image callback fills
 * it.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.PushAlarmDialogActivity;
import net.sytador.common.activitys.PushAlarmDialogActivityThemeBlack;
import net.sytador.common.activitys.PushAlarmDialogActivityThemeTransParents;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.jsonentity.PushMessageInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LogHelper;

/**
 * Shows one received push message (the JSON of {@link PushMessageInfo}).
 * <Pre>
 * - type  : how it is shown. "1" notification, "2" dialog (PushAlarmDialogActivity), "3" toast (PushToastMessage).
 *           Any other value is shown as a notification.
 * - stype : skin. "BS" text only, "SI" small image, "LI" large image (img).
 * - isScreenOn : "Y" turns the screen on when the message arrives while it is off.
 * </Pre>
 */
public class TotalMessageHelper {
    public static final String TAG = "TotalMessageHelper";

    public static final String MESSAGE_TYPE_NOTIFICATION = "1";
    public static final String MESSAGE_TYPE_DIALOG = "2";
    public static final String MESSAGE_TYPE_TOAST = "3";

    public static final String SUB_TYPE_BASIC = "BS";
    public static final String SUB_TYPE_SMALL_IMAGE = "SI";
    public static final String SUB_TYPE_LARGE_IMAGE = "LI";

    /**
     * Wake lock timeout: the lock releases itself after 10 seconds.
     */
    private static final long SCREEN_ON_TIME_MS = 10000L;

    /** image of the last message with a picture, shared with the toast and the dialog */
    public static Bitmap bitmapHolder;

    private Context mContext;
    private String mMessage;

    /**
     * Only the application context is kept, so the helper never holds an activity; starting
     * activities from it is why showDialog adds FLAG_ACTIVITY_NEW_TASK.
     */
    private TotalMessageHelper(Context context, String message) {
        mContext = context.getApplicationContext();
        mMessage = message;
    }

    public static TotalMessageHelper newInstance(Context context, String message) {
        return new TotalMessageHelper(context, message);
    }

    public void run() {
        // Gson returns null for an empty payload, which ends run with nothing shown.
        final PushMessageInfo messageInfo = new Gson().fromJson(mMessage, PushMessageInfo.class);
        if (messageInfo == null) {
            return;
        }

        final MessageData messageData = getMessageData(messageInfo);
        // A missing skin counts as text only, which also skips the image load below.
        final String subType = TextUtils.isEmpty(messageInfo.subType) ? SUB_TYPE_BASIC : messageInfo.subType;
        // Screen state is read before the wake-up. A message that wakes the screen is therefore
        // still treated as arriving with it off, and it gets the lock screen dialog.
        final boolean isScreenOn = AppUtils.isScreenON(mContext);

        if ("Y".equals(messageInfo.isScreenOn) && !isScreenOn) {
            turnScreenOn();
        }

        // Cleared first so an earlier message's picture is never shown with this one. It stays
        // null for text-only skins, a missing image URL or a failed load.
        bitmapHolder = null;
        if (!SUB_TYPE_BASIC.equals(subType) && !TextUtils.isEmpty(messageInfo.imageUrl)) {
            // The load is asynchronous: run returns at once, and showMessage runs later from one
            // of the two callbacks.
            CommApplication.getUniversalImageLoader().loadImage(messageInfo.imageUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bitmapHolder = loadedImage;
                    showMessage(messageInfo, messageData, subType, isScreenOn);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    LogHelper.getInstance(mContext, "SytadorPushLog").writeLog(true, true, TAG, Log.ERROR, "push image loading failed : %s", imageUri);
                    showMessage(messageInfo, messageData, subType, isScreenOn);
                }
            });
        } else {
            showMessage(messageInfo, messageData, subType, isScreenOn);
        }
    }

    private MessageData getMessageData(PushMessageInfo messageInfo) {
        MessageData messageData = new MessageData();
        // An empty title becomes the app name here, so checks for a message without text must read
        // PushMessageInfo, not this object.
        messageData.title = TextUtils.isEmpty(messageInfo.title) ? mContext.getString(R.string.app_name) : messageInfo.title;
        messageData.content = messageInfo.content;
        messageData.url = messageInfo.actionParam;
        messageData.messageSeqNo = messageInfo.seqNumber;
        messageData.msgNo = messageInfo.messageNumber;
        // The raw JSON is passed on so the receiving activity can read fields not copied into
        // MessageData.
        messageData.orignData = mMessage;
        messageData.backColor = messageInfo.backgroundColor;
        messageData.titleColor = messageInfo.titleTextColor;
        messageData.contentsColor = messageInfo.contentsTextColor;
        messageData.iconResourceId = R.drawable.shopping_icon;
        return messageData;
    }

    private void showMessage(PushMessageInfo messageInfo, MessageData messageData, String subType, boolean isScreenOn) {
        LogHelper.getInstance(mContext, "SytadorPushLog").writeLog(true, true, TAG, Log.INFO, "showMessage() --> type : %s, stype : %s", messageInfo.messageType, subType);

        // Any type other than "2" or "3", null included, falls through to a notification.
        if (MESSAGE_TYPE_DIALOG.equals(messageInfo.messageType)) {
            showDialog(messageData, subType, isScreenOn);
        } else if (MESSAGE_TYPE_TOAST.equals(messageInfo.messageType)) {
            PushToastMessage.showToast(mContext, messageData, subType);
        } else {
            showNotification(messageInfo, messageData, subType);
        }
    }

    private void showNotification(PushMessageInfo messageInfo, MessageData messageData, String subType) {
        // The notification sends seqNo as the raw string while showDialog sends an int, so
        // receivers must read the extra with the matching type.
        Intent intent = new Intent(mContext, PushRelayActivity.class);
        intent.putExtra("RunPushMessage", messageData.orignData);
        intent.putExtra("url", messageData.url);
        intent.putExtra("seqNo", messageData.messageSeqNo);
        intent.putExtra("msgNo", messageData.msgNo);

        // Skin SI with a loaded picture gives the normal layout. LI with a picture and neither
        // title nor content gives the full image, and LI with a picture and some text gives the
        // expandable one. With no picture, whatever the skin, the default layout is used.
        if (bitmapHolder == null) {
            AppUtils.setNotificationInfoDefault(mContext, messageData, intent);
        } else if (SUB_TYPE_SMALL_IMAGE.equals(subType)) {
            AppUtils.setNotificationInfoNormal(mContext, messageData, intent, bitmapHolder);
        } else if (TextUtils.isEmpty(messageInfo.title) && TextUtils.isEmpty(messageInfo.content)) {
            // a picture without any text: the whole notification is the picture
            AppUtils.setNotificationInfoFullImage(mContext, messageData, intent, bitmapHolder);
        } else {
            AppUtils.setNotificationInfoExpandable(mContext, messageData, intent, bitmapHolder);
        }
    }

    /**
     * The screen is off: black dialog over the lock screen. The app is in front: the dialog opens the page itself.
     * Otherwise the dialog goes through PushRelayActivity.
     */
    private void showDialog(MessageData messageData, String subType, boolean isScreenOn) {
        Class<?> dialogClass = PushAlarmDialogActivity.class;
        // An off screen takes priority over app state: the black theme is used even when the app
        // is in front.
        if (!isScreenOn) {
            dialogClass = PushAlarmDialogActivityThemeBlack.class;
        } else if (!AppUtils.isBackgroundState(mContext)) {
            dialogClass = PushAlarmDialogActivityThemeTransParents.class;
        }

        // A missing or non-numeric sequence number such as null or "abc" becomes 0 instead of
        // stopping the dialog.
        int seqNo = 0;
        try {
            seqNo = Integer.parseInt(messageData.messageSeqNo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(mContext, dialogClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // SINGLE_TOP hands a new message to a matching dialog already on top instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        intent.putExtra("pushMessage", messageData.orignData);
        intent.putExtra("url", messageData.url);
        intent.putExtra("seqNo", seqNo);
        intent.putExtra("msgNo", messageData.msgNo);
        intent.putExtra("type", subType);
        mContext.startActivity(intent);
    }

    @SuppressWarnings("deprecation")
    private void turnScreenOn() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP lights the screen, and ON_AFTER_RELEASE keeps it on briefly after
        // the timed release; FULL_WAKE_LOCK is deprecated, hence the suppressed warning.
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, TAG);
        wakeLock.acquire(SCREEN_ON_TIME_MS);
    }

    /**
     * The message as the notification, the toast and PushRelayActivity use it.
     */
    public static class MessageData {
        public String title;
        public String content;
        public String url;
        public String messageSeqNo;
        public String msgNo;
        public String orignData;
        public String backColor;
        public String titleColor;
        public String contentsColor;
        /**
         * getMessageData sets this to the same drawable for every message.
         */
        public int iconResourceId;
    }
}
