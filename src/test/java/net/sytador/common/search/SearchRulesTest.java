/*
 * Checks the search answers that StandInServer's SearchApi computes from the files under
 * stubs/server/data, calling the handler's methods directly with JSON requests. One server is
 * started before the first test and stopped after the last, and every test shares it through sApi.
 * Each test builds a request from name/value pairs, calls SearchItems7 or another handler method,
 * and reduces the answer to goods names (GD_NM), PageInfo counts or the category counts in
 * DumyData. The expected names, orders and numbers are those of that data, so editing the data
 * means editing these expectations.
 */
package net.sytador.common.search;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.sytador.standin.SearchApi;
import net.sytador.standin.StandInServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The rules the search screens rest on, as the stand-in computes them from its goods: keyword, category,
 * price and delivery filters, the sort codes the app's headers send, paging and the counts of PageInfo and
 * DumyData, the group page's top contents and the image searches.
 */
public class SearchRulesTest {
    private static StandInServer sServer;
    private static SearchApi sApi;

    @BeforeClass
    public static void start() throws IOException {
        // Both paths are relative, so the tests must run with the module directory as the working
        // directory.
        sServer = new StandInServer(0, new File("stubs/server/data"), new File("src/main/contents"));
        // Every handler method used below takes the request object and a string, which these tests
        // always pass empty.
        sApi = sServer.getApi().getHandler(SearchApi.class);
    }

    @AfterClass
    public static void stop() {
        sServer.stop();
    }

    @Test
    public void keywordNeedsEveryWordInAnyCaseThenFallsBackToAnyWordUnlessPartialMatchIsOff() {
        // Every word must match, in any case: "SHIRT cotton" leaves only the T-shirt, though the
        // shirt search below finds three goods.
        assertEquals(List.of("Cotton Crew-Neck T-Shirt"), names(search("search_str", "SHIRT cotton")));
        // No goods has "zeppelin", so the all-words rule finds nothing and the any-word fallback
        // returns the goods matching "linen".
        assertEquals(List.of("Striped Linen Blouse"), names(search("search_str", "linen zeppelin")));
        assertEquals(List.of(), names(search("search_str", "linen zeppelin", "partialMatchOnOff", "off")));
        // An empty keyword filters nothing and returns all 37 goods. The paging test relies on
        // this total.
        assertEquals(37, pageInfo(search("search_str", "")).get("TotalSize").getAsInt());
    }

    @Test
    public void categoryPriceAndDeliveryFiltersNarrowTheGoods() {
        // price after discount, both ends kept: 20.00, 25.00, 30.00
        assertEquals(List.of("Striped Linen Blouse", "Floral Midi Dress", "Lace Lingerie Set"),
                names(search("gdlc_cd", "100000001", "min_price", "20", "max_price", "30", "sort_type", "3")));
        // free shipping (FilterDeliveryUtil's first letter)
        assertEquals(List.of("Satin Evening Dress", "Floral Midi Dress", "Lace Lingerie Set", "Cotton Crew-Neck T-Shirt"),
                names(search("gdlc_cd", "100000001", "filterDelivery", "YNNNNANN||||||")));
        // the global tab (sixth letter) keeps the global goods, the tab counts stay those of all
        JsonObject global = search("gdlc_cd", "100000001", "filterDelivery", "NNNNNYNN||||||");
        // Only two of the category's five goods are global.
        assertEquals(List.of("Satin Evening Dress", "Cotton Crew-Neck T-Shirt"), names(global));
        // The tab counts are 5 all, 3 domestic and 2 global (3 + 2 = 5). They are counted before
        // the global tab filter, so they stay those of the whole category.
        assertEquals("5 3 2", pageInfo(global).get("AllItemCount").getAsString() + " "
                + pageInfo(global).get("DomesticItemCount").getAsString() + " " + pageInfo(global).get("GlobalItemCount").getAsString());
        // the ship-from nation after the first bar; store pickup, which no goods offers
        assertEquals(List.of("Floral Midi Dress"), names(search("gdlc_cd", "100000001", "filterDelivery", "NNNNNANN|Japan|||||")));
        // A flag that no goods meets empties the list. It is not ignored.
        assertEquals(List.of(), names(search("gdlc_cd", "100000001", "filterDelivery", "NNNNNANY||||||")));
    }

