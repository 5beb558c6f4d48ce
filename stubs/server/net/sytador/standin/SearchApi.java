package net.sytador.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keyword and category search, group pages and image search, computed from the goods (items.json) and the
 * names of their categories and brands (search_names.json).
 * <p>
 * A search matches the keyword (every word a case-insensitive substring of the goods name; when nothing
 * matches and partialMatchOnOff is "on", any word), the category codes (group_code, gdlc_cd, gdmc_cd,
 * gdsc_cd), the price range (min_price / max_price on the price after discount), the brand and the delivery
 * filter the app builds (FilterDeliveryUtil: "YNNNN" free shipping, 6th letter A all / N domestic / Y global,
 * 8th Y store pickup, 10th Y bargain, then "|nation|quick|"). Results are sorted by sort_type (1 best
 * selling, 2 newly listed, 3 lowest price, 4 highest price, 6 store pickup first, 7 free shipping first, the
 * codes the sort headers send; ties by best selling) and handed out by page_no / page_size.
 */
public class SearchApi {
    private final Catalog mCatalog;
    private final JsonObject mCategoryNames;
    private final JsonObject mBrandNos;

    SearchApi(Catalog catalog) {
        mCatalog = catalog;
        try {
            JsonObject names = catalog.read("search_names.json").getAsJsonObject();
            mCategoryNames = names.getAsJsonObject("categories");
            mBrandNos = names.getAsJsonObject("brands");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A goods record as search results carry it (SytadorSearchAPIResult keys). */
    public static JsonObject searchRecord(JsonObject item) {
        JsonObject r = new JsonObject();
        for (String key : new String[]{"GD_NO", "GD_NM", "RETAIL_PRICE", "SELL_PRICE", "DISCOUNT_PRICE", "DELIVERY_FEE",
                "DELIVERY_FLAG", "GOODS_AVG_POINT", "REVIEW_CNT", "SOLD_CNT", "ADULT_GOODS_YN", "GLOBAL_YN",
                "SHIP_FROM_NATION", "SHIP_FROM_NATION_CODE", "GDLC_CD", "GDMC_CD", "GDSC_CD"}) {
            if (item.has(key)) {
                r.add(key, item.get(key));
            }
        }
        double sell = item.get("SELL_PRICE").getAsDouble();
        double discount = item.get("DISCOUNT_PRICE").getAsDouble();
        r.addProperty("CAL_SELL_PRICE", item.get("SELL_PRICE").getAsString());
        r.addProperty("CAL_DISCOUNT_PRICE", item.get("DISCOUNT_PRICE").getAsString());
        r.addProperty("FINAL_PRICE", String.format(java.util.Locale.US, "%.2f", sell - discount));
        r.addProperty("CTG", item.get("GROUP_CODE").getAsString());
        r.addProperty("LINK_URL", "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=" + item.get("GD_NO").getAsString());
        for (String key : new String[]{"M_S_IMG_URL", "M4_S_IMG_URL", "M3_S_IMG_URL", "M2_S_IMG_URL", "S_S_IMG_URL", "L_S_IMG_URL"}) {
            r.add(key, item.get("IMG"));
        }
        return r;
    }

    /** Keyword search (search_location SEARCH) and the goods of a category (CATEGORY). */
    public JsonElement SearchItems7(JsonObject req, String auth) {
        Query q = new Query(req, "search_str");
        List<JsonObject> found = new ArrayList<>();
        int domestic = 0;
        int global = 0;
        for (JsonObject item : q.match(mCatalog.getItems(), true)) {
            if (!q.matchesBrand(item) || !q.matchesDelivery(item, false)) {
                continue;
            }
            if ("Y".equals(OpenApi.str(item, "GLOBAL_YN"))) {
                global++;
            } else {
                domestic++;
            }
            if (q.matchesDelivery(item, true)) {
                found.add(item);
            }
        }
        sort(found, OpenApi.str(req, "sort_type"));

        // in a small category, the other small categories of its parent are listed beside it
        List<JsonObject> siblings = found;
        if (!q.mGdsc.isEmpty()) {
            siblings = new ArrayList<>();
            for (JsonObject item : q.match(mCatalog.getItems(), false)) {
                if (q.matchesBrand(item) && q.matchesDelivery(item, true)) {
                    siblings.add(item);
                }
            }
        }

        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("TotalSize", Integer.toString(found.size()));
        pageInfo.addProperty("PageSize", Integer.toString(q.mPageSize));
        pageInfo.addProperty("AllItemCount", Integer.toString(domestic + global));
        pageInfo.addProperty("DomesticItemCount", Integer.toString(domestic));
        pageInfo.addProperty("GlobalItemCount", Integer.toString(global));

        JsonObject expand = new JsonObject();
        expand.add("SearchBrand", brands(found));
        expand.add("SearchShipFromNationList", nations(found));

        JsonObject d = new JsonObject();
        d.add("ResultList", records(q.page(found)));
        d.add("DumyData", subCategories(q, siblings));
        d.add("PageInfo", pageInfo);
        d.add("Expand", expand);
        return d;
    }

    /**
     * The top of a group or category page: its brands (BrandZoneList), the running daily deals and group
     * buys of its goods (DailyDealList, GroupBuyList) and, on a category page, its image classes: one class
     * a sub-category, one image a category below it, with the picture of its best seller (ImageClassList).
     */
    public JsonElement GetCategoryTopContents(JsonObject req, String auth) {
        Query q = new Query(req, "keyword");
        List<JsonObject> found = q.match(mCatalog.getItems(), true);
        sort(found, "1");

        JsonArray brandZone = new JsonArray();
        for (JsonElement e : brands(found)) {
            JsonObject brand = e.getAsJsonObject();
            JsonObject zone = new JsonObject();
            zone.addProperty("SeqNo", Integer.toString(brandZone.size() + 1));
            zone.add("Title", brand.get("BRAND_NM"));
            zone.addProperty("Action", "/gmkt.inc/Mobile/Search/Brand.aspx?brand_no=" + brand.get("BRAND_NO").getAsString());
            zone.add("IconImage", brand.get("LOGO_IMAGE"));
            brandZone.add(zone);
        }

        JsonArray dailyDeals = new JsonArray();
        JsonArray groupBuys = new JsonArray();
        for (JsonObject item : found) {
            JsonObject deal = item.getAsJsonObject("DEAL");
            if (deal != null && deal.get("START_H").getAsInt() <= 0 && deal.get("END_H").getAsInt() > 0) {
                if ("daily".equals(deal.get("TYPE").getAsString())) {
                    dailyDeals.add(searchRecord(item));
                } else if ("group".equals(deal.get("TYPE").getAsString())) {
                    groupBuys.add(searchRecord(item));
                }
            }
        }

        JsonArray imageClasses = new JsonArray();
        if (!q.mGdlc.isEmpty()) {
            String classKey = q.childKey();
            String imageKey = "GDMC_CD".equals(classKey) ? "GDSC_CD" : null;
            Map<String, Map<String, JsonObject>> classes = new TreeMap<>();
            for (JsonObject item : found) {
                String image = imageKey == null ? item.get("GD_NO").getAsString() : item.get(imageKey).getAsString();
                classes.computeIfAbsent(item.get(classKey).getAsString(), k -> new TreeMap<>()).putIfAbsent(image, item);
            }
            for (Map.Entry<String, Map<String, JsonObject>> c : classes.entrySet()) {
                JsonArray images = new JsonArray();
                for (Map.Entry<String, JsonObject> i : c.getValue().entrySet()) {
                    JsonObject image = new JsonObject();
                    image.add("IMG_URL", i.getValue().get("IMG"));
                    image.addProperty("RELATED_KEYWORDS", imageKey == null ? OpenApi.str(i.getValue(), "GD_NM") : name(i.getKey()));
                    image.addProperty("SEARCH_TYPE", "C");
                    image.addProperty("CLASS_NO", i.getKey());
                    image.add("RECOMMEND_GD", i.getValue().get("GD_NO"));
                    images.add(image);
                }
                JsonObject imageClass = new JsonObject();
                imageClass.addProperty("CLASS_NAME", name(c.getKey()));
                imageClass.add("IMAGE_LIST", images);
                imageClasses.add(imageClass);
            }
        }

        JsonObject d = new JsonObject();
        d.add("BrandZoneList", brandZone);
        d.add("DailyDealList", dailyDeals);
        d.add("GroupBuyList", groupBuys);
        d.add("ImageClassList", imageClasses);
        return d;
    }

    /** The best sellers of a group, for a group page whose contents list is empty. */
    public JsonElement SearchItemGroup(JsonObject req, String auth) {
        List<JsonObject> found = new Query(req, "").match(mCatalog.getItems(), true);
        sort(found, "1");
        return records(found);
    }

    /**
     * The goods of a category shown for an image class the user picked (choice_no, the class's related
     * keyword): those of the category below it of that name, or whose name holds it.
     */
    public JsonElement CategoryImageSearchAll(JsonObject req, String auth) {
        Query q = new Query(req, "keyword");
        String choice = OpenApi.str(req, "choice_no").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : q.match(mCatalog.getItems(), true)) {
            if (!choice.isEmpty() && (name(item.get("GDSC_CD").getAsString()).toLowerCase(Locale.ROOT).equals(choice)
                    || item.get("GD_NM").getAsString().toLowerCase(Locale.ROOT).contains(choice))) {
                found.add(item);
            }
        }
        sort(found, "1");
        return imageResult(q, found);
    }

    /**
     * Goods for an uploaded picture (image_url, as the upload answered it) in the group or category the user
     * chose; no picture, no goods. The goods' own pictures carry nothing to compare, so the best sellers of
     * that category come first.
     */
    public JsonElement GetImageSearchList(JsonObject req, String auth) {
        Query q = new Query(req, "keyword");
        List<JsonObject> found = OpenApi.str(req, "image_url").trim().isEmpty()
                ? new ArrayList<JsonObject>() : q.match(mCatalog.getItems(), true);
        sort(found, "1");
        return imageResult(q, found);
    }

    private JsonObject imageResult(Query q, List<JsonObject> found) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("CurPage", Integer.toString(q.mPageNo));
        pageInfo.addProperty("TotalSize", Integer.toString(found.size()));

        JsonObject d = new JsonObject();
        d.add("ImageResult", records(q.page(found)));
        d.add("DumyData", subCategories(q, found));
        d.add("PageInfo", pageInfo);
        return d;
    }

