package net.sytador.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Push registration: the device tokens the app registers (GCM or GDM). */
public class PushApi {
    private final Catalog mCatalog;
    /** device_code -> push token registered for it. */
    private final Map<String, String> mPushTokens = new ConcurrentHashMap<>();

    PushApi(Catalog catalog) {
        mCatalog = catalog;
    }

    /** Registers the device's push token; refused without a token, a device or this app's code. */
    public JsonElement SetMobilePushInfo3(JsonObject req, String auth) {
        JsonObject result = new JsonObject();
        String token = OpenApi.str(req, "device_token");
        String device = OpenApi.str(req, "device_code");
        boolean ok = !token.isEmpty() && !device.isEmpty()
                && mCatalog.getConfig().get("appCode").getAsString().equals(OpenApi.str(req, "app_code"));
        if (ok) {
            mPushTokens.put(device, token);
        }
        result.addProperty("RESULT_YN", ok ? "Y" : "N");
        result.addProperty("REASON_CODE", ok ? "0" : "-1");
        result.addProperty("REASON_DESC", ok ? "" : "device_token, device_code and app_code are required");
        return result;
    }

    public Map<String, String> getPushTokens() {
        return mPushTokens;
    }

}
