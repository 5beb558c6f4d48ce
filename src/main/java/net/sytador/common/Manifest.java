/*
 * Custom C2D_MESSAGE permission name, nested as Manifest.permission like Android's own.
 */
package net.sytador.common;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "net.sytador.common.hub.permission.C2D_MESSAGE";
    }
}
