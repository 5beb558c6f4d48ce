package net.sytador.standin;

/** Vouchers, Shopping Talk feeds and Today's Sale. */
public class CurationApi {
    private final Catalog mCatalog;

    CurationApi(Catalog catalog) {
        mCatalog = catalog;
    }
}
