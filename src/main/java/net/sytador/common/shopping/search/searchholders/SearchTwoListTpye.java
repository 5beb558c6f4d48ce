/*
 * Contract for rows that show two search results side by side, bound separately.
 */
package net.sytador.common.shopping.search.searchholders;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;

public interface SearchTwoListTpye {

    void bindLeft(SytadorSearchAPIResult leftItem);

    void bindRight(SytadorSearchAPIResult rightItem);
}
