/*
 * List of best seller group tabs, read from a JSON array.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Group tabs of the best seller screen (ContentsBestSellerSideMenu2 contents).
 */
public class ContentsBestSellerSideMenuDataList extends ArrayList<ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData> {
    private static final long serialVersionUID = 1L;

    /**
     * Public fields are named exactly like the JSON keys, so Gson maps them without annotations;
     * every value, SeqNo included, stays a string.
     */
    public static class ContentsBestSellerSideMenuData {
        public String SeqNo;
        public String Title;
        public String Action;
        public String IconImage;
        public String IconImage3;
    }
}
