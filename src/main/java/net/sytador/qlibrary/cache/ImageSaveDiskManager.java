package net.sytador.qlibrary.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 디스크에 오프라인 이미지 캐시 저장 매니저
 */
public enum ImageSaveDiskManager {
    /**
     * Enum Set으로 오프라인 이미지 캐시 저장 매니저를 생성한다.
     */
    INSTANCE,
    /**
     * 컨텐츠 멀티 언어 캐시 저장 클래스 생성
     */
    ContentsMultiLangCacheHelper;

    /**
     * 오프라인 이미지 캐시 저장 root 디렉토리 이름
     */
    public static final String OFFLINE_IMG_SAVE_DIRECTORY = "OfflineImageSave";

    /**
     * 캐시 저장 동기화
     */
    private final Object mImageSaveLock = new Object();

    /**
     * 오프라인 메인 이미지를 읽는다.
     * 디스크에 저장되어 있으면 읽어서 전달하고 없으면 서버에 요청하도록 구현
     *
     * @param context
     * @param mainKey
     * @param imageURL
     * @return
     */
    public Bitmap loadImage(Context context, String mainKey, String imageURL) {
        // Returns a bitmap only on a disk hit; on a miss it returns null and starts a background
        // download, so a later call for the same mainKey and URL finds the file.
        Bitmap cashedImage = null;
        if (existSaveImageDisk(context, mainKey, imageURL)) {
            cashedImage = getSaveImageBitmap(context, mainKey, imageURL);
        } else {
            saveServerImageDisk(context, mainKey, imageURL);
        }
        return cashedImage;
    }

    /**
     * URL을 Hash 처리한다.
     *
     * @param key
     * @return
     */
    private String hashKeyForDisk(String key) {
        final String cacheKey;
        try {
            // The file name is the 32-character lowercase hex MD5 of the URL, which is safe as a
            // file name whatever characters the URL holds.
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Fallback name is the decimal String.hashCode, which can be negative, for example
            // "-12345", and collides more easily than MD5.
            return String.valueOf(key.hashCode());
        }
        return cacheKey;
    }

    /**
     * 바이트를 String으로 변한
     *
     * @param bytes
     * @return
     */
    private String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns a negative byte into 0..255, so byte -1 becomes "ff" rather
            // than "ffffffff".
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                // Pads single digits so each byte always takes two characters, for example 0x0A
                // becomes "0a".
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

    /**
     * 디스크 Directory 생성한다.
     *
     * @param context
     * @param folderName
     */
    private void createNewDir(Context context, String folderName) {
        File rootDir = getImageSaveRootFolder(context);
        File createFolder = new File(rootDir, folderName);
        if (!createFolder.exists()) {
            // mkdir creates one level only, so mainKey must be a single path segment under an
            // existing root.
            createFolder.mkdir();
        }
    }

    /**
     * 디스크에 이미지를 읽는다.
     *
     * @param context
     * @param mainKey
     * @param imageURL
     */
    private Bitmap getSaveImageBitmap(Context context, String mainKey, String imageURL) {
        String key = hashKeyForDisk(imageURL);
        // Layout is root/mainKey/md5(imageURL). The same rule is used by the save, exists and
        // delete methods, so it must stay identical in all four.
        final String readFilePath = String.format("%s/%s", mainKey, key);
        // The lock keeps a read from running during a rename or a delete in another thread of the
        // same constant.
        synchronized (mImageSaveLock) {
            File rootDir = getImageSaveRootFolder(context);
            File readFile = new File(rootDir, readFilePath);
            Bitmap bitmap = BitmapFactory.decodeFile(readFile.getAbsolutePath());
            return bitmap;
        }
    }

