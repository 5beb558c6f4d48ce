package net.sytador.standin;

/** Login keys, account counts, third-party app info, goods images and the image upload. */
public class AccountApi {
    private final Catalog mCatalog;

    AccountApi(Catalog catalog) {
        mCatalog = catalog;
    }
}
