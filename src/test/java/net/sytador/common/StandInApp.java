package net.sytador.common;

import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.standin.StandInServer;

import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;

/**
 * The app as the tests start it: the stand-in server runs on this machine, and the app's own test
 * settings (currentTestApi / currentTestUrl, as TestApiChangeActivity and TestUrlChangeActivity save
 * them) point at it before CommApplication starts. Like a phone without Google Play services, the
 * host binds no advertising-id service (the Facebook SDK asks for one).
 */
public class StandInApp extends CommApplication {
    /**
     * Created on first use and kept in a static field; later calls return the same server.
     */
    private static StandInServer sServer;

    public static StandInServer server() {
        if (sServer == null) {
            try {
                sServer = new StandInServer(0, new File("stubs/server/data"), new File("src/main/contents"));
                sServer.listenAlsoOn(80);
            } catch (IOException e) {
                // Startup failure becomes unchecked, so server() can be used in expressions
                // without a throws clause.
                throw new IllegalStateException(e);
            }
        }
        return sServer;
    }

    @Override
    public void onCreate() {
        // Binding to this action fails, as on a phone without Google Play services.
        Shadows.shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Both settings must be saved before super.onCreate(), so CommApplication starts with the
        // server's addresses.
        PreferenceManager.getInstance(this).setCurrentTestApi(server().getApiUrl());
        PreferenceManager.getInstance(this).setCurrentTestUrl(server().getWebUrl());
        super.onCreate();
    }
}
