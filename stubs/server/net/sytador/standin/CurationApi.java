package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Vouchers, Shopping Talk feeds and Today's Sale.
 * <p>
 * E-tickets are kept per customer in data/curation_etickets.json, their dates counted in days from the clock.
 * Shopping Talk themes (Qstyle categories 1-8) and posts (categories 21-28, 0 = all) are in
 * data/curation_themes.json and data/curation_posts.json; the talk items are the goods the posts name. Likes are
 * remembered per customer and post. Today's Sale is the deals of the goods running now, with the Qspecial
 * showrooms of data/main_qspecial.json on display now.
 */
public class CurationApi {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long HOUR = 3600_000L;
    private static final long DAY = 24 * HOUR;

    private final Catalog mCatalog;
    private final List<JsonObject> mTickets = new ArrayList<>();
    private final List<JsonObject> mThemes = new ArrayList<>();
    private final List<JsonObject> mPosts = new ArrayList<>();
    /** Post_no -> CUST_NOs of the customers who like it. */
    private final Map<String, Set<String>> mLikes = new ConcurrentHashMap<>();

    CurationApi(Catalog catalog) {
        mCatalog = catalog;
        try {
            for (JsonElement e : catalog.read("curation_etickets.json").getAsJsonArray()) {
                mTickets.add(e.getAsJsonObject());
            }
            for (JsonElement e : catalog.read("curation_themes.json").getAsJsonArray()) {
                mThemes.add(e.getAsJsonObject());
            }
            for (JsonElement e : catalog.read("curation_posts.json").getAsJsonArray()) {
                mPosts.add(e.getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The logged-in customer's (auth_key) e-tickets, newest issue first; none without a live login. */
    public JsonElement GetMyETicketList(JsonObject req, String auth) {
        JsonArray list = new JsonArray();
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "auth_key"));
        if (user == null) {
            return list;
        }
        long now = System.currentTimeMillis();
        List<JsonObject> tickets = tickets(user);
        tickets.sort(Comparator.comparingInt((JsonObject t) -> t.get("issued_days_ago").getAsInt())
                .thenComparing(t -> t.get("contr_no").getAsString()));
        for (JsonObject t : tickets) {
            JsonObject item = mCatalog.getItem(t.get("gd_no").getAsString());
            boolean expired = expired(t, now);
            JsonObject r = new JsonObject();
            r.addProperty("gd_no", t.get("gd_no").getAsString());
            r.addProperty("gd_nm", item.get("GD_NM").getAsString());
            r.addProperty("price", money(unitPrice(item) * t.get("qty").getAsInt()));
            r.addProperty("qty", t.get("qty").getAsString());
            r.addProperty("usable_qty", String.valueOf(expired ? 0 : t.get("qty").getAsInt() - t.get("used").getAsInt()));
            r.addProperty("contr_no", t.get("contr_no").getAsString());
            r.addProperty("pack_no", t.get("pack_no").getAsString());
            r.addProperty("issue_dt", date(issued(t, now)));
            r.addProperty("start_dt", date(issued(t, now)));
            r.addProperty("expire_dt", date(expires(t, now)));
            r.addProperty("status", expired ? "S3" : "S1");
            r.addProperty("option_info", t.get("option_info").getAsString());
            r.addProperty("gd_image_url", item.get("IMG").getAsString());
            r.addProperty("org_contr_no", "0");
            r.addProperty("stat", expired ? "E" : "N");
            r.addProperty("ticket_type", t.get("ticket_type").getAsString());
            r.addProperty("rsv_time", "");
            list.add(r);
        }
        return list;
    }

    /**
     * One e-ticket (contr_no) of the logged-in customer, with a voucher per unit bought; an empty record
     * (no contr_no) for another customer's ticket, an unknown one or without a live login.
     */
    public JsonElement GetETicketInfo(JsonObject req, String auth) {
        JsonObject d = new JsonObject();
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "auth_key"));
        if (user == null) {
            return d;
        }
        String contrNo = OpenApi.str(req, "contr_no");
        long now = System.currentTimeMillis();
        for (JsonObject t : tickets(user)) {
            if (!t.get("contr_no").getAsString().equals(contrNo)) {
                continue;
            }
            JsonObject item = mCatalog.getItem(t.get("gd_no").getAsString());
            boolean expired = expired(t, now);
            String web = "/gmkt.inc";
            d.addProperty("contr_no", contrNo);
            d.addProperty("gd_no", t.get("gd_no").getAsString());
            d.addProperty("gd_nm", item.get("GD_NM").getAsString());
            d.addProperty("gd_image_url", item.get("IMG").getAsString());
            d.addProperty("qty", t.get("qty").getAsString());
            d.addProperty("unit_price", money(unitPrice(item)));
            d.addProperty("deal_price", money(unitPrice(item)));
            d.addProperty("price", money(unitPrice(item) * t.get("qty").getAsInt()));
            d.addProperty("expire_start_date", date(issued(t, now)));
            d.addProperty("expire_end_date", date(expires(t, now)));
            d.addProperty("contr_dt", date(issued(t, now)));
            d.addProperty("buyer_nm", user.get("CUST_NM").getAsString());
            d.addProperty("recv_nm", user.get("CUST_NM").getAsString());
            d.addProperty("request_msg", t.get("request_msg").getAsString());
            d.addProperty("rsv_time", "");
            d.addProperty("ticket_type", t.get("ticket_type").getAsString());
            d.addProperty("minishop_nm", item.get("BRAND_NM").getAsString());
            d.addProperty("minishop_url", web + "/Mobile/Minishop/Default.aspx?brand=" + item.get("BRAND_NM").getAsString().replace(' ', '+'));
            d.addProperty("location_url", web + "/Mobile/Minishop/Location.aspx?contr_no=" + contrNo);
            d.addProperty("voucher_code_show_yn", "Y");
            JsonArray vouchers = new JsonArray();
            for (int i = 0; i < t.get("qty").getAsInt(); i++) {
                boolean used = i < t.get("used").getAsInt();
                String code = contrNo + String.format(Locale.US, "%02d", i + 1);
                JsonObject v = new JsonObject();
                v.addProperty("coupon_no", code);
                v.addProperty("display_coupon_no", code.replaceAll("(\\d{4})(?=\\d)", "$1-"));
                v.addProperty("outer_auth_no", "");
                v.addProperty("use_stat", used ? "Y" : "N");
                v.addProperty("usable_yn", !used && !expired ? "Y" : "N");
                v.addProperty("voucher_url", web + "/ECoupon/EVoucherEnter.aspx?code=" + code);
                v.addProperty("qrcode_url", "http://img.shop.example/img/voucher/qr_" + code + ".png");
                v.addProperty("barcode_url", "http://img.shop.example/img/voucher/bar_" + code + ".png");
                v.addProperty("auth_pl_cd", used ? "1" : "");
                v.addProperty("auth_pl_nm", used ? item.get("BRAND_NM").getAsString() : "");
                v.addProperty("option_info", t.get("option_info").getAsString());
                v.addProperty("auth_dt", used ? date(issued(t, now) + DAY) : "");
                vouchers.add(v);
            }
            d.add("detailInfo", vouchers);
        }
        return d;
    }

