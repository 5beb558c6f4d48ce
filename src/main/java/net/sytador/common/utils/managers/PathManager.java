/*
 * Gives paths for the page-log folders in the app's external files area and deletes files there; a
 * lazily created singleton keeps the first Context passed.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

import java.io.File;

public class PathManager {
    private static final String FLODER_PAGE_LOG = "PageLog";
    private static final String FLODER_PAGE_LOG_IMG = "PageLog/Img";
    private static volatile PathManager sInstance;

    private Context mContext;

    private PathManager(Context context) {
        mContext = context;
    }

    public static PathManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PathManager.class) {
                if (sInstance == null) {
                    sInstance = new PathManager(context);
                }
            }
        }
        return sInstance;
    }

    public boolean existsPath(String path) {
        File file = new File(path);
        return file.exists();
    }


    public void makePathDir(String path) {
        File file = new File(path);
        if (!file.exists()) {
            // mkdir makes only the last level, so the parent must already exist; a failure is not
            // reported.
            file.mkdir();
        }
    }

    public String getAllocatedPageLogDirPath() {
        return mContext.getExternalFilesDir(FLODER_PAGE_LOG).getAbsolutePath();
    }

    public String getAllocatedPageLogImgDirPath() {
        // The nested name gives PageLog/Img in the app's external files area, created if it is
        // missing.
        return mContext.getExternalFilesDir(FLODER_PAGE_LOG_IMG).getAbsolutePath();
    }

    public void deleteFile(String imagePath) {
        File file = new File(imagePath);
        file.delete();
    }

    /**
     * Removes each direct child, then the Img folder; a child that is a non-empty directory stays,
     * and then deleting the folder also fails without notice.
     */
    public void deleteFiles() {
        File images = new File(getAllocatedPageLogImgDirPath());
        // a directory can only be deleted once it is empty
        File[] children = images.listFiles();
        if (children != null) {
            for (File child : children) {
                child.delete();
            }
        }
        images.delete();
    }
}