    @Test
    public void sortCodesOfTheHeaders() {
        // All five goods of category 100000001 appear under each code, so a sort code only
        // reorders and never drops goods.
        assertEquals(List.of("Satin Evening Dress", "Floral Midi Dress", "Lace Lingerie Set", "Striped Linen Blouse", "Cotton Crew-Neck T-Shirt"),
                names(search("gdlc_cd", "100000001", "sort_type", "1")));
        assertEquals(List.of("Cotton Crew-Neck T-Shirt", "Lace Lingerie Set", "Striped Linen Blouse", "Floral Midi Dress", "Satin Evening Dress"),
                names(search("gdlc_cd", "100000001", "sort_type", "2")));
        assertEquals(List.of("Satin Evening Dress", "Lace Lingerie Set", "Floral Midi Dress", "Striped Linen Blouse", "Cotton Crew-Neck T-Shirt"),
                names(search("gdlc_cd", "100000001", "sort_type", "4")));
        // free shipping first, then best selling: the blouse ships for 3.00
        assertEquals("Striped Linen Blouse", names(search("gdlc_cd", "100000001", "sort_type", "7")).get(4));
    }

    @Test
    public void pagesCutTheSortedGoodsAndCountsCoverThemAll() {
        // With 37 goods and pages of 10, pages 1 to 3 are full and page 4 holds 37 - 30 = 7.
        JsonObject last = search("page_size", "10", "page_no", "4");
        assertEquals(7, last.getAsJsonArray("ResultList").size());
        // PageSize is the size asked for (10), not the 7 returned. AllItemCount 37 splits as 25
        // domestic plus 12 global, counted over all matches rather than the page.
        assertEquals("37 10 37 25 12", pageInfo(last).get("TotalSize").getAsString() + " " + pageInfo(last).get("PageSize").getAsString()
                + " " + pageInfo(last).get("AllItemCount").getAsString() + " " + pageInfo(last).get("DomesticItemCount").getAsString()
                + " " + pageInfo(last).get("GlobalItemCount").getAsString());
        // A page past the end comes back empty rather than failing.
        assertEquals(List.of(), names(search("page_size", "10", "page_no", "5")));

        List<String> all = new ArrayList<>();
        for (int page = 1; page <= 4; page++) {
            // Each page must be cut from the same sort_type 3 order. Otherwise the concatenation
            // would show gaps or repeats compared with the unpaged list below.
            all.addAll(names(search("page_size", "10", "page_no", Integer.toString(page), "sort_type", "3")));
        }
        assertEquals(names(search("sort_type", "3")), all);

        JsonObject none = search("search_str", "zeppelin");
        assertEquals(0, none.getAsJsonArray("ResultList").size());
        assertEquals("0 0", pageInfo(none).get("TotalSize").getAsString() + " " + pageInfo(none).get("AllItemCount").getAsString());
        // Even with no match, DumyData still holds its first element, as an empty array.
        assertEquals(0, none.getAsJsonArray("DumyData").get(0).getAsJsonArray().size());
    }

    @Test
    public void subCategoryCountsAreOneLevelBelowTheAskedCategory() {
        // With only a keyword, the counts are per top-level category: one shirt among women's
        // clothing and two among men's.
        assertEquals("100000001 Women's Clothing 1, 100000002 Men's Clothing 2", counts(search("search_str", "shirt")));
        // With gdlc_cd given, the counts drop one level: 2 tops + 3 dresses = the category's five
        // goods.
        assertEquals("200000001 Tops 2, 200000002 Dresses 3", counts(search("gdlc_cd", "100000001")));
        // Adding gdmc_cd drops them one more level, to the three dresses.
        assertEquals("300000003 Casual Dresses 1, 300000004 Party Dresses 2", counts(search("gdlc_cd", "100000001", "gdmc_cd", "200000002")));
        // in a small category, its siblings are listed too
        JsonObject party = search("gdlc_cd", "100000001", "gdmc_cd", "200000002", "gdsc_cd", "300000004");
        assertEquals(List.of("Satin Evening Dress", "Lace Lingerie Set"), names(party));
        // At the lowest level asked, the counts stay the siblings under gdmc_cd and do not go a
        // level deeper.
        assertEquals("300000003 Casual Dresses 1, 300000004 Party Dresses 2", counts(party));
    }

