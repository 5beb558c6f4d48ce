package net.sytador.common;

import android.app.Activity;

/**
 * act is never read, so callers may pass any Activity, even null.
 */
public class ExtLibraryHelper {

    //TnkSession: does nothing in this build
    public static void executeTnkSession(Activity act) {
    }
}
