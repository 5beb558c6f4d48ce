// Stand-in for Google Play services' com.google.android.gms.gcm.GoogleCloudMessaging (play-services-gcm, not
// served here; GCM itself is shut down): registration answers without a network, with a token derived from
// the sender id, the app and the device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context;
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context.getApplicationContext());
    }

    /**
     * Returns the registration token: a hash of the sender ids, the package name and the device's ANDROID_ID,
     * so that the same app on the same device always gets the same token for the same senders.
     */
    public String register(String... senderIds) throws IOException {
        // Never fails for lack of network, unlike the real register, which throws
        // SERVICE_NOT_AVAILABLE when offline.
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        StringBuilder source = new StringBuilder();
        for (String senderId : senderIds) {
            source.append(senderId).append(',');
        }
        source.append(mContext.getPackageName()).append(',').append(androidId);

        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.toString().getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
