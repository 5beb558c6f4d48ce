/*
 * Decodes local image files to Bitmaps on an AsyncTask background thread, reusing a static cache
 * that all instances share, keyed by path. display runs one path and shows the result in the given
 * ImageView. getBitmaps runs several paths. Every result array is then passed to onResultDelivery,
 * which subclasses override. As with any AsyncTask, each instance can be executed only once.
 */
package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.util.HashMap;

public class LocalImageTask extends AsyncTask<String, Void, Bitmap[]> {

    public static final int IMGAE_CACHE_LIMIT_SIZE = 50;
    /**
     * When a new decode finds more than IMGAE_CACHE_LIMIT_SIZE entries, the whole cache is emptied
     * instead of evicting single entries.
     */
    public static HashMap<String, Bitmap> mImageCache = new HashMap<>();

    private ImageView imageView;

    public LocalImageTask() {
    }

    public LocalImageTask(ImageView imageView) {
        this.imageView = imageView;
    }


    public void display(String imgUrl) {
        execute(imgUrl);
    }

    public void getBitmaps(String... params) {
        execute(params);
    }

    /**
     * Called on the main thread after onPostExecute; the array keeps the order of the input paths,
     * with null for any that failed.
     */
    public void onResultDelivery(Bitmap[] bitmap) {
        // implemented sub class
    }

    @Override
    protected Bitmap[] doInBackground(String... params) {
        // getBitmap
        Bitmap[] bitmaps = new Bitmap[params.length];
        for (int i = 0; i < params.length; i++) {
            bitmaps[i] = downloadBitmap(params[i]);
        }
        return bitmaps;
    }

    @Override
    protected void onPostExecute(Bitmap[] bitmap) {
        // The ImageView is set only for a single-path run.
        if (imageView != null && bitmap.length == 1) {
            imageView.setImageBitmap(bitmap[0]);
        }

        onResultDelivery(bitmap);
    }

    static Bitmap downloadBitmap(String imgUrl) {
        Bitmap bitmap = null;
        if (imgUrl == null) {
            return bitmap;
        }

        // A cached null value looks the same as a miss, so a path that failed before is decoded
        // again.
        bitmap = mImageCache.get(imgUrl);

        if (bitmap == null) {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inDither = true;        //optional
            bitmapOptions.inPurgeable = true;    //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            bitmapOptions.inInputShareable = true;  //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future

            bitmap = BitmapFactory.decodeFile(imgUrl, bitmapOptions);

            if (bitmap == null) {
                // If the plain path does not decode, the same path with ".dat" appended is tried.
                bitmap = BitmapFactory.decodeFile(imgUrl + ".dat", bitmapOptions);
            }

            if (mImageCache.size() > IMGAE_CACHE_LIMIT_SIZE) {
                mImageCache.clear();
            }

            // The result is cached even when both decodes failed.
            mImageCache.put(imgUrl, bitmap);
        }
        return bitmap;
    }

}
