package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TreeSet;

/**
 * The main screen: home items and the Time Sale, Daily Deal and Group Buy tabs.
 * <p>
 * Deals come from the goods' "DEAL" (TYPE time / daily / group, PRIORITY, PREMIER_YN, START_H and END_H in hours
 * from the start of the current hour). A deal runs while the clock is inside its window. Lists are filtered by
 * category (ctg "0" = all, else the group code), ordered by priority then goods number, and handed out a page at
 * a time: the first call gives the first page, the "More" calls go on after last_priority / last_goods_nos
 * (Time Sale, Daily Deal) or from start_index (Group Buy).
 */
public class HomeApi {
    /** The page size the app assumes (DailyDealDataHelper, TimeSaleInfo's default). */
    public static final int PAGE_SIZE = 150;

    private static final String GMT_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS'Z'";
    private static final long HOUR = 3600_000L;

    private final Catalog mCatalog;
    private volatile int mPageSize = PAGE_SIZE;

    HomeApi(Catalog catalog) {
        mCatalog = catalog;
    }

    /** A smaller page, as a test's own call may ask for; the data set has fewer goods than one real page. */
    public void setPageSize(int pageSize) {
        mPageSize = pageSize;
    }

    /** A goods record as the deal lists carry it (MobileAppDealItems keys), its deal times taken from the clock. */
    public static JsonObject dealRecord(JsonObject item, long now) {
        JsonObject r = SearchApi.searchRecord(item);
        for (String key : new String[]{"M3_IMG_URL", "M4_IMG_URL", "S_IMG_URL", "M_IMG_URL", "L_IMG_URL", "M2_IMG_URL"}) {
            r.add(key, item.get("IMG"));
        }
        if (item.has("BRAND_NM")) {
            r.add("BRAND_NM", item.get("BRAND_NM"));
        }
        JsonObject deal = item.getAsJsonObject("DEAL");
        if (deal != null) {
            r.addProperty("PRIORITY", deal.get("PRIORITY").getAsInt());
            r.addProperty("PREMIER_YN", deal.has("PREMIER_YN") ? deal.get("PREMIER_YN").getAsString() : "N");
            long start = dealStart(deal, now);
            long end = dealEnd(deal, now);
            r.addProperty("DISPLAY_SDATE", gmt(start));
            r.addProperty("DISPLAY_EDATE", gmt(end));
            double sell = item.get("SELL_PRICE").getAsDouble();
            String type = deal.get("TYPE").getAsString();
            if ("time".equals(type)) {
                double dealPrice = deal.get("DEAL_PRICE").getAsDouble();
                r.addProperty("TIME_SALE_START_DT", gmt(start));
                r.addProperty("TIME_SALE_END_DT", gmt(end));
                r.addProperty("TIME_SALE_TIME_ZONE", clock(start) + " ~ " + clock(end));
                r.addProperty("TIME_SALE_TIME_ZONE_START_DT", gmt(start));
                r.addProperty("TIME_SALE_TIME_ZONE_END_DT", gmt(end));
                r.addProperty("TIME_SALE_LIMIT_CNT", deal.get("LIMIT_CNT").getAsString());
                r.addProperty("TIME_SALE_LIMIT_REMAIN_CNT", deal.get("REMAIN_CNT").getAsString());
                r.addProperty("TIME_SALE_DISCOUNT_PRICE", money(sell - dealPrice));
                r.addProperty("CAL_DISCOUNT_PRICE", money(sell - dealPrice));
                r.addProperty("FINAL_PRICE", money(dealPrice));
                r.addProperty("CAL_SOLD_OUT_YN", deal.get("REMAIN_CNT").getAsInt() == 0 ? "Y" : "N");
            } else if ("group".equals(type)) {
                double groupPrice = deal.get("GROUP_PRICE").getAsDouble();
                r.addProperty("GROUP_PRICE", money(groupPrice));
                r.addProperty("GROUP_PRICE_MIN_QTY", deal.get("MIN_QTY").getAsString());
                r.addProperty("GROUP_PRICE_MAX_QTY", deal.get("MAX_QTY").getAsString());
                r.addProperty("GROUP_PRICE_NOW_QTY", deal.get("NOW_QTY").getAsString());
                r.addProperty("GROUP_DEALS_ON_YN", deal.get("NOW_QTY").getAsInt() >= deal.get("MIN_QTY").getAsInt() ? "Y" : "N");
                r.addProperty("CAL_DISCOUNT_PRICE", money(sell - groupPrice));
                r.addProperty("FINAL_PRICE", money(groupPrice));
            }
        }
        return r;
    }

