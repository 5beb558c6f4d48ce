package net.sytador.common.main;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.common.utils.QDateUtil;
import net.sytador.standin.HomeApi;
import net.sytador.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The server's rules for the deal tabs, the ones the app's paging and filters rest on: the "More" calls go
 * on after the last priority shown (leaving out only the goods already shown at that priority) or from the
 * count shown; a category keeps its group's deals; the clock decides which deals run and which come next.
 */
public class DealRulesTest {
    /**
     * One hour in milliseconds: 3600 × 1000.
     */
    private static final long HOUR = 3600_000L;

    private StandInServer mServer;
    private HomeApi mDeals;

    @Before
    public void startServer() throws Exception {
        // Relative paths, resolved against the working directory, so the tests must run from the
        // module's root.
        mServer = new StandInServer(0, new File("stubs/server/data"), new File("src/main/contents"));
        mDeals = mServer.getApi().getHandler(HomeApi.class);
    }

    @After
    public void stopServer() {
        // Stopped after every test so the next test starts a new server.
        mServer.stop();
    }

    @Test
    public void moreGoesOnAfterTheLastPriorityLeavingOutOnlyTheGoodsShown() {
        // With a page size of 3 the first page ends on a priority 3 good.
        mDeals.setPageSize(3);
        JsonObject d = mDeals.GetShoppingAppDailyDeal(req("ctg", "0"), null).getAsJsonObject();
        assertEquals(List.of("501000103", "501000109", "502000103"), numbers(d.getAsJsonArray("DailyDealItemList")));
        assertEquals(List.of(1, 2, 3), priorities(d.getAsJsonArray("DailyDealItemList")));

        // Continue after priority 3 with 502000103 already shown: only that good is left out, so
        // the next page begins with 502000107 and then the following priorities.
        JsonObject more = req("ctg", "0");
        more.addProperty("last_priority", "3");
        more.addProperty("last_goods_nos", "502000103,");
        assertEquals(List.of("502000107", "503000101", "503000104"), numbers(mDeals.GetShoppingAppDailyDealMore(more, null).getAsJsonArray()));

        // From priority 2 with nothing listed as shown, the page starts at that priority again, so
        // 501000109 comes back.
        more.addProperty("last_priority", "2");
        more.addProperty("last_goods_nos", "");
        assertEquals(List.of("501000109", "502000103", "502000107"), numbers(mDeals.GetShoppingAppDailyDealMore(more, null).getAsJsonArray()));

        // After priority 8 with 501000111 shown, nothing is left and the answer is an empty array.
        more.addProperty("last_priority", "8");
        more.addProperty("last_goods_nos", "501000111,");
        assertEquals(0, mDeals.GetShoppingAppDailyDealMore(more, null).getAsJsonArray().size());
    }

    @Test
    public void groupBuyCountsAllMatchesAndPagesFromTheStartIndexWithinKeywordAndCategory() {
        mDeals.setPageSize(4);
        JsonObject d = mDeals.GetShoppingAppGroupBuy(req("ctg", "0"), null).getAsJsonObject();
        // ItemCount counts all six matches though the page holds only four.
        assertEquals(6, d.get("ItemCount").getAsInt());
        assertEquals(4, d.getAsJsonArray("GroupBuyItemList").size());
        // Paging from start_index 4 returns the remaining 6 − 4 = 2 goods.
        JsonObject more = req("ctg", "0");
        more.addProperty("page_no", 2);
        more.addProperty("start_index", 4);
        assertEquals(List.of("503000106", "503000108"), numbers(mDeals.GetShoppingAppGroupBuyMore(more, null).getAsJsonArray()));

        JsonObject keyword = req("ctg", "0");
        // A keyword in mixed case still matches exactly one good.
        keyword.addProperty("keyword", "Repair CREAM");
        assertEquals(List.of("502000109"), numbers(mDeals.GetShoppingAppGroupBuy(keyword, null).getAsJsonObject().getAsJsonArray("GroupBuyItemList")));
        // A category with a gdlc_cd narrows the list to two goods.
        JsonObject large = req("ctg", "3");
        large.addProperty("gdlc_cd", "100000007");
        assertEquals(List.of("503000106", "503000108"), numbers(mDeals.GetShoppingAppGroupBuy(large, null).getAsJsonObject().getAsJsonArray("GroupBuyItemList")));
        assertEquals(List.of("501000104", "501000110"), numbers(mDeals.GetShoppingAppGroupBuy(req("ctg", "1"), null).getAsJsonObject().getAsJsonArray("GroupBuyItemList")));
    }

