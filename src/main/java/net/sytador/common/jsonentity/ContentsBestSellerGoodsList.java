package net.sytador.common.jsonentity;

import java.util.ArrayList;

/**
 * Best seller goods of a group (ContentsBestSellerGoodsList contents, SearchItemGroup API).
 */
public class ContentsBestSellerGoodsList extends ArrayList<SytadorSearchAPIResult> {
    /**
     * The subclass gives Gson a concrete list type to parse into.
     */
    private static final long serialVersionUID = 1L;
}