    private static void sort(List<JsonObject> items, String sortType) {
        Comparator<JsonObject> order;
        if ("2".equals(sortType)) {
            order = Comparator.comparingInt(i -> i.get("REG_DAYS_AGO").getAsInt());
        } else if ("3".equals(sortType)) {
            order = Comparator.comparingDouble(SearchApi::price);
        } else if ("4".equals(sortType)) {
            order = Comparator.comparingDouble(i -> -price(i));
        } else {
            order = Comparator.comparingInt(i -> 0);
            if ("6".equals(sortType)) {
                order = Comparator.comparingInt(i -> "Y".equals(OpenApi.str(i, "STORE_PICKUP_YN")) ? 0 : 1);
            } else if ("7".equals(sortType)) {
                order = Comparator.comparingInt(i -> price(i, "DELIVERY_FEE") == 0 ? 0 : 1);
            }
            order = order.thenComparingInt(i -> -i.get("SOLD_CNT").getAsInt());
        }
        items.sort(order.thenComparing(i -> i.get("GD_NO").getAsString()));
    }

    private static double price(JsonObject item) {
        return item.get("SELL_PRICE").getAsDouble() - item.get("DISCOUNT_PRICE").getAsDouble();
    }

    private static JsonArray records(List<JsonObject> items) {
        JsonArray array = new JsonArray();
        for (JsonObject item : items) {
            array.add(searchRecord(item));
        }
        return array;
    }

