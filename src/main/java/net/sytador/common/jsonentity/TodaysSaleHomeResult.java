/*
 * Lets a top-level JSON array of search results decode directly as a list.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;

public class TodaysSaleHomeResult extends ArrayList<SytadorSearchAPIResult> {
}
