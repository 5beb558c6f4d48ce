package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Login keys, account counts, third-party app info, goods images and the image upload.
 * Each user's shopping state (cart, messages, coupons, orders, Q-points) starts from data/web_accounts.json
 * and is kept in memory per customer; the third-party apps that may use "Login with the app" and their
 * signatures are in data/web_3rdparty_apps.json; the extra views of a goods' images in data/web_goods_images.json.
 */
public class AccountApi {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ssZ";

    private final Catalog mCatalog;
    /** CUST_NO -> the customer's shopping state. */
    private final Map<String, JsonObject> mAccounts = new ConcurrentHashMap<>();
    private final JsonArray mThirdPartyApps;
    private final JsonObject mGoodsImages;
    /** path -> bytes of every uploaded file. */
    private final Map<String, byte[]> mUploads = new ConcurrentHashMap<>();
    private final AtomicInteger mUploadNo = new AtomicInteger();

    AccountApi(Catalog catalog) {
        mCatalog = catalog;
        try {
            for (Map.Entry<String, JsonElement> e : catalog.read("web_accounts.json").getAsJsonObject().entrySet()) {
                mAccounts.put(e.getKey(), e.getValue().getAsJsonObject());
            }
            mThirdPartyApps = catalog.read("web_3rdparty_apps.json").getAsJsonArray();
            mGoodsImages = catalog.read("web_goods_images.json").getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checks a login key for the web's MobilePass: "Y" and the key while it is a live session. */
    public JsonElement LoginByKeyValue(JsonObject req, String auth) {
        String key = OpenApi.str(req, "key_value");
        boolean ok = mCatalog.userForKey(key) != null;
        JsonObject result = new JsonObject();
        result.addProperty("SUCC_YN", ok ? "Y" : "N");
        result.addProperty("KEY_VALUE", ok ? key : "");
        return result;
    }

    /** The badge counts of the logged-in customer (auth_key), from their state; null without a live login. */
    public JsonElement GetMyItemCount3(JsonObject req, String auth) {
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "auth_key"));
        if (user == null) {
            return JsonNull.INSTANCE;
        }
        JsonObject account = account(user);
        long now = System.currentTimeMillis();
        int cart = 0;
        int messages = 0;
        int coupons = 0;
        int shopping = 0;
        int reviews = 0;
        synchronized (account) {
            cart = account.getAsJsonArray("cart").size();
            Date lastRead = parseDate(OpenApi.str(req, "last_read_date"));
            for (JsonElement e : account.getAsJsonArray("messages")) {
                Date date = parseDate(e.getAsJsonObject().get("DATE").getAsString());
                if (lastRead == null || (date != null && date.after(lastRead))) {
                    messages++;
                }
            }
            for (JsonElement e : account.getAsJsonArray("coupons")) {
                Date until = parseDate(e.getAsJsonObject().get("VALID_UNTIL").getAsString());
                if (until != null && until.getTime() > now) {
                    coupons++;
                }
            }
            for (JsonElement e : account.getAsJsonArray("orders")) {
                String status = e.getAsJsonObject().get("STATUS").getAsString();
                if (!status.equals("DELIVERED")) {
                    shopping++;
                } else if (!e.getAsJsonObject().has("REVIEWED")) {
                    reviews++;
                }
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("__type", "MyItemCount");
        d.addProperty("CartCount", String.valueOf(cart));
        d.addProperty("MessageCount", String.valueOf(messages));
        d.addProperty("CouponCount", String.valueOf(coupons));
        d.addProperty("ShoppingCount", String.valueOf(shopping));
        d.addProperty("ReviewCount", String.valueOf(reviews));
        d.addProperty("QPointCount", account.get("QPOINT").getAsString());
        d.addProperty("QmoneyAmount", account.get("QMONEY").getAsString());
        d.addProperty("ExistBalance", Double.parseDouble(account.get("QMONEY").getAsString()) > 0 ? "Y" : "N");
        for (String zero : new String[]{"AuctionCount", "CompletedRefundCount", "TodaysViewCount", "QsquareMyItemsCount",
                "EventCount", "QsquareSoldCount", "QsquareBuyListCount", "QStampCount", "SumUpdateLogCount"}) {
            d.addProperty(zero, "0");
        }
        return d;
    }

    /**
     * The third-party app of third_party_key, for the logged-in customer (cust_key_value), with the signatures
     * the app must be signed with and an oauth key/uid for that customer and app; null for an unknown app or
     * without a live login.
     */
    public JsonElement Get3rdPartyAppInfo2(JsonObject req, String auth) {
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "cust_key_value"));
        String appKey = OpenApi.str(req, "third_party_key");
        for (JsonElement e : mThirdPartyApps) {
            JsonObject app = e.getAsJsonObject();
            if (user != null && app.get("third_party_key").getAsString().equals(appKey)) {
                JsonObject d = app.deepCopy();
                d.remove("third_party_key");
                d.addProperty("thirdparty_cust_no", user.get("CUST_NO").getAsString());
                d.addProperty("thirdparty_login_id", user.get("LOGIN_ID").getAsString());
                d.addProperty("thirdparty_cust_nm", user.get("CUST_NM").getAsString());
                d.addProperty("oauth_key", hash("oauth:" + OpenApi.str(req, "cust_key_value") + ":" + appKey));
                d.addProperty("oauth_uid", hash("uid:" + user.get("CUST_NO").getAsString() + ":" + app.get("thirdparty_no").getAsString()).substring(0, 16));
                return d;
            }
        }
        return JsonNull.INSTANCE;
    }

