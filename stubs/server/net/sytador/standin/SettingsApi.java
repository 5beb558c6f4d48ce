package net.sytador.standin;

/** Push opt-in flags and the flier search. */
public class SettingsApi {
    private final Catalog mCatalog;

    SettingsApi(Catalog catalog) {
        mCatalog = catalog;
    }
}