    @Test
    public void theClockDecidesWhichTimeSalesRunAndWhichComeNext() throws Exception {
        // The current time cut down to the whole hour, e.g. 10:42:17 becomes 10:00:00.
        long hour = System.currentTimeMillis() / HOUR * HOUR;
        JsonObject d = mDeals.GetShoppingAppTimeSaleByCtg(req("ctg", "0"), null).getAsJsonObject();
        assertEquals(List.of("501000101", "502000105", "503000103"), numbers(d.getAsJsonArray("Ongoing")));
        assertEquals(List.of("501000107", "502000101"), numbers(d.getAsJsonArray("Upcoming1")));
        assertEquals(List.of("503000105"), numbers(d.getAsJsonArray("Upcoming2")));
        // The running slot spans from two hours before the hour to three after; the next slot runs
        // from three to six hours after.
        assertEquals(slot(hour - 2 * HOUR, hour + 3 * HOUR), d.get("OngoingTime").getAsString());
        assertEquals(slot(hour + 3 * HOUR, hour + 6 * HOUR), d.get("Upcoming1Time").getAsString());
        // the end time the app's timer counts down to, read as the app reads it
        String end = d.getAsJsonArray("Ongoing").get(0).getAsJsonObject().get("TIME_SALE_END_DT").getAsString();
        // The end time parsed as the app parses it must equal the end of the running slot.
        assertEquals(hour + 3 * HOUR, QDateUtil.getDateByDeviceDefaultTimeZone(end));

        // Category 2 keeps only its own time sales, and Upcoming2 is present but empty.
        JsonObject beauty = mDeals.GetShoppingAppTimeSaleByCtg(req("ctg", "2"), null).getAsJsonObject();
        assertEquals(List.of("502000105"), numbers(beauty.getAsJsonArray("Ongoing")));
        assertEquals(List.of("502000101"), numbers(beauty.getAsJsonArray("Upcoming1")));
        assertEquals(0, beauty.getAsJsonArray("Upcoming2").size());

        // The home answer shows the same running time sales and orders the showrooms by this SeqNo
        // sequence.
        JsonObject home = mDeals.GetShoppingAppMainItem(new JsonObject(), null).getAsJsonObject();
        assertEquals(List.of("501000101", "502000105", "503000103"), numbers(home.getAsJsonArray("TimeSale")));
        List<String> showrooms = new ArrayList<>();
        for (JsonElement e : home.getAsJsonArray("QSpecialPlus")) {
            showrooms.add(e.getAsJsonObject().get("SeqNo").getAsString());
        }
        assertEquals(List.of("2", "1", "3"), showrooms);
    }

    /**
     * Formats both ends in the default time zone as "HH:mm ~ HH:mm", e.g. "08:00 ~ 13:00".
     */
    private static String slot(long start, long end) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        return f.format(new Date(start)) + " ~ " + f.format(new Date(end));
    }

    /**
     * A request with a single string property; callers add any others.
     */
    private static JsonObject req(String key, String value) {
        JsonObject req = new JsonObject();
        req.addProperty(key, value);
        return req;
    }

    /**
     * The GD_NO of each item in order; every item must carry one.
     */
    private static List<String> numbers(JsonArray items) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e.getAsJsonObject().get("GD_NO").getAsString());
        }
        return list;
    }

    /**
     * Each item's PRIORITY as an int, in order.
     */
    private static List<Integer> priorities(JsonArray items) {
        List<Integer> list = new ArrayList<>();
        for (JsonElement e : items) {
            list.add(e.getAsJsonObject().get("PRIORITY").getAsInt());
        }
        return list;
    }
}
