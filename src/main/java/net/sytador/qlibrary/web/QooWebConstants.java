/*
 * Holds the names under which both base classes register their two JavaScript bridge objects.
 */
package net.sytador.qlibrary.web;

public class QooWebConstants {

    public static final String QOO_BASIC_BRIDGE_NAME = "sytador";
    public static final String QOO_RETURN_BRIDGE_NAME = "sytador_return";
}