    /**
     * Shopping Talk themes of a Qstyle category (category_cd), matching keyword (title, text or a goods name),
     * ordered by order_type (P likes, R newest, V views), a page (page_no, page_size) at a time; with the
     * category's banner themes and its curators (first page without keyword).
     */
    public JsonElement GetQStyleCategoryList2(JsonObject req, String auth) {
        String category = OpenApi.str(req, "category_cd");
        String keyword = OpenApi.str(req, "keyword").toLowerCase(Locale.US);
        String order = OpenApi.str(req, "order_type");
        int pageNo = Math.max(1, intOf(req, "page_no", 1));
        int pageSize = Math.max(1, intOf(req, "page_size", 30));
        long now = System.currentTimeMillis();

        List<JsonObject> found = new ArrayList<>();
        JsonArray banners = new JsonArray();
        Map<String, int[]> curators = new LinkedHashMap<>();
        for (JsonObject t : mThemes) {
            if (!t.get("CATEGORY").getAsString().equals(category)) {
                continue;
            }
            curators.computeIfAbsent(t.get("PenName").getAsString(), k -> new int[1])[0]++;
            if (t.get("BANNER").getAsBoolean()) {
                banners.add(theme(t, now));
            }
            if (keyword.isEmpty() || matches(t, keyword, t.get("Title").getAsString(), t.get("Text").getAsString())) {
                found.add(t);
            }
        }
        if ("R".equals(order)) {
            found.sort(Comparator.comparingInt(t -> t.get("REG_DAYS_AGO").getAsInt()));
        } else if ("V".equals(order)) {
            found.sort(Comparator.comparingInt((JsonObject t) -> t.get("VIEWS").getAsInt()).reversed());
        } else {
            found.sort(Comparator.comparingInt((JsonObject t) -> t.get("LIKES").getAsInt()).reversed());
        }
        JsonArray themes = new JsonArray();
        for (JsonObject t : page(found, pageNo, pageSize)) {
            themes.add(theme(t, now));
        }
        JsonArray popular = new JsonArray();
        if (pageNo == 1 && keyword.isEmpty()) {
            for (Map.Entry<String, int[]> c : curators.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("PenName", c.getKey());
                o.addProperty("ProfileImg", "http://img.shop.example/img/curator/" + c.getKey().toLowerCase(Locale.US) + ".png");
                o.addProperty("Description", c.getKey() + "'s picks");
                o.addProperty("ReviewerType", "C");
                o.addProperty("ConnectURL", "/gmkt.inc/Mobile/ShoppingTalk/Curator.aspx?pen_name=" + c.getKey());
                o.addProperty("ThemeCount", String.valueOf(c.getValue()[0]));
                o.addProperty("PostCount", String.valueOf(postsBy(c.getKey())));
                o.addProperty("FellowCount", "0");
                popular.add(o);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("BannerTotalCount", String.valueOf(banners.size()));
        d.add("BannerList", banners);
        d.addProperty("ThemeTotalCount", String.valueOf(found.size()));
        d.add("ThemeList", themes);
        d.add("PopularCuratorList", popular);
        return d;
    }

    /**
     * Shopping Talk posts of a category (ctg, 0 = all), matching keyword (title or comment), ordered by sort_by
     * (N newest, otherwise most liked), a page at a time; each with its likes and whether the asking customer
     * (enc_cust_no, the login key) likes it.
     */
    public JsonElement GetSearchShoppingTalkPostList(JsonObject req, String auth) {
        String ctg = OpenApi.str(req, "ctg");
        String keyword = OpenApi.str(req, "keyword").toLowerCase(Locale.US);
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "enc_cust_no"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject p : mPosts) {
            if (inCtg(p, ctg) && (keyword.isEmpty() || p.get("Title").getAsString().toLowerCase(Locale.US).contains(keyword)
                    || p.get("Comment").getAsString().toLowerCase(Locale.US).contains(keyword))) {
                found.add(p);
            }
        }
        if ("N".equals(OpenApi.str(req, "sort_by"))) {
            found.sort(Comparator.comparingInt(p -> p.get("REG_DAYS_AGO").getAsInt()));
        } else {
            found.sort(Comparator.comparingInt((JsonObject p) -> likes(p)).reversed());
        }
        long now = System.currentTimeMillis();
        JsonArray list = new JsonArray();
        for (JsonObject p : page(found, Math.max(1, intOf(req, "page_no", 1)), Math.max(1, intOf(req, "page_size", 20)))) {
            String postNo = p.get("Post_no").getAsString();
            JsonObject item = mCatalog.getItem(p.getAsJsonArray("GOODS").get(0).getAsString());
            JsonObject r = new JsonObject();
            r.addProperty("Post_no", postNo);
            r.addProperty("Title", p.get("Title").getAsString());
            r.addProperty("Non_tag_comment", p.get("Comment").getAsString());
            r.addProperty("Img_url", item.get("IMG").getAsString());
            r.addProperty("Post_landing_url", "/gmkt.inc/Mobile/ShoppingTalk/Post.aspx?post_no=" + postNo);
            r.addProperty("Pen_name", p.get("Pen_name").getAsString());
            r.addProperty("Reg_id", p.get("Reg_id").getAsString());
            r.addProperty("Profile_img", "http://img.shop.example/img/curator/" + p.get("Pen_name").getAsString().toLowerCase(Locale.US) + ".png");
            r.addProperty("Profile_url", "/gmkt.inc/Mobile/ShoppingTalk/Curator.aspx?pen_name=" + p.get("Pen_name").getAsString());
            r.addProperty("Reply_cnt", p.get("REPLIES").getAsString());
            r.addProperty("Recommend_cnt", String.valueOf(likes(p)));
            r.addProperty("Recommended_yn", user != null && likers(postNo).contains(user.get("CUST_NO").getAsString()) ? "Y" : "N");
            r.addProperty("Reg_dt", date(now - p.get("REG_DAYS_AGO").getAsInt() * DAY));
            r.addProperty("Adult_yn", p.get("ADULT").getAsString());
            r.addProperty("Type", "P");
            list.add(r);
        }
        JsonObject d = new JsonObject();
        d.addProperty("TOTAL_CNT", String.valueOf(found.size()));
        d.add("POST_LIST", list);
        return d;
    }

    /**
     * A like (flag Y) or its withdrawal (N) of a post by the logged-in customer (enc_cust_no): counted once per
     * customer and post. ResultCode is the post's like count after the call, as the app reads it; -1 without a
     * live login or for an unknown post.
     */
    public JsonElement SetShoppingBoardListRecommendCnt(JsonObject req, String auth) {
        JsonObject user = mCatalog.userForKey(OpenApi.str(req, "enc_cust_no"));
        String postNo = OpenApi.str(req, "post_no");
        JsonObject post = null;
        for (JsonObject p : mPosts) {
            if (p.get("Post_no").getAsString().equals(postNo)) {
                post = p;
            }
        }
        JsonObject result = OpenApi.result(-1, user == null ? "login required" : "no such post");
        result.addProperty("__type", "StdResult");
        if (user == null || post == null) {
            return result;
        }
        if ("Y".equals(OpenApi.str(req, "flag"))) {
            likers(postNo).add(user.get("CUST_NO").getAsString());
        } else {
            likers(postNo).remove(user.get("CUST_NO").getAsString());
        }
        result.addProperty("ResultCode", likes(post));
        result.addProperty("ResultMsg", "");
        return result;
    }

    /**
     * The goods the Shopping Talk posts of a category (ctg, 0 = all) talk about, matching keyword (goods name),
     * ordered by sort_by (N the most recently talked about, otherwise the most talked about), a page at a time;
     * each with its number of posts and their likes.
     */
    public JsonElement GetShoppingTalkItemList(JsonObject req, String auth) {
        String ctg = OpenApi.str(req, "ctg");
        String keyword = OpenApi.str(req, "keyword").toLowerCase(Locale.US);
        Map<String, int[]> talked = new LinkedHashMap<>(); // GD_NO -> {posts, likes, newest days ago}
        for (JsonObject p : mPosts) {
            if (!inCtg(p, ctg)) {
                continue;
            }
            for (JsonElement g : p.getAsJsonArray("GOODS")) {
                int[] c = talked.computeIfAbsent(g.getAsString(), k -> new int[]{0, 0, Integer.MAX_VALUE});
                c[0]++;
                c[1] += likes(p);
                c[2] = Math.min(c[2], p.get("REG_DAYS_AGO").getAsInt());
            }
        }
        List<String> found = new ArrayList<>();
        for (String gdNo : talked.keySet()) {
            if (keyword.isEmpty() || mCatalog.getItem(gdNo).get("GD_NM").getAsString().toLowerCase(Locale.US).contains(keyword)) {
                found.add(gdNo);
            }
        }
        if ("N".equals(OpenApi.str(req, "sort_by"))) {
            found.sort(Comparator.comparingInt(g -> talked.get(g)[2]));
        } else {
            found.sort(Comparator.comparingInt((String g) -> talked.get(g)[0]).thenComparingInt(g -> talked.get(g)[1]).reversed());
        }
        JsonArray list = new JsonArray();
        for (String gdNo : page(found, Math.max(1, intOf(req, "page_no", 1)), Math.max(1, intOf(req, "page_size", 20)))) {
            JsonObject item = mCatalog.getItem(gdNo);
            JsonObject r = SearchApi.searchRecord(item);
            r.addProperty("SHOPPING_TALK_CNT", String.valueOf(talked.get(gdNo)[0]));
            r.addProperty("RECOMMEND_CNT", String.valueOf(talked.get(gdNo)[1]));
            r.addProperty("MONTH_CONTR_CNT", item.get("SOLD_CNT").getAsString());
            list.add(r);
        }
        JsonObject d = new JsonObject();
        d.addProperty("TOTAL_CNT", String.valueOf(found.size()));
        d.add("ITEM_LIST", list);
        return d;
    }

    /**
     * Today's Sale: the time sales, daily deals and group buys running now (each by priority), the premier
     * deals among them (DealPlus) and the Qspecial showrooms on display now (by priority).
     */
    public JsonElement GetShoppingAppTodaysSale(JsonObject req, String auth) throws IOException {
        long now = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        JsonArray plus = new JsonArray();
        String[][] sections = {{"time", "TimeSale"}, {"daily", "DailyDeal"}, {"group", "GroupBuy"}};
        for (String[] section : sections) {
            List<JsonObject> running = new ArrayList<>();
            for (JsonObject item : mCatalog.getItems()) {
                JsonObject deal = item.getAsJsonObject("DEAL");
                if (deal != null && deal.get("TYPE").getAsString().equals(section[0]) && running(deal, now)) {
                    running.add(item);
                }
            }
            running.sort(Comparator.comparingInt((JsonObject i) -> i.getAsJsonObject("DEAL").get("PRIORITY").getAsInt())
                    .thenComparing(i -> i.get("GD_NO").getAsString()));
            JsonArray list = new JsonArray();
            for (JsonObject item : running) {
                JsonObject r = HomeApi.dealRecord(item, now);
                list.add(r);
                if ("Y".equals(OpenApi.str(r, "PREMIER_YN"))) {
                    plus.add(r);
                }
            }
            d.add(section[1], list);
        }
        d.add("DealPlus", plus);
        List<JsonObject> specials = new ArrayList<>();
        long hour = now - now % HOUR;
        for (JsonElement e : mCatalog.read("main_qspecial.json").getAsJsonArray()) {
            JsonObject s = e.getAsJsonObject();
            if (hour + s.get("START_H").getAsLong() * HOUR <= now && now < hour + s.get("END_H").getAsLong() * HOUR) {
                specials.add(s);
            }
        }
        specials.sort(Comparator.comparingInt(s -> s.get("Priority").getAsInt()));
        JsonArray qspecial = new JsonArray();
        for (JsonObject s : specials) {
            JsonObject c = new JsonObject();
            for (String key : new String[]{"Title", "Text", "Action", "IconImage", "Priority"}) {
                c.addProperty(key, s.get(key).getAsString());
            }
            qspecial.add(c);
        }
        d.add("QSpecial", qspecial);
        return d;
    }

    /** The customers who like a post now. */
    public Set<String> likers(String postNo) {
        return mLikes.computeIfAbsent(postNo, k -> ConcurrentHashMap.newKeySet());
    }

    private int likes(JsonObject post) {
        return post.get("LIKES").getAsInt() + likers(post.get("Post_no").getAsString()).size();
    }

    private int postsBy(String penName) {
        int n = 0;
        for (JsonObject p : mPosts) {
            if (p.get("Pen_name").getAsString().equals(penName)) {
                n++;
            }
        }
        return n;
    }

    private JsonObject theme(JsonObject t, long now) {
        JsonObject r = new JsonObject();
        String sid = t.get("SID").getAsString();
        String penName = t.get("PenName").getAsString();
        r.addProperty("SID", sid);
        r.addProperty("Title", t.get("Title").getAsString());
        r.addProperty("Text", t.get("Text").getAsString());
        r.addProperty("PenName", penName);
        r.addProperty("ProfileImage", "http://img.shop.example/img/curator/" + penName.toLowerCase(Locale.US) + ".png");
        r.addProperty("ProfileURL", "/gmkt.inc/Mobile/ShoppingTalk/Curator.aspx?pen_name=" + penName);
        r.addProperty("ShoppingTalkURL", "/gmkt.inc/Mobile/ShoppingTalk/Theme.aspx?sid=" + sid);
        r.addProperty("DirectURL", "/gmkt.inc/Mobile/ShoppingTalk/Theme.aspx?sid=" + sid);
        r.addProperty("SlotNo", sid);
        r.addProperty("BannerOrient", t.get("ORIENT").getAsString());
        r.addProperty("ImageSize", "ver".equals(t.get("ORIENT").getAsString()) ? "400x600" : "600x400");
        r.addProperty("CategoryGroup", t.get("CATEGORY").getAsString());
        r.addProperty("TotalPageView", t.get("VIEWS").getAsString());
        r.addProperty("SpecialLikeCount", t.get("LIKES").getAsString());
        r.addProperty("ShareCount", t.get("SHARES").getAsString());
        r.addProperty("SpecialRegDate", date(now - t.get("REG_DAYS_AGO").getAsInt() * DAY));
        JsonArray goods = t.getAsJsonArray("GOODS");
        r.addProperty("ImageBanner1", mCatalog.getItem(goods.get(0).getAsString()).get("IMG").getAsString());
        for (int i = 0; i < goods.size() && i < 3; i++) {
            r.add("GoodsItem" + (i + 1), SearchApi.searchRecord(mCatalog.getItem(goods.get(i).getAsString())));
        }
        return r;
    }

    private boolean matches(JsonObject withGoods, String keyword, String... texts) {
        for (String text : texts) {
            if (text.toLowerCase(Locale.US).contains(keyword)) {
                return true;
            }
        }
        for (JsonElement g : withGoods.getAsJsonArray("GOODS")) {
            if (mCatalog.getItem(g.getAsString()).get("GD_NM").getAsString().toLowerCase(Locale.US).contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private List<JsonObject> tickets(JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject t : mTickets) {
            if (t.get("CUST_NO").getAsString().equals(user.get("CUST_NO").getAsString())) {
                list.add(t);
            }
        }
        return list;
    }

    private static boolean inCtg(JsonObject post, String ctg) {
        return ctg.isEmpty() || "0".equals(ctg) || post.get("CTG").getAsString().equals(ctg);
    }

    private static boolean running(JsonObject deal, long now) {
        long hour = now - now % HOUR;
        return hour + deal.get("START_H").getAsLong() * HOUR <= now && now < hour + deal.get("END_H").getAsLong() * HOUR;
    }

    private static long issued(JsonObject ticket, long now) {
        return now - ticket.get("issued_days_ago").getAsInt() * DAY;
    }

    private static long expires(JsonObject ticket, long now) {
        return issued(ticket, now) + ticket.get("valid_days").getAsInt() * DAY;
    }

    private static boolean expired(JsonObject ticket, long now) {
        return expires(ticket, now) < now;
    }

    private static double unitPrice(JsonObject item) {
        return item.get("SELL_PRICE").getAsDouble() - item.get("DISCOUNT_PRICE").getAsDouble();
    }

    private static <T> List<T> page(List<T> list, int pageNo, int pageSize) {
        int from = Math.min(list.size(), (pageNo - 1) * pageSize);
        return Collections.unmodifiableList(list.subList(from, Math.min(list.size(), from + pageSize)));
    }

    private static int intOf(JsonObject req, String key, int defaultValue) {
        try {
            return Integer.parseInt(OpenApi.str(req, key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private static String date(long time) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date(time));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
