/*
 * Captures a page's view as a square bitmap cut from the top, saves it as a JPEG into the page-log
 * image directory on a background thread, and records the file path, title and URI through
 * PageLogPreference. saveScreenWithUrlCheck first filters the page URI against the app's valid and
 * invalid log patterns; saveScreen skips that check. BitmapSaveThread copies the bitmap and
 * recycles the original before its thread starts, and its callbacks run on that thread. clearCache
 * deletes the files in the same directory.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.utils.PageWritable;
import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * Screen shot과 관련된 작업을 하는 매니져임.
 */
public class ScreenShotManager {
    private static volatile ScreenShotManager sInstance;
    private Context mContext;
    /**
     * Holds the latest capture; the save callbacks recycle through this field.
     */
    private Bitmap screenShot;

    private ScreenShotManager(Context context) {
        mContext = context;
    }

    public static ScreenShotManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ScreenShotManager.class) {
                if (sInstance == null)
                    sInstance = new ScreenShotManager(context);
            }
        }
        return sInstance;
    }

    /**
     * An empty URI gives false. With no pattern configured, any URI is allowed. A match on the
     * valid pattern wins even if the invalid pattern also matches; a URI matching neither is
     * allowed.
     */
    private boolean canWriteLog(final String uriStr) {
        boolean canLogWrite = false;
        if (!TextUtils.isEmpty(uriStr)) {
            UriChecker uriChecker = new UriChecker(uriStr);
            ContentsAppResource.PageLogPattern appLogIgnorePattern = CommApplication.sApplicationInfo.getPageLogPattern();
            if (appLogIgnorePattern != null) {
                if (uriChecker.hasTargetPatternPath(appLogIgnorePattern.getValidLogPattern())) {
                    canLogWrite = true;
                } else if (uriChecker.hasTargetPatternPath(appLogIgnorePattern.getInvalidLogPattern())) {
                    canLogWrite = false;
                } else {
                    canLogWrite = true;
                }
            } else {
                canLogWrite = true;
            }
        }
        return canLogWrite;
    }

    public void saveScreenWithUrlCheck(PageWritable page) {
        if (canWriteLog(page.getPageUri())) {
            saveScreen(page);
        }
    }

    /**
     * Returns without capturing when the URI is empty or the container is null.
     */
    public void saveScreen(PageWritable page) {

        final View container = page.getPageContainer();
        final String uri = page.getPageUri();
        if (TextUtils.isEmpty(uri)) return;
        final String title = page.getPageTitle();

        if (container != null) {
            try {
                container.buildDrawingCache();
                container.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_AUTO);
                // The drawing cache is shared with the view, so it is destroyed only in the save
                // callbacks, after the copy has been taken.
                screenShot = container.getDrawingCache();

                if (screenShot != null) {
                    // Keeps the top square. For example, a 1080x1920 view becomes 1080x1080. From
                    // API 19 the height is cut in place; earlier levels create a new bitmap. A
                    // view wider than it is tall makes either path throw, and the outer catch
                    // absorbs it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        screenShot.setHeight(screenShot.getWidth());
                    } else {
                        try {
                            screenShot = Bitmap.createBitmap(screenShot, 0, 0, screenShot.getWidth(), screenShot.getWidth());
                        } catch (OutOfMemoryError e) {
                            e.printStackTrace();
                            screenShot.recycle();
                            return;
                        }
                    }

                    // The constructor runs on the calling thread and copies the bitmap there; only
                    // the file write happens on the new thread.
                    new BitmapSaveThread(screenShot) {
                        @Override
                        public void onSaveSuccess(String filePath) {
                            PageLogData pageData = new PageLogData();
                            pageData.setImgPath(filePath);
                            pageData.setTitle(title);
                            pageData.setUri(uri);
                            // The record is inserted only after the file has been written and
                            // closed.
                            PageLogPreference.getInstance(mContext).insertItem(pageData);

                            container.destroyDrawingCache();
                            screenShot.recycle();
                        }

                        @Override
                        public void onSaveFail(Exception e) {
                            container.destroyDrawingCache();
                            if (screenShot != null) {
                                screenShot.recycle();
                            }
                        }

                    }.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void clearCache() {
        // Deletes only the direct children of the directory. If the directory is missing,
        // listFiles returns null and the resulting exception is caught, so nothing is deleted.
        File tmpCacheDir = new File(PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath());
        if (tmpCacheDir != null) {
            File[] tmpFile = tmpCacheDir.listFiles();
            try {
                for (int i = 0; i < tmpFile.length; i++) {
                    tmpFile[i].delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so it reads the outer mContext to find the target directory.
     */
    public abstract class BitmapSaveThread extends Thread {
        private Bitmap mBitmap;

        public BitmapSaveThread(Bitmap bitmap) {
            // Takes an immutable copy and recycles the passed bitmap at once, so the caller must
            // not draw it afterward. If the copy fails and gives null, run reports failure.
            mBitmap = bitmap.copy(bitmap.getConfig(), false);
            bitmap.recycle();
        }

        @Override
        public void run() {
            if (mBitmap == null) {
                onSaveFail(new NullPointerException());
            } else {
                try {
                    String filePath = PathManager.getInstance(mContext).getAllocatedPageLogImgDirPath() + "/";
                    // Creates the directory if it is missing before the file is opened.
                    PathManager.getInstance(mContext).makePathDir(filePath);

                    // The name is "Q" plus the current time in milliseconds, with no extension.
                    String filename = "Q" + System.currentTimeMillis();
                    String saveFilePath = filePath + filename;
                    FileOutputStream fos = new FileOutputStream(saveFilePath);
                    // JPEG at quality 85, written straight into the open stream.
                    mBitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);
                    fos.close();

                    onSaveSuccess(saveFilePath);
                } catch (Exception e) {
                    e.printStackTrace();
                    onSaveFail(e);
                }
            }
        }

        public abstract void onSaveSuccess(String saveFilePath);

        public abstract void onSaveFail(Exception e);

    }

}
