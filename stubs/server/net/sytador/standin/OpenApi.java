package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The Open API methods of the app's start and logs, one Java method each, named as the API method;
 * the other areas' methods are in the handler classes listed in {@link #getHandlers()}. JSON methods take
 * the request body and the login key (header Sytador-Auth) and return what goes under "d"; form
 * methods take the query, the raw body and its content type.
 */
public class OpenApi {
    private final Catalog mCatalog;
    private final List<JsonObject> mAccessLog = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<Map<String, String>> mErrorLog = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final List<Object> mHandlers;
    private volatile JsonObject mMaintenance;

    OpenApi(Catalog catalog) {
        mCatalog = catalog;
        mHandlers = List.of(this, new HomeApi(catalog), new AccountApi(catalog), new SearchApi(catalog),
                new CurationApi(catalog), new SettingsApi(catalog), new PushApi(catalog));
    }

    /** The objects whose public methods answer the API methods of the same name. */
    public List<Object> getHandlers() {
        return mHandlers;
    }

    /** The handler of the given class, for a test to look into. */
    public <T> T getHandler(Class<T> type) {
        for (Object h : mHandlers) {
            if (type.isInstance(h)) {
                return type.cast(h);
            }
        }
        return null;
    }

    String getApiKey() {
        return mCatalog.getConfig().get("apiKey").getAsString();
    }

    public Catalog getCatalog() {
        return mCatalog;
    }

    public List<JsonObject> getAccessLog() {
        synchronized (mAccessLog) {
            return new ArrayList<>(mAccessLog);
        }
    }

    public List<Map<String, String>> getErrorLog() {
        synchronized (mErrorLog) {
            return new ArrayList<>(mErrorLog);
        }
    }

    /** The published version of every contents package of the asking app. */
    public JsonElement GetContentsVersion2(JsonObject req, String auth) {
        JsonArray list = new JsonArray();
        if (mCatalog.getConfig().get("appCode").getAsString().equals(str(req, "mobile_app_cd"))) {
            for (Map.Entry<String, JsonElement> e : mCatalog.getContents().entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("ContentsName", e.getKey());
                item.addProperty("Version", e.getValue().getAsString());
                list.add(item);
            }
        }
        return list;
    }

    /** The app notice, newest version and event popup, from the configuration. */
    public JsonElement GetShoppingAppInformation(JsonObject req, String auth) {
        return mCatalog.getConfig().getAsJsonObject("appInformation");
    }

    /** The notice GetShoppingAppInformation announces (type "Exit" closes the app), with the URL it leads to. */
    public void setAppNotice(String message, String type, String url) {
        JsonObject info = mCatalog.getConfig().getAsJsonObject("appInformation");
        info.addProperty("NoticeMessage", message);
        info.addProperty("NoticeType", type);
        info.addProperty("NoticeUrl", url);
    }

    /** The newest version of the app GetShoppingAppInformation announces. */
    public void setNewestAppVersion(String version) {
        mCatalog.getConfig().getAsJsonObject("appInformation").addProperty("AppVersion", version);
    }

    /** Whether GetShoppingAppInformation tells the app to clear its caches. */
    public void setResetCache(boolean reset) {
        mCatalog.getConfig().getAsJsonObject("appInformation").addProperty("IsResetCache", String.valueOf(reset));
    }

    /** The event popup GetShoppingAppInformation announces (FloatingEventInfoData keys), or null for none. */
    public void setEventInfo(JsonObject eventInfo) {
        mCatalog.getConfig().getAsJsonObject("appInformation").add("EventInfo", eventInfo == null ? JsonNull.INSTANCE : eventInfo);
    }

    /**
     * Puts the site under maintenance: every Open API reply then carries this notice as "PMNoticeInfo"
     * (null ends it).
     */
    public void setMaintenance(JsonObject notice) {
        mMaintenance = notice;
    }

    JsonObject getMaintenance() {
        return mMaintenance;
    }

    public JsonElement WriteAccessLog4(JsonObject req, String auth) {
        mAccessLog.add(req);
        return result(0, "");
    }

    public Object WriteLog(Map<String, String> query, byte[] body, String type) {
        mErrorLog.add(StandInServer.parseForm(new String(body, java.nio.charset.StandardCharsets.UTF_8)));
        return "OK";
    }

    static JsonObject result(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("ResultCode", code);
        o.addProperty("ResultMsg", msg);
        return o;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
