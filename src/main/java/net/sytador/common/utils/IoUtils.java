/*
 * Copies a stream through a fixed buffer, and closes streams while ignoring errors.
 */
package net.sytador.common.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 스트림 복사/닫기 도우미.
 */
public class IoUtils {
    private static final int BUFFER_SIZE = 32 * 1024;

    private IoUtils() {
    }

    public static void copyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int count;
        // Writes only the bytes each read returned; the loop ends at -1, and neither stream is
        // closed here.
        while ((count = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
            os.write(buffer, 0, count);
        }
        os.flush();
    }

    /**
     * Null is ignored and close errors are swallowed.
     */
    public static void closeSilently(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
