/*
 * Receives push broadcasts and shows the message they carry when it belongs to this app. onReceive
 * accepts only the push message action. It refreshes appCode from the application info and passes
 * the "Message" extra to showMessage. showMessage parses that extra as JSON with Gson and runs a
 * TotalMessageHelper only when the message's app code matches.
 */
package net.sytador.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.qlibrary.Log.QLog;

public class GDMMessageReceiver extends BroadcastReceiver {
	public static final String TAG = "GDMMessageReceiver";
	/**
	 * Filled in by onReceive before showMessage runs; while it is empty, no message can match.
	 */
	String appCode = "";
	@Override
	public void onReceive(Context context, Intent intent) {

		QLog.d(TAG, "Receive GDM Message");

		// Broadcasts with any other action are ignored.
		if (intent.getAction().equals("net.sytador.shopping.push.MESSAGE")) {
			String gdmMessage = intent.getStringExtra("Message");
			appCode = CommApplication.sApplicationInfo.getSytadorAppCode();
			showMessage(context, gdmMessage);
		}

	}

	void showMessage(Context context, String gdmMessage) {
		if (!TextUtils.isEmpty(gdmMessage)) {
			Log.i(TAG, "Receive GDM Message : " + gdmMessage);
			Gson gson = new Gson();
			try {
				GDMService.GDMMessage message =  gson.fromJson(gdmMessage, GDMService.GDMMessage.class);
				// Messages with a missing or different app code are dropped, and parse errors are
				// only printed.
				if(!TextUtils.isEmpty(message.appCode) && message.appCode.equals(appCode)) {
					TotalMessageHelper messageHelper = TotalMessageHelper.newInstance(
							context, message.msg);
					messageHelper.run();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
				
			
		}

	}
}
