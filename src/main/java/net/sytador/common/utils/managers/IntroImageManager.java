/*
 * Manages the intro screen image kept under IntroImage in the app's external files area.
 * getHtmlString returns a full-screen HTML page that shows the downloaded splash.png when it is
 * present, and otherwise the bundled asset of the same name. downloadIntroImage fetches a new
 * image into splash_temp.png. On completion it copies that file over splash.png, deletes the temp
 * file and records the URL with PreferenceManager.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.sytador.common.utils.FileDownLoader;
import net.sytador.common.utils.IoUtils;

public class IntroImageManager {
    private static final String folderName = "IntroImage";
    private static final String introImageName = "splash.png";
    private static final String loadImageName = "splash_temp.png";
    private static volatile IntroImageManager sInstance;

    private Context mContext;

    public IntroImageManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking with a volatile field; the lock object is PreferenceLoginManager's
     * class, and only the first Context passed is kept.
     */
    public static IntroImageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PreferenceLoginManager.class) {
                if (sInstance == null) {
                    sInstance = new IntroImageManager(context);
                }
            }
        }
        return sInstance;
    }


    /************************************************************
     * Intro Local Paths
     ************************************************************/
    public String getHtmlString() {
        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html>");
        htmlBuilder.append("<head>");
        htmlBuilder.append("<body  style=\"margin:0px; padding:0px\">");

        // isContentsReady also creates the intro folder when the image is missing.
        if (isContentsReady()) {
            //SD CARD 내 파일을 load 하기위한 방법 "file:////"로 preFix를 붙임.
            htmlBuilder.append("<img src='file:////" + getLocalImagePath() + "' width=\"100%\" height=\"100%\"/>");
        } else {
            htmlBuilder.append("<img src=" + "\'file:///android_asset/" + introImageName + "\'" + " width=\"100%\" height=\"100%\"/>");
        }
        htmlBuilder.append("</body>");
        htmlBuilder.append("</head>");
        htmlBuilder.append("</html>");
        return htmlBuilder.toString();
    }


    public String getAllocateRootIntroDirPath() {
        // getExternalFilesDir creates the IntroImage folder in the app's external files area when
        // it is missing.
        return mContext.getExternalFilesDir(folderName).getAbsolutePath();
    }

    private String getLocalImagePath() {
        return getAllocateRootIntroDirPath() + "/" + introImageName;
    }

    public String getLocalImageTempPath() {
        return getAllocateRootIntroDirPath() + "/" + loadImageName;
    }

    public boolean isContentsReady() {
        try {
            File imgFile = new File(getLocalImagePath());
            // Only the final file counts; a leftover temp file does not make the contents ready.
            if (imgFile.exists()) {
                return true;
            } else {
                File dir = new File(getAllocateRootIntroDirPath());
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    public void downloadIntroImage(String fileUrl) {
        try {
            // The downloader is given the temp path, so splash.png is replaced only after
            // downloadComplete runs.
            FileDownLoader downloader = new FileDownLoader(getLocalImageTempPath(), fileUrl) {
                @Override
                public void downloadStart() {
                }

                @Override
                public void downloadFail() {
                    // A failed download leaves splash.png as it was and removes the partial temp
                    // file.
                    deleteTempFile();
                }

                @Override
                public void downloadComplete(String downloadUrl) {
                    // The copy must read the temp file before deleteTempFile removes it; the URL
                    // is stored last.
                    writeCompleteFile();
                    deleteTempFile();
                    PreferenceManager.getInstance(mContext).setIntroImageUrl(downloadUrl);
                }
            };
            downloader.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************************
     * Delete Intro call
     * - 로컬에 보유중인 intro 이미지 삭제
     ************************************************************/
    public void deleteIntroContents() {
        File dir = new File(getAllocateRootIntroDirPath());
        // Deletes each entry in the folder, the temp file included, but keeps the folder;
        // afterwards getHtmlString falls back to the asset.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String fileName : children) {
                new File(dir, fileName).delete();
            }
        }
    }

    private void deleteTempFile() {
        File tempFile = new File(getLocalImageTempPath());
        if (tempFile.exists())
            tempFile.delete();
    }

    private void writeCompleteFile() {
        try {
            // Opens the temp file for reading and creates or truncates splash.png for writing;
            // copyStream closes both.
            copyStream(new FileInputStream(getLocalImageTempPath()), new FileOutputStream(getLocalImagePath()));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The nested finally blocks close the buffered output first, which flushes it to the file, and
     * then the input, even when the copy throws.
     */
    private void copyStream(InputStream is, FileOutputStream fos) throws IOException {
        try {
            OutputStream os = new BufferedOutputStream(fos);
            try {
                IoUtils.copyStream(is, os);
            } finally {
                IoUtils.closeSilently(os);
            }
        } finally {
            IoUtils.closeSilently(is);
        }
    }
}