    private String name(String code) {
        JsonElement name = mCategoryNames.get(code);
        return name == null ? code : name.getAsString();
    }

    /** DumyData: one list, the categories one level below the asked one with their number of goods found. */
    private JsonArray subCategories(Query q, List<JsonObject> found) {
        String key = q.childKey();
        Map<String, Integer> counts = new TreeMap<>();
        for (JsonObject item : found) {
            counts.merge(item.get(key).getAsString(), 1, Integer::sum);
        }
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            JsonObject category = new JsonObject();
            category.addProperty("CATEGORY_CODE", e.getKey());
            category.addProperty("CATEGORY_NAME", name(e.getKey()));
            category.addProperty("RESULT_COUNT", e.getValue());
            list.add(category);
        }
        JsonArray outer = new JsonArray();
        outer.add(list);
        return outer;
    }

    private JsonArray brands(List<JsonObject> found) {
        Map<String, String> brands = new TreeMap<>();
        for (JsonObject item : found) {
            JsonElement no = mBrandNos.get(OpenApi.str(item, "BRAND_NM"));
            if (no != null) {
                brands.put(item.get("BRAND_NM").getAsString(), no.getAsString());
            }
        }
        JsonArray array = new JsonArray();
        for (Map.Entry<String, String> e : brands.entrySet()) {
            JsonObject brand = new JsonObject();
            brand.addProperty("BRAND_NM", e.getKey());
            brand.addProperty("BRAND_NO", e.getValue());
            brand.addProperty("FEATURED_BRAND_YN", "N");
            brand.addProperty("LOGO_IMAGE", "http://img.shop.example/img/brand/" + e.getValue() + ".png");
            array.add(brand);
        }
        return array;
    }

    private static JsonArray nations(List<JsonObject> found) {
        Map<String, JsonObject> nations = new TreeMap<>();
        for (JsonObject item : found) {
            JsonObject nation = nations.computeIfAbsent(item.get("SHIP_FROM_NATION").getAsString(), k -> {
                JsonObject n = new JsonObject();
                n.add("CATEGORY_CODE", item.get("SHIP_FROM_NATION_CODE"));
                n.addProperty("CATEGORY_NAME", k);
                n.addProperty("RESULT_COUNT", 0);
                return n;
            });
            nation.addProperty("RESULT_COUNT", nation.get("RESULT_COUNT").getAsInt() + 1);
        }
        JsonArray array = new JsonArray();
        for (JsonObject nation : nations.values()) {
            array.add(nation);
        }
        return array;
    }

    /** The conditions of one request. */
    private final class Query {
        final String mGroup;
        final String mGdlc;
        final String mGdmc;
        final String mGdsc;
        final String[] mWords;
        final boolean mPartialMatch;
        final double mMinPrice;
        final double mMaxPrice;
        final String mBrandNo;
        final String mFilter;
        final int mPageNo;
        final int mPageSize;

        Query(JsonObject req, String keywordName) {
            mGroup = OpenApi.str(req, "group_code").trim();
            mGdlc = OpenApi.str(req, "gdlc_cd").trim();
            mGdmc = OpenApi.str(req, "gdmc_cd").trim();
            mGdsc = OpenApi.str(req, "gdsc_cd").trim();
            String keyword = keywordName.isEmpty() ? "" : OpenApi.str(req, keywordName).trim().toLowerCase(Locale.ROOT);
            mWords = keyword.isEmpty() ? new String[0] : keyword.split("\\s+");
            mPartialMatch = !"off".equals(OpenApi.str(req, "partialMatchOnOff"));
            mMinPrice = number(OpenApi.str(req, "min_price"), Double.NEGATIVE_INFINITY);
            mMaxPrice = number(OpenApi.str(req, "max_price"), Double.POSITIVE_INFINITY);
            mBrandNo = OpenApi.str(req, "brand_no").trim();
            mFilter = OpenApi.str(req, "filterDelivery");
            mPageNo = Math.max(1, (int) number(OpenApi.str(req, "page_no"), 1));
            mPageSize = Math.max(1, (int) number(OpenApi.str(req, "page_size"), 100));
        }

        /** The goods in the category (its small category too if withGdsc), price range and keyword; group "0" is all. */
        List<JsonObject> match(List<JsonObject> items, boolean withGdsc) {
            List<JsonObject> all = new ArrayList<>();
            List<JsonObject> any = new ArrayList<>();
            for (JsonObject item : items) {
                if (!in(item, "GROUP_CODE", "0".equals(mGroup) ? "" : mGroup) || !in(item, "GDLC_CD", mGdlc)
                        || !in(item, "GDMC_CD", mGdmc) || withGdsc && !in(item, "GDSC_CD", mGdsc)) {
                    continue;
                }
                double price = price(item);
                if (price < mMinPrice || price > mMaxPrice) {
                    continue;
                }
                String name = item.get("GD_NM").getAsString().toLowerCase(Locale.ROOT);
                int hits = 0;
                for (String word : mWords) {
                    hits += name.contains(word) ? 1 : 0;
                }
                if (hits == mWords.length) {
                    all.add(item);
                } else if (hits > 0) {
                    any.add(item);
                }
            }
            return all.isEmpty() && mPartialMatch ? any : all;
        }

        boolean matchesBrand(JsonObject item) {
            JsonElement no = mBrandNos.get(OpenApi.str(item, "BRAND_NM"));
            return mBrandNo.isEmpty() || no != null && no.getAsString().equals(mBrandNo);
        }

        /** The delivery filter; without the domestic / global letter when withGlobal is false (for the tab counts). */
        boolean matchesDelivery(JsonObject item, boolean withGlobal) {
            String[] parts = mFilter.split("\\|", -1);
            String flags = parts[0];
            if (flag(flags, 0) && price(item, "DELIVERY_FEE") != 0) {
                return false;
            }
            if (withGlobal && flags.length() > 5 && flags.charAt(5) != 'A'
                    && !String.valueOf(flags.charAt(5)).equals(OpenApi.str(item, "GLOBAL_YN"))) {
                return false;
            }
            if (flag(flags, 7) && !"Y".equals(OpenApi.str(item, "STORE_PICKUP_YN"))
                    || flag(flags, 9) && !"Y".equals(OpenApi.str(item, "NEGO_YN"))) {
                return false;
            }
            if (parts.length > 1 && !parts[1].isEmpty() && !parts[1].equalsIgnoreCase(OpenApi.str(item, "SHIP_FROM_NATION"))) {
                return false;
            }
            return !(parts.length > 2 && "quick".equals(parts[2]) && !"Y".equals(OpenApi.str(item, "QUICK_YN")));
        }

        /** The key of the level below the deepest code asked (the same level when that is a small category). */
        String childKey() {
            return !mGdmc.isEmpty() || !mGdsc.isEmpty() ? "GDSC_CD" : !mGdlc.isEmpty() ? "GDMC_CD" : "GDLC_CD";
        }

        List<JsonObject> page(List<JsonObject> found) {
            int from = Math.min(found.size(), (mPageNo - 1) * mPageSize);
            return found.subList(from, Math.min(found.size(), from + mPageSize));
        }
    }

    private static boolean in(JsonObject item, String key, String code) {
        return code.isEmpty() || code.equals(OpenApi.str(item, key));
    }

    private static boolean flag(String flags, int index) {
        return flags.length() > index && flags.charAt(index) == 'Y';
    }

    private static double price(JsonObject item, String key) {
        return number(OpenApi.str(item, key), 0);
    }

    private static double number(String value, double empty) {
        try {
            return value.trim().isEmpty() ? empty : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return empty;
        }
    }
}
