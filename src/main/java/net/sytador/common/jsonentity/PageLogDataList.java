/*
 * Gives a list of PageLogData its own named type without adding behavior.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;

public class PageLogDataList extends ArrayList<PageLogData> {
}