    /** The goods' images, large and small: its main image, then each extra view of data/web_goods_images.json. */
    public JsonElement GetAdditionalImgURL(JsonObject req, String auth) {
        JsonArray list = new JsonArray();
        JsonObject item = mCatalog.getItem(OpenApi.str(req, "gd_no"));
        if (item == null) {
            return list;
        }
        String img = item.get("IMG").getAsString();
        String base = img.substring(0, img.lastIndexOf('.'));
        String ext = img.substring(img.lastIndexOf('.'));
        list.add(image(base + ext, base + "_s" + ext));
        JsonArray views = mGoodsImages.getAsJsonArray(item.get("GD_NO").getAsString());
        if (views != null) {
            for (JsonElement view : views) {
                list.add(image(base + "_" + view.getAsString() + ext, base + "_" + view.getAsString() + "_s" + ext));
            }
        }
        return list;
    }

    /**
     * The image upload (multipart, field attachFile): keeps the file in memory under a path made from the
     * query's folder, and answers "k:v,k:v" as the app parses it (result 0 = stored).
     */
    public Object Upload(Map<String, String> query, byte[] body, String contentType) {
        Part part = attachFile(body, contentType);
        if (part == null || part.data.length == 0) {
            return "result:-1,path:,log_no:0";
        }
        int no = mUploadNo.incrementAndGet();
        String folder = query.containsKey("folder") && !query.get("folder").isEmpty() ? query.get("folder") : "upload";
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        String path = "/" + folder + "/" + day.format(new Date()) + "/" + no + extension(part.fileName);
        mUploads.put(path, part.data);
        int width = 0;
        int height = 0;
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(part.data));
            if (image != null) {
                width = image.getWidth();
                height = image.getHeight();
            }
        } catch (IOException e) {
            // not an image: stored with no size
        }
        return "result:0,path:" + path + ",conv_file_size:" + part.data.length + ",conv_width:" + width
                + ",conv_height:" + height + ",src_file_name:" + part.fileName + ",src_file_full_path:" + path
                + ",log_no:" + no;
    }

    /** An uploaded file by the path the upload answered, or null. */
    public byte[] getUpload(String path) {
        return mUploads.get(path);
    }

    private JsonObject account(JsonObject user) {
        return mAccounts.computeIfAbsent(user.get("CUST_NO").getAsString(), k -> {
            JsonObject empty = new JsonObject();
            for (String list : new String[]{"cart", "messages", "coupons", "orders"}) {
                empty.add(list, new JsonArray());
            }
            empty.addProperty("QPOINT", "0");
            empty.addProperty("QMONEY", "0.00");
            return empty;
        });
    }

    private static JsonObject image(String large, String small) {
        JsonObject o = new JsonObject();
        o.addProperty("__type", "AdditionalImg");
        o.addProperty("additional_img_l_url", large);
        o.addProperty("additional_img_s_url", small);
        return o;
    }

    private static Date parseDate(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String extension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? ".jpg" : fileName.substring(dot);
    }

    private static class Part {
        String fileName = "";
        byte[] data;
    }

    /** The part named attachFile of a multipart/form-data body. */
    private static Part attachFile(byte[] body, String contentType) {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        int semi = boundary.indexOf(';');
        if (semi >= 0) {
            boundary = boundary.substring(0, semi);
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headerStart = start + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            if (headers.contains("name=\"attachFile\"")) {
                Part part = new Part();
                int fn = headers.indexOf("filename=\"");
                if (fn >= 0) {
                    part.fileName = headers.substring(fn + 10, headers.indexOf('"', fn + 10));
                }
                part.data = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
                return part;
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
