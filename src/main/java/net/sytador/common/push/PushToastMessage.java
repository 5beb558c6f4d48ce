/*
 * Shows a custom toast for an incoming push message, choosing one of three layouts by a push type
 * code, and turns a tap on that toast into a launch of PushRelayActivity carrying the message's
 * data. showToast is the only public entry point. Each layout method inflates its view, fills in
 * the title and content, puts a click handler on the root view, then positions and shows the
 * toast. The two image layouts read the shared static TotalMessageHelper.bitmapHolder, so they
 * show whatever bitmap that field holds when the toast is built.
 */
package net.sytador.common.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.R;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class PushToastMessage {
    /**
     * Display time passed to Toast.setDuration by all three layouts.
     */
    private static final int TOAST_DURATION = 1000;

    /**
     * The codes are compared with equals on pushType, so a null pushType throws
     * NullPointerException, and any code other than "BS", "SI" or "LI" shows nothing at all.
     */
    public static void showToast(final Context con, final TotalMessageHelper.MessageData data, String pushType) {
        if (pushType.equals("BS")) {
            showToastType1(con, data);
        } else if (pushType.equals("SI")) {
            showToastType2(con, data);
        } else if (pushType.equals("LI")) {
            showToastType3(con, data);
        }
    }

    // A type : Text Type message
    private static void showToastType1(final Context con, final TotalMessageHelper.MessageData data) {
        final Toast toast = new Toast(con);
        View view = View.inflate(con, R.layout.shopping_view_push_toast_type1, null);

        final TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        final TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
        RelativeLayout touchView = (RelativeLayout) view.findViewById(R.id.root_view);
        // The listener sits on the root layout, so a tap anywhere on the toast opens the message.
        // The click is handled first and the toast is then cancelled, so it does not stay on
        // screen over the activity that was opened.
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionToastClick(con, data);

                if (toast != null) {
                    toast.cancel();
                }
            }
        });

        // An empty or null title falls back to the app name, so the title line is never blank; the
        // content is set as given.
        if (TextUtils.isEmpty(data.title)) {
            titleTextView.setText(R.string.app_name);
        } else {
            titleTextView.setText(data.title);
        }
        contentTextView.setText(data.content);

        toast.setView(view);
        // Places the toast at the top centre, 75 pixels down from the top edge; all three layouts
        // use this offset.
        toast.setGravity(Gravity.TOP, 0, 75);
        toast.setDuration(TOAST_DURATION);
        toast.show();
    }

    // B type : Message and Image
    private static void showToastType2(final Context con, final TotalMessageHelper.MessageData data) {
        final Toast toast = new Toast(con);
        View view = View.inflate(con, R.layout.shopping_view_push_toast_type2, null);

        final TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        final TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
        final AutoResizableImageView contentImageView = (AutoResizableImageView) view.findViewById(R.id.iv_content);
        RelativeLayout touchView = (RelativeLayout) view.findViewById(R.id.root_view);
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionToastClick(con, data);

                if (toast != null) {
                    toast.cancel();
                }
            }
        });

        // The bitmapHolder reference is read once, here, when the toast is built, so replacing the
        // static field afterwards does not change a toast that has already been built.
        contentImageView.setImageBitmap(TotalMessageHelper.bitmapHolder);

        if (TextUtils.isEmpty(data.title)) {
            titleTextView.setText(R.string.app_name);
        } else {
            titleTextView.setText(data.title);
        }
        contentTextView.setText(data.content);

        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 75);
        toast.setDuration(TOAST_DURATION);
        toast.show();
    }

    // C type : Message and Image
    private static void showToastType3(final Context con, final TotalMessageHelper.MessageData data) {
        // Follows the same flow as type 2 and differs only in the layout resource it inflates.
        final Toast toast = new Toast(con);
        View view = View.inflate(con, R.layout.shopping_view_push_toast_type3, null);

        final TextView titleTextView = (TextView) view.findViewById(R.id.tv_title);
        final TextView contentTextView = (TextView) view.findViewById(R.id.tv_content);
        final AutoResizableImageView contentImageView = (AutoResizableImageView) view.findViewById(R.id.iv_content);
        RelativeLayout touchView = (RelativeLayout) view.findViewById(R.id.root_view);
        touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionToastClick(con, data);

                if (toast != null) {
                    toast.cancel();
                }
            }
        });

        contentImageView.setImageBitmap(TotalMessageHelper.bitmapHolder);

        if (TextUtils.isEmpty(data.title)) {
            titleTextView.setText(R.string.app_name);
        } else {
            titleTextView.setText(data.title);
        }
        contentTextView.setText(data.content);

        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 75);
        toast.setDuration(TOAST_DURATION);
        toast.show();
    }

    private static void actionToastClick(Context con, TotalMessageHelper.MessageData data) {
        // NEW_TASK is required because con may not be an activity context. CLEAR_TOP together with
        // SINGLE_TOP reuses a relay instance already at the top instead of stacking a new one.
        Intent intentForPushActionActivity = new Intent(con, PushRelayActivity.class);
        intentForPushActionActivity.addFlags(Intent.FLAG_FROM_BACKGROUND);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // These four extra keys are the hand-off to the relay activity, so they must match the
        // names that activity reads.
        intentForPushActionActivity.putExtra("RunPushMessage", data.orignData);
        intentForPushActionActivity.putExtra("url", data.url);
        intentForPushActionActivity.putExtra("seqNo", data.messageSeqNo);
        intentForPushActionActivity.putExtra("msgNo", data.msgNo);
        con.startActivity(intentForPushActionActivity);
    }
}
