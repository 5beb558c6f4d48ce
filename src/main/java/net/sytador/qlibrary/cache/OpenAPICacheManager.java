/*
 * Serves JSON API responses with a disk cache in front of them. A request first hands any cached
 * copy, decoded with Gson, to the listener, then always queues a Volley request; the reply is
 * decoded, compared with the cached text and written back when it differs. Cache files are named
 * by the MD5 hex of the method name and cache key joined by an underscore. They live in an
 * external files subdirectory, or in the internal files directory when that is unavailable. One
 * lock serializes reads, writes, existence checks and deletions; writes and deletions run on new
 * threads, while reads and checks run on the caller's thread.
 */
package net.sytador.qlibrary.cache;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import net.sytador.qlibrary.contents.QJsonObjectRequest;
import org.json.JSONObject;

/**
 * The single constant gives one instance per process, so every caller shares the same mCacheLock.
 */
public enum OpenAPICacheManager {
    INSTANCE;

    public static final String TAG = "OpenAPICacheManager";
    /**
     * Status handed to onLoadedCache when the cached JSON decoded; with the failure value 9001 the
     * object passed is null.
     */
    public static final int RESPONSE_CACHE_READ_OK = 200;
    public static final int RESPONSE_CACHE_READ_FAILED = 9001;

    /**
     * Open API 캐시 root 디렉토리 이름
     */
    public static final String OPEN_API_CACHE_DIRECTORY = "OpenApiCache";

    /**
     * Open API 캐시 저장 동기화
     */
    private final Object mCacheLock = new Object();

    /**
     * Open API 요청. 디스크 캐시가 있으면 먼저 전달한 후 서버에 요청한다.
     *
     * @param requestQueue
     * @param methodName
     * @param key
     * @param userAgent
     * @param jsonBody
     * @param resultDataType
     */
    public <T> void requestForXML(final Context context, RequestQueue requestQueue, String url, final String methodName, final String key, final String userAgent, final String gender,
                                  JSONObject jsonBody, Class<? extends T> resultDataType, final String cacheKey, final OnOpenApiCacheEventListener eventListener) {
        // Fires before any cache lookup, so it is called even when no cache file exists.
        if (eventListener != null)
            eventListener.onUpdateStart();

        // The check and the read run synchronously on the calling thread.
        if (existCacheDisk(context, methodName, cacheKey)) {
            String cacheData = readCacheDisk(context, methodName, cacheKey);
            Object obj = null;
            int status = 0;
            try {
                obj = getDeserializeObject(cacheData, resultDataType);
                status = RESPONSE_CACHE_READ_OK;
            } catch (Exception e) {
                // The listener still receives onLoadedCache, with status 9001 and a null object.
                status = RESPONSE_CACHE_READ_FAILED;
                Log.e(TAG, e.getLocalizedMessage());
            }
            if (eventListener != null)
                eventListener.onLoadedCache(status, obj);
        }

        // The network refresh is queued on every call, cache hit or not.
        excuteForHttpRequest(context, requestQueue, url, methodName, key, jsonBody, userAgent, gender, resultDataType, cacheKey, eventListener);
    }

