package net.sytador.standin;

import com.google.gson.JsonObject;

/** The main screen: home items and the Time Sale, Daily Deal and Group Buy tabs. */
public class HomeApi {
    private final Catalog mCatalog;

    HomeApi(Catalog catalog) {
        mCatalog = catalog;
    }

    /** A goods record as the deal lists carry it (MobileAppDealItems keys), its deal times taken from the clock. */
    public static JsonObject dealRecord(JsonObject item, long now) {
        JsonObject r = SearchApi.searchRecord(item);
        JsonObject deal = item.getAsJsonObject("DEAL");
        if (deal != null) {
            r.addProperty("PRIORITY", deal.get("PRIORITY").getAsInt());
            r.addProperty("PREMIER_YN", deal.has("PREMIER_YN") ? deal.get("PREMIER_YN").getAsString() : "N");
        }
        return r;
    }
}
