package net.sytador.standin;

/** The main screen: home items and the Time Sale, Daily Deal and Group Buy tabs. */
public class HomeApi {
    private final Catalog mCatalog;

    HomeApi(Catalog catalog) {
        mCatalog = catalog;
    }
}