    @Test
    public void topContentsCarryTheBrandsDealsAndImageClassesOfTheCategory() {
        JsonObject group = sApi.GetCategoryTopContents(request("group_code", "1"), "").getAsJsonObject();
        assertEquals(List.of("Rubber Flip-Flops", "Lightweight Running Shoes", "Floral Midi Dress"), names(group.getAsJsonArray("DailyDealList")));
        assertEquals(List.of("Classic Canvas Sneakers", "Satin Evening Dress"), names(group.getAsJsonArray("GroupBuyList")));
        assertEquals(5, group.getAsJsonArray("BrandZoneList").size());
        // Without gdlc_cd the group answer has no image classes. The women's category below has
        // them.
        assertEquals(0, group.getAsJsonArray("ImageClassList").size());

        // a group page without best sellers contents asks for the group's best sellers
        List<String> bestSellers = names(sApi.SearchItemGroup(request("group_code", "1"), "").getAsJsonArray());
        assertEquals(13, bestSellers.size());
        assertEquals("Cushioned Slides", bestSellers.get(0));

        JsonObject womens = sApi.GetCategoryTopContents(request("group_code", "1", "gdlc_cd", "100000001"), "").getAsJsonObject();
        JsonArray classes = womens.getAsJsonArray("ImageClassList");
        assertEquals("Tops", classes.get(0).getAsJsonObject().get("CLASS_NAME").getAsString());
        JsonObject tShirts = classes.get(0).getAsJsonObject().getAsJsonArray("IMAGE_LIST").get(0).getAsJsonObject();
        // This keyword is what the next request sends as choice_no.
        assertEquals("T-Shirts", tShirts.get("RELATED_KEYWORDS").getAsString());

        // the goods of the class the user picks
        JsonObject picked = sApi.CategoryImageSearchAll(request("gdlc_cd", "100000001", "choice_no", "T-Shirts", "page_no", "1",
                "page_size", "100"), "").getAsJsonObject();
        assertEquals(List.of("Cotton Crew-Neck T-Shirt"), names(picked.getAsJsonArray("ImageResult")));
        // TotalSize comes back as the string "1" and matches the single goods listed.
        assertEquals("1", picked.getAsJsonObject("PageInfo").get("TotalSize").getAsString());
    }

    @Test
    public void imageSearchFindsTheChosenGroupOnlyForAPicture() {
        JsonObject found = sApi.GetImageSearchList(request("group_code", "2", "page_no", "1", "page_size", "5",
                "image_url", "http://dp.images.example/image_search_temp/1.jpg"), "").getAsJsonObject();
        // Page 1 of size 5 out of 12 matches is full.
        assertEquals(5, found.getAsJsonArray("ImageResult").size());
        assertEquals("12 1", found.getAsJsonObject("PageInfo").get("TotalSize").getAsString() + " "
                + found.getAsJsonObject("PageInfo").get("CurPage").getAsString());

        // With an empty image_url the search finds nothing, even for the same group and page.
        JsonObject none = sApi.GetImageSearchList(request("group_code", "2", "page_no", "1", "page_size", "5", "image_url", ""), "").getAsJsonObject();
        assertEquals("0", none.getAsJsonObject("PageInfo").get("TotalSize").getAsString());
    }

    private static JsonObject search(String... params) {
        // All search-list tests go through SearchItems7, so its request keys are the ones the
        // other tests vary.
        return sApi.SearchItems7(request(params), "").getAsJsonObject();
    }

    /**
     * Arguments must come in name/value pairs. With an odd count, params[i + 1] runs past the end
     * and throws ArrayIndexOutOfBoundsException. A repeated name keeps its last value, because
     * addProperty replaces the property.
     */
    private static JsonObject request(String... params) {
        JsonObject req = new JsonObject();
        for (int i = 0; i < params.length; i += 2) {
            req.addProperty(params[i], params[i + 1]);
        }
        return req;
    }

    private static JsonObject pageInfo(JsonObject d) {
        // Returns null when the answer has no PageInfo, and the callers' get calls would then
        // throw.
        return d.getAsJsonObject("PageInfo");
    }

    private static List<String> names(JsonObject d) {
        return names(d.getAsJsonArray("ResultList"));
    }

    /**
     * Keeps the answer's order, which the sort and paging assertions depend on. A record without
     * GD_NM makes get return null and the call throw.
     */
    private static List<String> names(JsonArray records) {
        List<String> names = new ArrayList<>();
        for (JsonElement e : records) {
            names.add(e.getAsJsonObject().get("GD_NM").getAsString());
        }
        return names;
    }

    /**
     * Formats each entry of DumyData's first array as "code name count", joined by ", ". An empty
     * array gives "", and only the first element of DumyData is read.
     */
    private static String counts(JsonObject d) {
        List<String> counts = new ArrayList<>();
        for (JsonElement e : d.getAsJsonArray("DumyData").get(0).getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            counts.add(c.get("CATEGORY_CODE").getAsString() + " " + c.get("CATEGORY_NAME").getAsString() + " " + c.get("RESULT_COUNT").getAsInt());
        }
        return String.join(", ", counts);
    }
}
