package net.sytador.common.utils;

import android.view.View;

public interface PageWritable {
    String OLD_BEST_SELLER_HEADER = "qoo10h://bestseller";
    String OLD_QBOX_HEADER = "qoo10h://qbox";
    String OLD_TODAYS_SALE_HEADER = "qoo10h://todayssale";
    String OLD_CATEGORY_HEADER = "qoo10h://category";
    String OLD_SEARCH_CATEGORY_HEADER = "qoo10h://searchcategory?";
    String OLD_SEARCH_GROUP_CATEGORY_HEADER = "qoo10h://searchcategorygroup?";
    String OLD_SEARCH_IMAGE_HEADER = "qoo10h://searchimage?";
    String OLD_SEARCH_TOTAL_HEADER = "qoo10h://searchtotal?";
    String OLD_FLIER_LIST_HEADER = "qoo10h://flierItemList?";

    /**
     * get page name
     *
     * @return string
     */
    String getPageTitle();

    /**
     * get page uri
     *
     * @return string
     */
    String getPageUri();

    /**
     * get Page container view
     * @return view
     */
    View getPageContainer();

}
