package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The stand-in server's data set (stubs/server/data): configuration, contents versions, goods and users,
 * plus the login keys it has handed out.
 */
public class Catalog {
    private final File mDir;
    private final JsonObject mConfig;
    private final JsonObject mContents;
    private final List<JsonObject> mItems = new ArrayList<>();
    private final List<JsonObject> mUsers = new ArrayList<>();
    private final Map<String, JsonObject> mSessions = new ConcurrentHashMap<>();

    public Catalog(File dir) throws IOException {
        mDir = dir;
        mConfig = read("config.json").getAsJsonObject();
        mContents = read("contents.json").getAsJsonObject();
        for (JsonElement e : read("items.json").getAsJsonArray()) {
            mItems.add(e.getAsJsonObject());
        }
        for (JsonElement e : read("users.json").getAsJsonArray()) {
            mUsers.add(e.getAsJsonObject());
        }
    }

    /** A data file of stubs/server/data, parsed. */
    public JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(mDir, name).toPath()), StandardCharsets.UTF_8));
    }

    public JsonObject getConfig() {
        return mConfig;
    }

    /** Contents name -> published version. */
    public JsonObject getContents() {
        return mContents;
    }

    /** Every goods record (items.json), in file order. */
    public List<JsonObject> getItems() {
        return mItems;
    }

    public JsonObject getItem(String gdNo) {
        for (JsonObject item : mItems) {
            if (item.get("GD_NO").getAsString().equals(gdNo)) {
                return item;
            }
        }
        return null;
    }

    /** Checks the user's id and password as the login page does; returns a new login key, or null. */
    public String login(String loginId, String password) {
        for (JsonObject user : mUsers) {
            if (user.get("LOGIN_ID").getAsString().equals(loginId) && user.get("PASSWORD").getAsString().equals(password)) {
                String key = UUID.randomUUID().toString().replace("-", "");
                mSessions.put(key, user);
                return key;
            }
        }
        return null;
    }

    /** The user a login key belongs to, or null for an empty or unknown key. */
    public JsonObject userForKey(String key) {
        return key == null || key.isEmpty() ? null : mSessions.get(key);
    }

    public void logout(String key) {
        if (key != null) {
            mSessions.remove(key);
        }
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        for (JsonObject o : list) {
            array.add(o);
        }
        return array;
    }
}
