/*
 * A list of TopMenuData lists, matching a JSON array of arrays of menu entries.
 */
package net.sytador.common.shopping.curation.data;

import java.util.ArrayList;

public class TopMenuDataList extends ArrayList<TopMenuData> {

    public TopMenuDataList() {

    }
}
