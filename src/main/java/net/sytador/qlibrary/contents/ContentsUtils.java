/*
 * Static file helpers for downloaded contents. The storage root comes from the external files
 * directory named in ContentsManager's configuration, falling back to internal files, and unzip
 * paths are built under it. The helpers also do recursive deletes, raw resource lookup, sync-time
 * checks, reading a contents file as text, gender-suffixed file names, MD5 checksums and GMT date
 * strings. Several methods read the static ContentsManager.sApplicationContext, so it must be set
 * before they are called.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ContentsUtils {

    /* External Memory Cache 사용 */
    public static File getLocalFileRootFile() {
        File appFileDir;
        Context appContext = ContentsManager.sApplicationContext;
        ContentsManagerConfiguration config = ContentsManager.getInstance().getConfiguration();

        // The directory name comes from the configuration when one exists; an empty name falls
        // back to CONTENTS_DEFAULT_DIRECTORY.
        String dirName = ContentsManagerConfiguration.CONTENTS_DEFAULT_DIRECTORY;
        if (config != null) {
            dirName = config.getContentsDirName();
            if (TextUtils.isEmpty(dirName)) {
                dirName = ContentsManagerConfiguration.CONTENTS_DEFAULT_DIRECTORY;
            }
        }

        appFileDir = appContext.getExternalFilesDir(dirName);

        // getExternalFilesDir returns null when external storage is unavailable; the fallback is
        // the internal files root itself, not a subdirectory with dirName.
        if (appFileDir == null) {
            appFileDir = appContext.getFilesDir();
        }
        return appFileDir;
    }

    /**
     * Deletes children first, because File.delete fails on a non-empty directory; the result only
     * reports whether the top directory itself was removed.
     */
    private static boolean deleteDirectory(File path) {

        boolean result = false;
        if (path.exists()) {

            File[] childFileList = path.listFiles();
            for (File childfile : childFileList) {

                if (childfile.isDirectory()) {
                    deleteDirectory(childfile);
                } else {
                    childfile.delete();
                }
            }
            result = path.delete();
        }
        return result;
    }

    /**
     * With root "/data/ContentsNew" and outputDir "Main", this returns "/data/ContentsNew/Main".
     */
    public static String getContentsUnzipDirPath(String outputDir) {
        String localRootFilePath = ContentsUtils.getLocalFileRootFile().getAbsolutePath();
        return String.format("%s/%s", localRootFilePath, outputDir);
    }


    /**
     * Creates the directory and a ".nomedia" directory inside it. It returns true only when both
     * are newly created by this call, so an existing directory or marker gives false.
     */
    public static boolean createNewContentsDir(File contentsDir) {
        boolean successDir;
        boolean successNomedia = false;

        successDir = contentsDir.mkdir();
        File nomediaFile = new File(contentsDir.getAbsolutePath() + "/" + ".nomedia");
        if (!nomediaFile.exists()) {
            successNomedia = nomediaFile.mkdir();
        }
        return successDir && successNomedia;
    }

    /**
     * 디바이스 Contents All 삭제
     */
    static void deleteAllContentsDir() {
        File localRootFilePath = ContentsUtils.getLocalFileRootFile();
        if (localRootFilePath != null) {
            deleteDirectory(localRootFilePath);
        }
    }

    /**
     * Recursively deletes files whose absolute path does not contain ".zip" in any case, and
     * leaves every directory in place.
     */
    public static void deleteContentsDirNotIncludeZip(String pathName) {

        File path = new File(pathName);
        File[] childFileList = path.listFiles();

        for (File childfile : childFileList) {

            if (childfile.isDirectory()) {
                deleteContentsDirNotIncludeZip(childfile.getAbsolutePath());
            } else {
                if (childfile.getAbsolutePath().toLowerCase().contains(".zip")) continue;
                childfile.delete();
            }
        }
    }

    /**
     * Deletes every file below pathName recursively, but keeps the directories themselves.
     */
    public static void deleteAll(String pathName) {
        File path = new File(pathName);
        File[] childFileList = path.listFiles();

        for (File childfile : childFileList) {

            if (childfile.isDirectory()) {
                deleteAll(childfile.getAbsolutePath());
            } else {
                childfile.delete();
            }
        }
    }


    /**
     * Turns a file name into a resource name: "Main.Data.zip" becomes "main.data.zip", then
     * "main.data", then "maindata". getIdentifier returns 0 when no raw resource has that name.
     */
    public static int getResourceRawIDByName(String fileName) {
        Context appContext = ContentsManager.sApplicationContext;
        Resources resources = appContext.getResources();
        String packageName = appContext.getPackageName();

        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.toLowerCase();
            fileName = fileName.replace(".zip", "");
            fileName = fileName.replace(".", "");
        }

        return resources.getIdentifier(fileName, "raw", packageName);
    }


    /**
     * Returns true only when strictly more than checkTime ms have passed: last = now - 61000 with
     * checkTime 60000 gives true, while exactly 60000 ms gives false.
     */
    public static boolean checkSyncTime(long last, long checkTime) {
        long now = System.currentTimeMillis();
        return (now - last > checkTime);
    }

    public static boolean existsContentsFile(String path) {

        File file = new File(path);
        return file != null && file.exists();
    }


    /**
     * Reads the whole file as text in the platform default charset and returns an empty string on
     * any IOException.
     */
    public static String readContentsFile(Context appContext, String path) {

        InputStream inputStream = null;
        String contentsString = "";
        int size;

        if (!TextUtils.isEmpty(path)) {
            File fileObj = new File(path);
            // A non-empty path that does not exist is swapped for the relative name
            // "Contents.json"; an empty path is kept and fails to open.
            if (fileObj == null || !fileObj.exists()) {
                path = ContentsManagerConfiguration.CONTENTS_DEFAULT_FILE_NAME + ".json";
            }
        }

        try {
            inputStream = new FileInputStream(path);
            // available() is used as the file size, and the whole buffer is filled with a single
            // read call.
            size = inputStream.available();
            byte[] buffer = new byte[size];
            inputStream.read(buffer);
            contentsString = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            System.gc();
        }
        return contentsString;
    }


    /**
     * 성별 포맷 처리 함수
     */
    public static String getContentsFileNameWithGender(String originFileName, String gender) {

        // A missing gender counts as "N"; "D", an empty name or a name without a dot returns
        // originFileName unchanged.
        if (TextUtils.isEmpty(gender)) {
            gender = ContentsManagerConfiguration.CONTENTS_GENDER_NORMAL;
        }

        if (gender.equals(ContentsManagerConfiguration.CONTNETS_GENDER_DEFALT) || TextUtils.isEmpty(originFileName)
                || !originFileName.contains(".")) {
            return originFileName;
        }

        String[] strings = originFileName.split("\\.");
        // Only names with exactly one dot get the suffix: "Main.json" with "N" becomes
        // "Main_N.json", while "a.b.json" splits into three parts and is returned as is.
        if (strings.length == 2) {
            return String.format("%s_%s.%s", strings[0], gender, strings[1]);
        }
        return originFileName;
    }

    /**
     * download check sum
     */
    public static String getMD5Checksum(String path) throws Exception {

        String result = "";
        InputStream is = new FileInputStream(path);
        byte[] buffer = new byte[1024];
        MessageDigest md5Hash = MessageDigest.getInstance("MD5");
        int numRead = 0;
        // Reads in 1024-byte blocks until read returns -1 and hashes only the bytes actually read.
        while (numRead != -1) {
            numRead = is.read(buffer);
            if (numRead > 0) {
                md5Hash.update(buffer, 0, numRead);
            }
        }
        is.close();
        byte[] md5Bytes = md5Hash.digest();

        for (int i = 0; i < md5Bytes.length; i++) {
            // Adding 0x100 then dropping the first character pads each byte to two lowercase hex
            // digits: 0x0a becomes "10a" and then "0a", which gives 32 characters in all.
            result += Integer.toString((md5Bytes[i] & 0xff) + 0x100, 16).substring(1);
        }

        return result;
    }


    /**
     * Formats the current time with the given pattern in the GMT time zone, not the device zone.
     */
    public static String getCurrentDate(String format) {
        SimpleDateFormat currentDate = new SimpleDateFormat(format);
        currentDate.setTimeZone(TimeZone.getTimeZone("GMT"));
        return currentDate.format(new Date());
    }

}