    /** Home: the time sales running now (search records) and the Qspecial showrooms on display now. */
    public JsonElement GetShoppingAppMainItem(JsonObject req, String auth) throws IOException {
        long now = System.currentTimeMillis();
        JsonArray timeSale = new JsonArray();
        for (JsonObject item : deals("time", "0", now)) {
            if (running(item, now)) {
                timeSale.add(dealRecord(item, now));
            }
        }
        List<JsonObject> specials = new ArrayList<>();
        long hour = hourStart(now);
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
            for (String key : new String[]{"SeqNo", "Title", "Text", "Action", "IconImage", "Priority"}) {
                if (s.has(key)) {
                    c.addProperty(key, s.get(key).getAsString());
                }
            }
            qspecial.add(c);
        }
        JsonObject d = new JsonObject();
        d.add("TimeSale", timeSale);
        d.add("QSpecialPlus", qspecial);
        return d;
    }

    /** Time Sale: the running slot (first page) and the next two slots, with their times. */
    public JsonElement GetShoppingAppTimeSaleByCtg(JsonObject req, String auth) {
        long now = System.currentTimeMillis();
        String ctg = ctg(req);
        List<JsonObject> ongoing = new ArrayList<>();
        long ongoingStart = Long.MAX_VALUE;
        long ongoingEnd = Long.MIN_VALUE;
        TreeSet<Long> nextStarts = new TreeSet<>();
        for (JsonObject item : deals("time", "0", now)) {
            JsonObject deal = item.getAsJsonObject("DEAL");
            long start = dealStart(deal, now);
            if (running(item, now)) {
                ongoingStart = Math.min(ongoingStart, start);
                ongoingEnd = Math.max(ongoingEnd, dealEnd(deal, now));
                if (inCtg(item, ctg)) {
                    ongoing.add(item);
                }
            } else if (start > now) {
                nextStarts.add(start);
            }
        }
        Long upcoming1 = nextStarts.isEmpty() ? null : nextStarts.first();
        Long upcoming2 = upcoming1 == null ? null : nextStarts.higher(upcoming1);
        int pageSize = mPageSize;
        JsonObject d = new JsonObject();
        d.addProperty("OngoingTime", ongoingStart == Long.MAX_VALUE ? "" : clock(ongoingStart) + " ~ " + clock(ongoingEnd));
        d.addProperty("Upcoming1Time", slotTime(upcoming1, now));
        d.addProperty("Upcoming2Time", slotTime(upcoming2, now));
        d.addProperty("PageSize", Integer.toString(pageSize));
        d.addProperty("TotalPageCount", Integer.toString((ongoing.size() + pageSize - 1) / pageSize));
        d.add("Ongoing", records(ongoing.subList(0, Math.min(pageSize, ongoing.size())), now));
        d.add("Upcoming1", records(startingAt(upcoming1, ctg, now), now));
        d.add("Upcoming2", records(startingAt(upcoming2, ctg, now), now));
        d.add("BottomBannerList", new JsonArray());
        return d;
    }

    public JsonElement GetShoppingAppTimeSaleByCtgMore(JsonObject req, String auth) {
        long now = System.currentTimeMillis();
        List<JsonObject> running = new ArrayList<>();
        for (JsonObject item : deals("time", ctg(req), now)) {
            if (running(item, now)) {
                running.add(item);
            }
        }
        return records(after(running, req), now);
    }

    /** Daily Deal: the running daily deals of the category, premier ones first by their priority. */
    public JsonElement GetShoppingAppDailyDeal(JsonObject req, String auth) {
        long now = System.currentTimeMillis();
        List<JsonObject> running = runningDeals("daily", ctg(req), now);
        JsonObject d = new JsonObject();
        d.add("DailyDealItemList", records(running.subList(0, Math.min(mPageSize, running.size())), now));
        d.add("TopBannerList", new JsonArray());
        d.add("BottomBannerList", new JsonArray());
        return d;
    }

    public JsonElement GetShoppingAppDailyDealMore(JsonObject req, String auth) {
        long now = System.currentTimeMillis();
        return records(after(runningDeals("daily", ctg(req), now), req), now);
    }

    /** Group Buy: premier group deals apart, the others a page at a time; keyword and large category narrow them. */
    public JsonElement GetShoppingAppGroupBuy(JsonObject req, String auth) {
        long now = System.currentTimeMillis();
        List<JsonObject> plus = new ArrayList<>();
        List<JsonObject> normal = new ArrayList<>();
        for (JsonObject item : groupBuys(req, now)) {
            JsonObject deal = item.getAsJsonObject("DEAL");
            if (deal.has("PREMIER_YN") && "Y".equals(deal.get("PREMIER_YN").getAsString())) {
                plus.add(item);
            } else {
                normal.add(item);
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("KeywordBanner", "");
        d.addProperty("KeywordBannerLandingURL", "");
        d.addProperty("ItemCount", normal.size());
        d.add("GroupBuyItemList", records(normal.subList(0, Math.min(mPageSize, normal.size())), now));
        d.add("GroupBuyPlusItemList", records(plus, now));
        d.add("TopBannerList", new JsonArray());
        d.add("BottomBannerList", new JsonArray());
        return d;
    }

    public JsonElement GetShoppingAppGroupBuyMore(JsonObject req, String auth) {
        long now = System.currentTimeMillis();
        List<JsonObject> normal = new ArrayList<>();
        for (JsonObject item : groupBuys(req, now)) {
            JsonObject deal = item.getAsJsonObject("DEAL");
            if (!(deal.has("PREMIER_YN") && "Y".equals(deal.get("PREMIER_YN").getAsString()))) {
                normal.add(item);
            }
        }
        int start = Math.max(0, Math.min(normal.size(), req.has("start_index") ? req.get("start_index").getAsInt() : 0));
        return records(normal.subList(start, Math.min(normal.size(), start + mPageSize)), now);
    }

    private List<JsonObject> groupBuys(JsonObject req, long now) {
        String keyword = OpenApi.str(req, "keyword").trim().toLowerCase(Locale.ROOT);
        String gdlc = OpenApi.str(req, "gdlc_cd");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : runningDeals("group", ctg(req), now)) {
            if ((keyword.isEmpty() || item.get("GD_NM").getAsString().toLowerCase(Locale.ROOT).contains(keyword))
                    && (gdlc.isEmpty() || gdlc.equals(item.get("GDLC_CD").getAsString()))) {
                list.add(item);
            }
        }
        return list;
    }

    /** The items after the last page the app holds: priorities below last_priority and the listed goods were shown. */
    private List<JsonObject> after(List<JsonObject> list, JsonObject req) {
        String last = OpenApi.str(req, "last_priority");
        int lastPriority = last.isEmpty() ? Integer.MIN_VALUE : Integer.parseInt(last);
        List<String> shown = Arrays.asList(OpenApi.str(req, "last_goods_nos").split(","));
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject item : list) {
            int priority = item.getAsJsonObject("DEAL").get("PRIORITY").getAsInt();
            if (priority > lastPriority || (priority == lastPriority && !shown.contains(item.get("GD_NO").getAsString()))) {
                rest.add(item);
            }
        }
        return rest.subList(0, Math.min(mPageSize, rest.size()));
    }

    private List<JsonObject> runningDeals(String type, String ctg, long now) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : deals(type, ctg, now)) {
            if (running(item, now)) {
                list.add(item);
            }
        }
        return list;
    }

    private List<JsonObject> startingAt(Long start, String ctg, long now) {
        List<JsonObject> list = new ArrayList<>();
        if (start != null) {
            for (JsonObject item : deals("time", ctg, now)) {
                if (dealStart(item.getAsJsonObject("DEAL"), now) == start) {
                    list.add(item);
                }
            }
        }
        return list;
    }

    /** The goods with a deal of the type in the category, by priority then goods number. */
    private List<JsonObject> deals(String type, String ctg, long now) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject item : mCatalog.getItems()) {
            JsonObject deal = item.getAsJsonObject("DEAL");
            if (deal != null && type.equals(deal.get("TYPE").getAsString()) && inCtg(item, ctg)) {
                list.add(item);
            }
        }
        list.sort(Comparator.<JsonObject>comparingInt(i -> i.getAsJsonObject("DEAL").get("PRIORITY").getAsInt())
                .thenComparing(i -> i.get("GD_NO").getAsString()));
        return list;
    }

    private static boolean inCtg(JsonObject item, String ctg) {
        return ctg.isEmpty() || "0".equals(ctg) || ctg.equals(item.get("GROUP_CODE").getAsString());
    }

    private static String ctg(JsonObject req) {
        return OpenApi.str(req, "ctg");
    }

    private static boolean running(JsonObject item, long now) {
        JsonObject deal = item.getAsJsonObject("DEAL");
        return dealStart(deal, now) <= now && now < dealEnd(deal, now);
    }

    private static JsonArray records(List<JsonObject> items, long now) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(dealRecord(item, now));
        }
        return array;
    }

    private static long hourStart(long now) {
        return now - now % HOUR;
    }

    private static long dealStart(JsonObject deal, long now) {
        return hourStart(now) + deal.get("START_H").getAsLong() * HOUR;
    }

    private static long dealEnd(JsonObject deal, long now) {
        return hourStart(now) + deal.get("END_H").getAsLong() * HOUR;
    }

    private String slotTime(Long start, long now) {
        if (start == null) {
            return "";
        }
        long end = start;
        for (JsonObject item : deals("time", "0", now)) {
            JsonObject deal = item.getAsJsonObject("DEAL");
            if (dealStart(deal, now) == start) {
                end = Math.max(end, dealEnd(deal, now));
            }
        }
        return clock(start) + " ~ " + clock(end);
    }

    /** A time as the app parses it (QDateUtil: GMT, seven fraction digits). */
    static String gmt(long time) {
        SimpleDateFormat f = new SimpleDateFormat(GMT_FORMAT, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date(time - time % 1000));
    }

    /** A time of day as the tabs show it, in the server's time zone. */
    private static String clock(long time) {
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    private static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }
}
