package net.sytador.standin;

import com.google.gson.JsonObject;

/** Keyword and category search, group pages and image search. */
public class SearchApi {
    private final Catalog mCatalog;

    SearchApi(Catalog catalog) {
        mCatalog = catalog;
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
}
