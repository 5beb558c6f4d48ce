/*
 * Downloads one URL to a local file on a new thread for each start() call, running all three
 * callbacks on that thread: downloadStart first, then exactly one of downloadComplete or
 * downloadFail.
 */
package net.sytador.common.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 파일 URL을 백그라운드 스레드에서 로컬 경로로 내려받는다.
 * 콜백(downloadStart/downloadFail/downloadComplete)은 다운로드 스레드에서 호출된다.
 */
public abstract class FileDownLoader {
    private static final int TIMEOUT_MS = 15000;

    private String mLocalPath;
    private String mFileUrl;

    public FileDownLoader(String localPath, String fileUrl) {
        mLocalPath = localPath;
        mFileUrl = fileUrl;
    }

    public abstract void downloadStart();

    public abstract void downloadFail();

    public abstract void downloadComplete(String downloadUrl);

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        downloadStart();

        HttpURLConnection connection = null;
        InputStream is = null;
        OutputStream os = null;
        // Set only after the full copy, so a timeout or I/O error partway through reports failure.
        boolean isSuccess = false;
        try {
            connection = (HttpURLConnection) new URL(mFileUrl).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            // Any status other than 200 writes no file and ends in downloadFail.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                File localFile = new File(mLocalPath);
                File dir = localFile.getParentFile();
                // Missing parent directories are created so the FileOutputStream can open the
                // path.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                is = connection.getInputStream();
                os = new BufferedOutputStream(new FileOutputStream(localFile));
                IoUtils.copyStream(is, os);
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Streams and connection are closed before the result callback runs, so on
            // downloadComplete the file is fully written and closed.
            IoUtils.closeSilently(is);
            IoUtils.closeSilently(os);
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (isSuccess) {
            // Passes the source URL, not the local path.
            downloadComplete(mFileUrl);
        } else {
            downloadFail();
        }
    }
}
