package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Push opt-in flags, the flier search and the dump log upload.
 * The flags are kept per customer (the user a login key belongs to), "YY" until the customer sets them.
 * The flier search finds the goods that have a shop location (FI_MAP_X / FI_MAP_Y in items.json) within
 * round metres of map_x / map_y; data/settings_flier.json holds each such goods' flier type and opening hours.
 */
public class SettingsApi {
    private static final String DEFAULT_PUSH_FLAG = "YY";
    private static final double EARTH_RADIUS_KM = 6371.0;

    private final Catalog mCatalog;
    private final JsonObject mFlier;
    /** CUST_NO -> push receive flag ("YY": promotion push on, "NY": off). */
    private final Map<String, String> mPushFlags = new ConcurrentHashMap<>();
    private final List<Map<String, String>> mDumpLog = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    SettingsApi(Catalog catalog) {
        mCatalog = catalog;
        try {
            mFlier = catalog.read("settings_flier.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The customer's push receive flag, a string under "d"; empty for a missing or unknown login key. */
    public JsonElement GetPushRecvFlag(JsonObject req, String auth) {
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "auth_key"));
        if (user == null) {
            return new JsonPrimitive("");
        }
        return new JsonPrimitive(mPushFlags.getOrDefault(user.get("CUST_NO").getAsString(), DEFAULT_PUSH_FLAG));
    }

    /** Sets the customer's flag: two letters Y or N; refused (-1) without a live login key or for another value. */
    public JsonElement SetPushRecvFlag(JsonObject req, String auth) {
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "auth_key"));
        String flag = OpenApi.str(req, "recv_flag");
        if (user == null) {
            return OpenApi.result(-1, "login required");
        }
        if (!flag.matches("[YN]{2}")) {
            return OpenApi.result(-1, "recv_flag must be two of Y or N");
        }
        mPushFlags.put(user.get("CUST_NO").getAsString(), flag);
        return OpenApi.result(0, "");
    }

    /** The flag a customer has now (for a test to look into). */
    public String getPushFlag(String custNo) {
        return mPushFlags.getOrDefault(custNo, DEFAULT_PUSH_FLAG);
    }

    /**
     * The flier search: goods with a shop within round metres of (map_x = longitude, map_y = latitude) whose
     * name holds search_str, nearest first for sort_type 5, one page of page_size from page_no (1-based).
     * Each record is the search record plus GD_TYPE "FI", the shop's position, address, flier type, opening
     * hours and DISTANCE_QUBE, its distance in km.
     */
    public JsonElement SearchItems(JsonObject req, String auth) {
        final double x = number(OpenApi.str(req, "map_x"));
        final double y = number(OpenApi.str(req, "map_y"));
        double round = number(OpenApi.str(req, "round")) / 1000.0;
        String keyword = OpenApi.str(req, "search_str").trim().toLowerCase(Locale.US);
        int pageSize = Math.max(1, (int) number(OpenApi.str(req, "page_size")));
        int pageNo = Math.max(1, (int) number(OpenApi.str(req, "page_no")));

        final Map<JsonObject, Double> distances = new LinkedHashMap<>();
        for (JsonObject item : mCatalog.getItems()) {
            if (!item.has("FI_MAP_X") || !item.has("FI_MAP_Y")) {
                continue;
            }
            if (!keyword.isEmpty() && !item.get("GD_NM").getAsString().toLowerCase(Locale.US).contains(keyword)) {
                continue;
            }
            double km = distanceKm(y, x, item.get("FI_MAP_Y").getAsDouble(), item.get("FI_MAP_X").getAsDouble());
            if (km <= round) {
                distances.put(item, km);
            }
        }
        List<JsonObject> found = new ArrayList<>(distances.keySet());
        if ("5".equals(OpenApi.str(req, "sort_type"))) {
            found.sort(Comparator.comparingDouble(distances::get));
        }

        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < found.size() && i < pageNo * pageSize; i++) {
            JsonObject item = found.get(i);
            JsonObject r = SearchApi.searchRecord(item);
            r.addProperty("GD_TYPE", "FI");
            r.add("FI_MAP_X", item.get("FI_MAP_X"));
            r.add("FI_MAP_Y", item.get("FI_MAP_Y"));
            r.add("FI_ADDR_FRONT", item.get("FI_ADDR"));
            JsonObject flier = mFlier.getAsJsonObject(item.get("GD_NO").getAsString());
            if (flier != null) {
                for (Map.Entry<String, JsonElement> e : flier.entrySet()) {
                    r.add(e.getKey(), e.getValue());
                }
            }
            r.addProperty("DISTANCE_QUBE", String.format(Locale.US, "%.3f", distances.get(item)));
            list.add(r);
        }

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("TotalSize", found.size());
        pageInfo.addProperty("PageSize", pageSize);
        pageInfo.addProperty("AllItemCount", found.size());
        pageInfo.addProperty("DomesticItemCount", found.size());
        pageInfo.addProperty("GlobalItemCount", 0);
        JsonObject d = new JsonObject();
        d.add("ResultList", list);
        d.add("DumyData", new JsonArray());
        d.add("PageInfo", pageInfo);
        return d;
    }

    /**
     * The crash and log report with a file (multipart: logType, location, msg, detail, app_no, ext and the file
     * dumpfile). Keeps the fields and the file's name and size; "OK".
     */
    public Object WriteDumpLog(Map<String, String> query, byte[] body, String contentType) {
        Map<String, String> fields = new LinkedHashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return "no multipart body";
        }
        String boundary = "--" + contentType.substring(at + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(headers, "name");
            if (name == null) {
                continue;
            }
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                fields.put(name, fileName);
                fields.put(name + ".size", String.valueOf(value.length()));
            } else {
                fields.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        mDumpLog.add(fields);
        return "OK";
    }

    public List<Map<String, String>> getDumpLog() {
        synchronized (mDumpLog) {
            return new ArrayList<>(mDumpLog);
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Great-circle distance between two points given in degrees. */
    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
    }
}
