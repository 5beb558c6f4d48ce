/*
 * A single callback carrying the tapped category as a string, which PostRecyclerAdapter parses
 * into an int.
 */
package net.sytador.common.shopping.curation;

public interface CurationTabItemClickListener {
    void onClick(final String category);
}