    /**
     * Request 객체 생성 후 실제 서버에 해당 요청 수행
     *
     * @param requestQueue
     * @param methodName
     * @param key
     * @param userAgent
     * @param jsonBody
     * @param resultDataType
     */
    private <T> void excuteForHttpRequest(final Context context, RequestQueue requestQueue, String url, final String methodName, final String key, JSONObject jsonBody, final String userAgent, final String gender,
                                          final Class<? extends T> resultDataType, final String cacheKey, final OnOpenApiCacheEventListener eventListener) {
        // For example, base "base", method "list" and key "abc" give "base/list?key=abc".
        String urlString = String.format("%s/%s?key=%s", url, methodName, key);

        QJsonObjectRequest versionRequest = new QJsonObjectRequest(urlString, jsonBody, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // With no listener the reply is dropped entirely, so nothing is cached either.
                if (response != null && eventListener != null) {
                    String cacheData = "";
                    String respData = "";

                    Object obj = null;
                    try {
                        String orgString = response.toString();

                        // Decoding runs first. If it throws, cacheData and respData both stay "",
                        // so the check below is false: failure is reported, and nothing is saved
                        // or sent as success.
                        obj = getDeserializeObject(orgString, resultDataType);

                        // readCacheDisk joins the file's lines without separators and returns ""
                        // when no file exists. Stripping "\r\n" from the reply lets multi-line
                        // text compare equal to it.
                        cacheData = readCacheDisk(context, methodName, cacheKey);
                        respData = orgString.replace("\r\n", "");

                        if (!cacheData.equals(respData)) {
                            // The unstripped reply is stored, and the write finishes later on its
                            // own thread.
                            saveCacheDisk(context, methodName, cacheKey, orgString);
                        }
                    } catch (Exception e) {
                        VolleyError error = new VolleyError(e.getLocalizedMessage());
                        eventListener.onUpdateFailed(error);
                    }

                    // Unchanged data produces no callback, leaving the caller with the object from
                    // onLoadedCache.
                    if (!cacheData.equals(respData)) {
                        // 캐시와 다른 새 데이터일 때만 전달
                        eventListener.onUpdateSuccess(obj);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                if (eventListener != null)
                    eventListener.onUpdateFailed(error);
            }
        });

        // Asks the server for gzip-compressed bodies on Gingerbread and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            versionRequest.addHeader("Accept-Encoding", "gzip");
        }

        // Every request carries the caller's User-Agent and a Sytador-Gender header.
        versionRequest.addHeader("User-Agent", userAgent);
        versionRequest.addHeader("Sytador-Gender", gender);

