/*
 * Static image helpers that share no state. They find a temporary file location under the app's
 * external files directory, read a column for a content Uri, and map an EXIF orientation to
 * degrees. They also rotate and downscale bitmaps, pick a decode sample size against the display,
 * and delete a temporary file. rotate recycles its source bitmap when it makes a new one, and
 * calculateBitmapSampleSize closes the stream it opens.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

    public static final int PICK_FROM_CAMERA = 10;
    public static final int PICK_FROM_ALBUM = 11;
    public static final int SEARCH_IMAGE = 12;
    public static final int SEARCH_REFINE_IMAGE = 13;

    public static final String IMAGE_NAME_ORIGIN = "originTemp.jpg";
    public static final String IMAGE_NAME_CROP = "cropTemp.jpg";
    public static final int MAX_RESOLUTION = 720;

    /**
     * 임시 이미지를 저장할 파일 반환
     *
     * @return File
     */
    public static File getReviewTempImageFile(Context context, String fileName) {
        // getExternalFilesDir can return null, and string concatenation would then build a path
        // starting with "null".
        String path = context.getExternalFilesDir(null) + "/Qoo10";
        File saveDir = new File(path);

        if (!saveDir.exists()) {
            // mkdir creates only this last directory level; its result is not checked.
            saveDir.mkdir();
        }

        // An empty .nomedia file tells the Android media scanner not to index the images in this
        // folder.
        String noMediaFilePath = path + "/.nomedia";
        File nomedia = new File(noMediaFilePath);

        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Only the path is built; the image file itself is not created here.
        String strMyImagePath = path + "/" + fileName;
        return new File(strMyImagePath);
    }

    /**
     * Accepts null as a no-op and swallows anything thrown by close, so callers can use it in
     * finally blocks.
     */
    public static void closeSilently(@Nullable Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (Throwable t) {
        }
    }

    public static String getRealPathFromURI(Context context, Uri contentUri) throws SecurityException {
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};

        // Returns null when the query gives no cursor or no rows.
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            String filePath = contentUri.toString();
            int column_index;
            // For Uris with this gallery authority, the DISPLAY_NAME column, a file name, is
            // returned instead of the DATA path. getColumnIndexOrThrow throws if the provider
            // lacks the column.
            if (filePath.startsWith("content://com.google.android.gallery3d"))
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            else
                column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

            res = cursor.getString(column_index);
            cursor.close();
        }
        return res;
    }

    /**
     * Only the three plain rotations are mapped; normal, flipped, transposed and undefined
     * orientations all give 0.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Rotates a bitmap by the specified degree.
     * If a new bitmap is created, the original bitmap is recycled.
     */
    public static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotating about the centre keeps the image centred; createBitmap then sizes the
            // output to fit the rotated bounds.
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
            try {
                Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // After a new bitmap is made, the caller's original is recycled and must not be
                // drawn or used again.
                if (bitmap != b2) {
                    bitmap.recycle();
                    bitmap = b2;
                }
            } catch (OutOfMemoryError ex) {
                // We have no memory to rotate. Return the original bitmap.
            }
        }
        return bitmap;
    }

    /**
     * Scales the longer side down to maxResolution and keeps the aspect ratio; smaller images keep
     * their size. Example: 1440x960 with 720 gives 720x480. A square image goes through the height
     * branch.
     */
    public static Bitmap resize(Bitmap bitmap, float maxResolution) {

        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        if (width > height) {
            if (maxResolution < width) {
                height = height * (maxResolution / width);
                width = maxResolution;
            }
        } else {
            if (maxResolution < height) {
                width = width * (maxResolution / height);
                height = maxResolution;
            }
        }

        // The float sizes are truncated toward zero by the int casts.
        return Bitmap.createScaledBitmap(bitmap, (int) width, (int) height, true);
    }

    public static int calculateBitmapSampleSize(Activity activity, Uri bitmapUri) throws Exception {
        InputStream is = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The first decode reads only the image bounds, without allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            is = activity.getContentResolver().openInputStream(bitmapUri);
            BitmapFactory.decodeStream(is, null, options); // Just get image size

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int maximumBitmapSize = Math.max(options.outWidth, options.outHeight);
            int displaySize = Math.max(metrics.widthPixels, metrics.heightPixels);
            // Integer ratio of the longer image side to the longer display side, never below 1.
            // For example, 4000 against 1920 gives 2. The result is not rounded to a power of two.
            return Math.max(1, maximumBitmapSize / displaySize);
        } finally {
            closeSilently(is);
        }
    }

    public static void deleteTempImageFile(Uri imageUri) {
        // The Uri's path is used directly as a file-system path, so this only finds files for Uris
        // whose path is a real file path; the delete result is ignored.
        File bitmapFile = new File(imageUri.getPath());
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
    }

}
