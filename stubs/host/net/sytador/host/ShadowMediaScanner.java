package net.sytador.host;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

/**
 * The phone's media scanner, which Robolectric leaves out (its MediaStore provider answers no call). A phone scans
 * the file a camera is asked to write (EXTRA_OUTPUT) into a content URI; here nothing is scanned and the file's own
 * URI goes on to the camera, as on a phone without a media store.
 */
@Implements(MediaStore.class)
public class ShadowMediaScanner {
    @Implementation
    protected static Uri scanFile(ContentResolver resolver, File file) {
        return Uri.fromFile(file);
    }
}