        requestQueue.add(versionRequest);
    }

    /**
     * JSON decoding 처리.
     *
     * @param orgString
     * @param resultDataType
     * @return
     * @throws Exception
     */
    private <T> Object getDeserializeObject(String orgString, Class<? extends T> resultDataType) throws Exception {
        // A new Gson is built on each call. Decoding errors propagate to the caller, which turns
        // them into status 9001 or onUpdateFailed.
        Gson gson = new Gson();
        return gson.fromJson(orgString, resultDataType);
    }

    /**
     * 오프라인 root path file을 리턴한다.
     *
     * @param context
     * @return File
     */
    @SuppressWarnings("UnusedAssignment")
    private File getCacheRootPathFile(Context context) {
        File appFileDir = null;
        // Asks for an app-specific external subdirectory named OPEN_API_CACHE_DIRECTORY; the
        // result is null when external storage is unavailable.
        appFileDir = context.getExternalFilesDir(OPEN_API_CACHE_DIRECTORY);

        // external 사용, null일경우 디바이스 내부 저장소 사용
        if (appFileDir == null) {
            // The fallback is the internal files directory itself, not a subdirectory of it, so
            // cache files sit beside the app's other files.
            appFileDir = context.getFilesDir();
        }

        // Returns whichever directory was found, or null if both lookups failed.
        if (appFileDir != null) {
            return appFileDir;
        } else {
            return null;
        }
    }

    /**
     * 파일에 데이터를 읽은 후 리턴 한다.
     *
     * @param methodName
     * @return
     */
    private String readCacheDisk(Context context, String methodName, String cacheKey) {
        StringBuffer sBuffer = new StringBuffer();
        // The name is the MD5 of "method_cacheKey", so reads, writes, checks and deletions that
        // use the same pair meet at one file.
        String readFilePathKey = String.format("%s_%s", methodName, cacheKey);
        readFilePathKey = hashKeyForDisk(readFilePathKey);

        // Holding the lock keeps the read from overlapping a write or delete running on another
        // thread.
        synchronized (mCacheLock) {
            File rootDir = getCacheRootPathFile(context);
            File readFile = new File(rootDir, readFilePathKey);
            if (!readFile.exists()) {
                return "";
            }

            try {
                BufferedReader reader = new BufferedReader(new FileReader(readFile));

                String strLine = null;
                // readLine drops line terminators, so the result is every line joined with no
                // separators.
                while ((strLine = reader.readLine()) != null) {
                    sBuffer.append(strLine);
                }

                reader.close();

            } catch (FileNotFoundException e) {
                // I/O errors are only printed; whatever was read so far is returned.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sBuffer.toString();
    }


    /**
     * 디스크에 파일 쓰는처리.
     *
     * @param methodName
     * @param resultString
     */
    private void saveCacheDisk(final Context context, final String methodName, final String cacheKey, final String resultString) {
        String writeFilePathKey = String.format("%s_%s", methodName, cacheKey);
        final String writeFilePath = hashKeyForDisk(writeFilePathKey);

        // The write is asynchronous, so a read right after this call may still see the old
        // content.
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCacheLock) {
                    File rootDir = getCacheRootPathFile(context);
                    File writeFile = new File(rootDir, writeFilePath);
                    try {
                        // FileWriter truncates an existing file, so each save replaces the whole
                        // cached text.
                        writeFile.createNewFile();
                        FileWriter fileWriter = new FileWriter(writeFile);
                        BufferedWriter buffedWriter = new BufferedWriter(fileWriter);
                        buffedWriter.write(resultString);
                        buffedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * 오프라인 요청 Method 파일이 존재하는지 여부 처리.
     *
     * @param methodName
     * @return
     */
    private boolean existCacheDisk(Context context, String methodName, String cacheKey) {
        String checkFilePathKey = String.format("%s_%s", methodName, cacheKey);
        checkFilePathKey = hashKeyForDisk(checkFilePathKey);

        synchronized (mCacheLock) {
            File rootDir = getCacheRootPathFile(context);
            File checkFile = new File(rootDir, checkFilePathKey);

            // Logs the full path checked, which helps locate the cache directory on a device.
            Log.d(TAG, "OpenApiCacheManager existCacheDisk ? : " + checkFile.getAbsolutePath());

            if (!checkFile.exists()) {
                Log.d(TAG, "OpenApiCacheManager not existCacheDisk");
                return false;
            } else {
                return true;
            }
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
                synchronized (mCacheLock) {
                    // Takes a snapshot of the directory entries while holding the lock.
                    File childFileList[] = deleteFile.listFiles();
                    for (File childfile : childFileList) {
                        if (childfile.isDirectory()) {
                            // Each subdirectory goes to a new thread, which waits for the lock
                            // until this thread releases it.
                            deleteAllCacheDisk(childfile); // 하위 디렉토리 루프 재귀 호출
                        } else {
                            childfile.delete();
                        }
                    }

                    // Removes the directory itself once its files are gone.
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
        // When the external directory is unavailable, this root is the internal files directory,
        // so the deletion covers everything in it.
        File rootFile = getCacheRootPathFile(context);
        deleteAllCacheDisk(rootFile);
    }

    /**
     * 디스크에 특정 파일을 삭제한다.
     *
     * @param context
     */
    public void deleteCacheDisk(final Context context, String methodName, String cacheKey) {
        String deleteFilePathKey = String.format("%s_%s", methodName, cacheKey);
        // Uses the same hashed name as the other cache methods, so only the file for this method
        // and key pair is targeted.
        final String deleteFilePath = hashKeyForDisk(deleteFilePathKey);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (mCacheLock) {
                    File file = new File(getCacheRootPathFile(context), deleteFilePath);

                    if (null != file && file.exists()) {
                        // Only plain files are removed; a directory with that name is left alone.
                        if (!file.isDirectory()) {
                            file.delete();
                        }
                    }
                }
            }
        }).start();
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
            final MessageDigest mDigest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII keys hash the same only on
            // devices sharing that charset.
            mDigest.update(key.getBytes());
            cacheKey = bytesToHexString(mDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            // Without MD5, the name falls back to String.hashCode in decimal, which may be
            // negative, such as "-42".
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
            // Masking with 0xFF turns a signed byte into 0 to 255, so byte -1 becomes "ff" rather
            // than a sign-extended value.
            String hex = Integer.toHexString(0xFF & bytes[i]);
            // Pads single digits so that every byte takes two characters; byte 10 gives "a", which
            // is written as "0a".
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
