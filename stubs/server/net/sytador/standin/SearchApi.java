package net.sytador.standin;

/** Keyword and category search, group pages and image search. */
public class SearchApi {
    private final Catalog mCatalog;

    SearchApi(Catalog catalog) {
        mCatalog = catalog;
    }
}