    /**
     * 디스크에 이미지를 저장하는 처리이다.
     * 스레드를 이용해서 다운로드 및 저장 처리
     *
     * @param context
     * @param mainKey
     * @param imageURL
     */
    private void saveServerImageDisk(final Context context, String mainKey, final String imageURL) {
        final String key = hashKeyForDisk(imageURL);
        final String saveFilePath = String.format("%s/%s", mainKey, key);
        createNewDir(context, mainKey); // 폴더가 없는 경우에만 생성됨.
        // 이미지 다운로드 및 이미지 디스크 저장 스레드
        new Thread(new Runnable() {
            @Override
            public void run() {
                File rootDir = getImageSaveRootFolder(context);
                File writeFile = new File(rootDir, saveFilePath);
                File tempFile = null;
                InputStream is;
                byte[] buffer = new byte[8192];
                try {
                    // The download goes to a temp file in the target folder first, so a reader
                    // never sees a half-written image under the final name.
                    tempFile = File.createTempFile("tmp_" + key, ".tmp", writeFile.getParentFile());
                    is = new URL(imageURL).openStream();
                    BufferedInputStream bis = new BufferedInputStream(is);
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    int length;
                    while ((length = bis.read(buffer)) >= 0) { // 읽을 바이트가 없으면 종료.
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                    fos.close();
                    // The rename runs under the lock, and exists or decode calls see either no
                    // file or the whole file.
                    synchronized (mImageSaveLock) {
                        if (tempFile.renameTo(writeFile)) {
                            // Clearing tempFile stops the finally block from deleting the file
                            // that now has the final name.
                            tempFile = null;
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Cleans up the partial download after a failed rename or any I/O error.
                    if (tempFile != null) {
                        tempFile.delete();
                    }
                }
            }
        }).start();
    }

    /**
     * 이미지 root 폴더를 리턴한다.
     *
     * @param context
     * @return
     */
    @SuppressWarnings("UnusedAssignment")
    private File getImageSaveRootFolder(Context context) {
        File appFileDir = null;
        // external 사용, null일경우 디바이스 내부 저장소 사용
        appFileDir = context.getExternalFilesDir(OFFLINE_IMG_SAVE_DIRECTORY);
        if (appFileDir == null) {
            appFileDir = context.getFilesDir();
        }

        if (appFileDir != null) {
            return appFileDir;
        } else {
            return null;
        }
    }

    /**
     * 디스크에 이미지 파일이 존재하는지 여부 처리.
     *
     * @param context
     * @param mainKey
     * @param imageURL
     * @return
     */
    private boolean existSaveImageDisk(Context context, String mainKey, String imageURL) {
        String key = hashKeyForDisk(imageURL);
        final String checkFilePath = String.format("%s/%s", mainKey, key);
        synchronized (mImageSaveLock) {
            File rootDir = getImageSaveRootFolder(context);
            File checkFile = new File(rootDir, checkFilePath);
            return checkFile.exists();
        }
    }

    /**
     * 디스크에 특정 파일을 삭제한다.
     *
     * @param context
     * @param mainKey
     * @param imageURL
     */
    public void deleteCacheDiskFile(final Context context, String mainKey, String imageURL) {
        String deleteFilePath = null;
        String key = hashKeyForDisk(imageURL);
        deleteFilePath = String.format("%s/%s", mainKey, key);
        final String deleteFilePath2 = deleteFilePath;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on its own thread. When the call returns, the file may still exist.
                synchronized (mImageSaveLock) {
                    File file = new File(getImageSaveRootFolder(context), deleteFilePath2);

                    if (null != file && file.exists()) {
                        // Only a plain file is removed. A folder found at this path is left in
                        // place.
                        if (!file.isDirectory()) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
    }


    /**
     * 디스크에 main Key로 서브 폴더 삭제하는 처리.
     *
     * @param deleteFile
     */
    private void deleteCacheDiskFolder(final File deleteFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mImageSaveLock) {
                    File childFileList[] = deleteFile.listFiles();
                    // Each subfolder is handled by a new thread that waits for the same lock, so
                    // nested deletes run after this pass releases it.
                    for (File childfile : childFileList) {
                        if (childfile.isDirectory()) {
                            deleteCacheDiskFolder(childfile); // 하위 디렉토리 루프 재귀 호출
                        } else {
                            childfile.delete();
                        }
                    }

                    deleteFile.delete();
                }
            }
        }).start();
    }

    /**
     * 디스크에 main Key로 서브 폴더 삭제하는 처리.
     *
     * @param context
     * @param mainKey
     */
    public void deleteCacheDiskFolder(Context context, String mainKey) {
        File file = new File(getImageSaveRootFolder(context), mainKey);
        if (null != file && file.exists()) {
            deleteCacheDiskFolder(file);
        }
    }

    /**
     * 디스크 전체 캐시 데이터를 삭제하는 처리
     *
     * @param deleteFile
     */
    private void deleteAllCacheDisk(final File deleteFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mImageSaveLock) {
                    File childFileList[] = deleteFile.listFiles();
                    for (File childfile : childFileList) {
                        if (childfile.isDirectory()) {
                            deleteAllCacheDisk(childfile); // 하위 디렉토리 루프 재귀 호출
                        } else {
                            childfile.delete();
                        }
                    }

                    deleteFile.delete();
                }
            }
        }).start();
    }

    /**
     * 디스크에 전체 파일을 삭제한다.
     *
     * @param context
     */
    public void deleteAllCacheDisk(Context context) {
        File rootFile = getImageSaveRootFolder(context);
        deleteAllCacheDisk(rootFile);
    }

}
