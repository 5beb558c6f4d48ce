/*
 * Offers static Android-style logging entry points (e, d, w, i, v) whose bodies are all empty, so
 * calls compile and run but nothing reaches logcat or any file.
 */
package net.sytador.qlibrary.Log;

/**
 * 더 이상 사용하지 않는 로그 클래스. 모든 메서드는 아무 동작도 하지 않는다.
 */
@Deprecated
public class QLog {

    public static void e(String tag, String msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void e(String tag, String msg, Throwable t) {
    }

    public static void d(String tag, String msg, Throwable t) {
    }

    public static void w(String tag, String msg, Throwable t) {
    }

    public static void i(String tag, String msg, Throwable t) {
    }

    public static void v(String tag, String msg, Throwable t) {
    }

    /**
     * The filter argument is ignored like every other; these filter overloads exist for e, d, w
     * and i, with no v variant.
     */
    public static void e(String tag, String filter, String msg) {
    }

    public static void d(String tag, String filter, String msg) {
    }

    public static void w(String tag, String filter, String msg) {
    }

    public static void i(String tag, String filter, String msg) {
    }
}
