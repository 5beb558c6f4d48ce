/*
 * Keeps bundled and downloaded content packages on local storage, tracks a local and a server
 * version for each content name in SharedPreferences, and hands file contents to registered
 * listeners on the main thread. init() loads the list of known contents and creates the per-name
 * lock objects, and the initialize methods unzip every package whose local version is still "0". A
 * getContents* call queues an update callback, may send a Volley request for the server version
 * list, and starts a download when the local and server versions differ. It then loads the file
 * from the active directory. When a download finishes, fireCallback loads the file again for
 * queued callers that saw an older version and delivers it with call count 2. init() must run
 * first: most methods dereference mConfiguration, and the version getters lock on objects created
 * while the contents list is loaded.
 */
package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.utils.CompressionUtil;
import net.sytador.qlibrary.utils.QUtils;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A process-wide singleton whose mutable fields are shared by the caller thread, the install,
 * download and parse worker threads, Volley's response thread and the main thread, so most shared
 * state sits in concurrent maps or behind per-name lock objects.
 */
public class ContentsManager implements Serializable {

    private static final String TAG = "ContentsManager";

    /**
     * Picks how loadContentsFile delivers a file: DESERIALIZE_OBJ parses the text with Gson into
     * the caller's class, using a cache keyed by file path; RAW_STRING passes the file text;
     * DIR_PATH skips reading the file, so the raw string stays "".
     */
    public enum ContentsManagerResultType {
        DESERIALIZE_OBJ,
        RAW_STRING,
        DIR_PATH
    }

    /**
     * printLog uses this flag for both logcat and file output of DEBUG, INFO and WARN; ERROR
     * entries are always written to both, whatever this flag holds.
     */
    public static boolean sShowErrorLog = false;            // 이 값을 true로 바꾸면 로그 쌓임.
    /**
     * Set by init() only when the configuration is non-null; otherwise it keeps whatever value it
     * had.
     */
    public static Context sApplicationContext = null;

    private static final long serialVersionUID = 3959056192688792013L;

    /**
     * Keyed by content name. It stays null until initContentsInfo finds at least one named entry.
     * getInstallContentsMap iterates it without a null check, so the contents list must have
     * loaded before any install call.
     */
    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> mContentsInfoAll = null;     // 컨텐츠에 대한 모든 정보. initContentsInfo() 메소드에서 생성됨.

    /**
     * Only the presence of a key matters. Both mainThreadCallListener overloads deliver only for a
     * registered callbackObj, and they check before posting, so a delivery posted before
     * unRegisterCallbackObj still runs.
     */
    private ConcurrentHashMap<Object, Boolean> mRegisterMap = new ConcurrentHashMap<>();  // 리스너 콜백을 받기 위해 등록한 객체. ConcurrentHashMap<callback, boolean>

    /**
     * Holds the names whose download is in progress. updateContentsFile starts its worker only
     * when the name is absent, and the worker removes the name in its finally block.
     */
    private ConcurrentHashMap<String, String> mDownloadCheckMap = new ConcurrentHashMap<>();
    /**
     * The key is contentsName + contentsDataFileName joined with no separator. While a load for a
     * key is running, a second load for the same key returns at once and its listener is not
     * called.
     */
    private ConcurrentHashMap<String, String> mLoadContentsMap = new ConcurrentHashMap<>(); // loadContentsFile()에 여러 스레드가 동시에 진입하지 않도록 맵에서 중복진입 체크.

    // Local contents의 버전을 동기화하면서 lock을 하기 위해 만듦
    private ConcurrentHashMap<String, Object> mLocalVersionLockMap = new ConcurrentHashMap<>();
    // 서버에서 contents의 버전을 동기화하면서 lock을 하기 위해 만듦
    private ConcurrentHashMap<String, Object> mServerVersionLockMap = new ConcurrentHashMap<>();
    // 컨텐츠 디렉토리 절대주소 업데이트 동기화 lock
    private ConcurrentHashMap<String, Object> mDirPathLockMap = new ConcurrentHashMap<>();

    // 앱에서 요청한 컨텐츠 목록. 서버 버전 동기화 시 업데이트 대상인지 확인하는 데 사용.
    private ArrayList<String> mRequestedContentsList = new ArrayList<>();
    // 컨텐츠 업데이트 시점이 로딩 시점보다 자연스럽게 더 빠른 케이스가 있어서 업데이트 된 컨텐츠리스트에 의존될 수 있는 콜백 목록을 저장하여 컨텐츠 업데이트 시점에 적용 처리
    private ConcurrentHashMap<String, CopyOnWriteArrayList<ContentsUpdatedCallback>> mContentsUpdateCallbackQueueMap = new ConcurrentHashMap<>();

    /**
     * Guards reads and writes of the stored time of the last server version check.
     */
    private final Object mServerVersionCheckLock = new Object(); // 서버 버전 체크 시점 읽기/쓰기 동기화 락.
    /**
     * Guards _enableServerVersionRequest, which getContents reads and changes on the caller thread
     * and the Volley listeners reset.
     */
    private final Object mServerVersionRequestLock = new Object();  // Volley Async thread 에서 비동기로 요청이 여러개 들어올 경우 한번만 실행하기 위해 락
    /**
     * getContents sets this false just before queuing the version request. The response listener
     * and the error listener both set it back to true, so at most one version request is pending
     * at a time.
     */
    private boolean _enableServerVersionRequest = true;    // false인 경우 contents version을 요청하는 Volley 개체 호출을 막음.

    /**
     * Set by init() and sent as the User-Agent header on the HttpURLConnection downloads; the
     * Volley version request uses the configuration's user agent instead.
     */
    private String userAgent;
    /**
     * Null until init(); methods that need the app context dereference it directly.
     */
    private ContentsManagerConfiguration mConfiguration = null; // 컨텐츠 매니저를 실행하는 데 필요한 설정값들을 가지고 있는 곳.

    /**
     * Null until init(), and printLog writes nothing while it is null.
     */
    private LogHelperForLib _logHelper = null;
    // 성별을 지정하지 않는 요청에 사용되는 기본 gender 값
    private static final String KEY_GENDER = "D";

    int i = 0;

    /**
     * Private so that instances come only from the holder class, and from readResolve for
     * deserialized copies.
     */
    private ContentsManager() {
    }

    /**
     * ContentsManagerConfiguration 객체를 반환 함.
     *
     * @return
     */
    public ContentsManagerConfiguration getConfiguration() {
        // Returns null before init() has been called.
        return mConfiguration;
    }

    /**
     * ContentsManager 객체를 가져옴.
     * 주의: ContentsManager를 사용하기 위해서는 반드시 init() 메소드를 호출하여 설정값 초기화 필요
     *
     * @return
     */
    public final static ContentsManager getInstance() {
        // No synchronization is needed: the holder class is initialized once, on first access, so
        // concurrent first calls all get the same instance.
        return SingletonHoler.INSTANCE;
    }

    /**
     * Lazy holder; INSTANCE is built only when getInstance or readResolve first touches this
     * class.
     */
    private static class SingletonHoler {
        public static final ContentsManager INSTANCE = new ContentsManager();
    }

    /**
     * 객체 직렬화시 필요한 메소드. 이 메소드가 없으면 싱글톤 객체가 직렬화할때마다 새로 생성됨.
     */
    protected Object readResolve() {
        // Any field values read from the stream are dropped in favour of the live instance.
        return SingletonHoler.INSTANCE;
    }

    /**
     * ContentsManager를 사용하기 위한 초기화 메소드. 가장 먼저 호출을 해야한다.
     *
     * @param configuration ContentsManager를 사용하기 위해 필요한 설정값들을 가지고 있는 객체 ( ContentsManagerConfiguration )
     */
    public void init(ContentsManagerConfiguration configuration, String agentString) {
        // The configuration is stored before initContentsInfo and initContentsMultiLangData run,
        // because both read the app context and file names from mConfiguration.
        Context context = null;
        this.userAgent = agentString;
        this.mConfiguration = configuration;

        if (configuration != null) {
            context = configuration.getAppContext();
            sApplicationContext = context;
        }
        // Created before the loading steps below so that their printLog calls have a helper to
        // write through.
        _logHelper = LogHelperForLib.getInstance(TAG);
        // The contents list must load first: initContentsMultiLangData looks up the multi-language
        // entry in mContentsInfoAll and in the dir-name lock map that this call fills.
        initContentsInfo();
        initContentsMultiLangData();
    }

    public void initializeContetns() throws Exception {
        // Guards the getters below, which would otherwise fail on a null configuration.
        if (mConfiguration == null) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }
        // The list is loaded again because the installed-info preference may have been written
        // since init(). Only names whose local version is empty or "0" are installed, on a
        // background thread with no callback object or listener.
        initContentsInfo();
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> installContentsMap = getInstallContentsMap();
        installContentsFile(installContentsMap, null, null);
    }

    /**
     * 최소 동작에 필요한 파일을 로컬에 설치하는 메소드. ContentsManagerConfiguration에서 필요한 정보를 가져와서 수행 함.
     */
    public void initializeContetns(Object callbackObj, OnContentsPreInstalledListener listener) throws Exception {
        if (mConfiguration == null) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }
        initContentsInfo();
        // Unlike the no-argument overload, this one also reloads the multi-language cache before
        // the install starts.
        initContentsMultiLangData();
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> installContentsMap = getInstallContentsMap();
        installContentsFile(installContentsMap, callbackObj, listener);
    }

    /**
     * 기본적으로 포함된 컨텐츠 설치가 안됐으면, true 리턴.
     */
    public boolean isContestsInstalled() {
        // Returns true when every known content already has a non-empty local version other than
        // "0", so nothing needs installing. It returns false when at least one name still needs
        // installing.
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> installContentsMap = getInstallContentsMap();
        if (installContentsMap == null || installContentsMap.size() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isEnableServerVersionRequest() {
        // Locked read so a value written on the Volley response thread is seen by the caller
        // thread in getContents.
        synchronized (mServerVersionRequestLock) {
            return _enableServerVersionRequest;
        }
    }

    public void setEnableServerVersionRequest(boolean isEnable) {
        synchronized (mServerVersionRequestLock) {
            _enableServerVersionRequest = isEnable;
        }
    }

    private void registerCallbackObj(Object obj) {
        // putIfAbsent keeps a single entry for repeated registrations. A null object is ignored,
        // so listeners passed with a null callbackObj are never called.
        if (obj != null && mRegisterMap != null) {
            mRegisterMap.putIfAbsent(obj, true);
        }
    }

    public void unRegisterCallbackObj(Object obj) {
        // Removing an object that was never registered is a no-op.
        if (mRegisterMap != null && mRegisterMap.size() > 0) {
            mRegisterMap.remove(obj);
        }
    }

    private Object getRegisterCallbackObj(Object obj) {
        // Returns Boolean.TRUE for a registered object and null otherwise; callers only compare
        // the result with null.
        if (mRegisterMap != null && mRegisterMap.size() > 0) {
            return mRegisterMap.get(obj);
        }
        return null;
    }

    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> getInstallContentsMap() {
        // Example: local versions A="3", B="0" and C with no stored value, which getLocalVersion
        // reports as "0", give a map holding B and C with their info entries.
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> installContentsMap = new HashMap<>();
        for (String contentsName : mContentsInfoAll.keySet()) {
            String version = getLocalVersion(contentsName);
            if (TextUtils.isEmpty(version) || version.equals("0")) {
                installContentsMap.put(contentsName, mContentsInfoAll.get(contentsName));
            }
        }
        return installContentsMap;
    }

    /**
     * 기본 zip 파일 설치 플래그를 초기화하고 모든 컨텐츠를 삭제
     */
    public void clearInstalledContentsAll() {
        // Clearing the flag makes the next initializeContentsWithDefaultZip unpack the bundled
        // archive again. clearAllContents then deletes the content directories and the local
        // versions.
        Context appContext = mConfiguration.getAppContext();
        ContentsPreferenceManager.getInstance(appContext).putBoolean("installed_contents_files", false);
        clearAllContents();
    }

    /**
     * 기본적으로 포함된 컨텐츠를 설치하는 메소드.
     */
    public void initializeContentsWithDefaultZip(String contentsWrapFileName, Object callbackObj, OnContentsPreInstalledListener listener) throws Exception {
        // Once the flag is set, only the per-content install runs. Otherwise the raw-resource
        // archive is copied on the caller's thread, and the unzip and install run on a new thread.
        Context appContext = mConfiguration.getAppContext();
        boolean isContentsInstalled = ContentsPreferenceManager.getInstance(appContext).getBoolean("installed_contents_files", false);

        if (isContentsInstalled) {
            initializeContetns(callbackObj, listener);
        } else {
            if (!TextUtils.isEmpty(contentsWrapFileName)) {
                // Example: "contents" becomes "contents.zip". The check is a substring test, so
                // any name that already contains ".zip" is left as is.
                if (contentsWrapFileName.contains(".zip") == false) {
                    contentsWrapFileName += ".zip";
                }

                Resources resources = appContext.getResources();
                // An id of 0 or less means no raw resource has that name; the call then only logs,
                // with no install and no listener call.
                int contentsResID = ContentsUtils.getResourceRawIDByName(contentsWrapFileName);

                if (contentsResID > 0) {
                    String defaultDirName = mConfiguration.getContentsDefaultDirectory();
                    // getContentsPath(dir) ends with "/", so the archive name is appended
                    // directly.
                    final String contentDirPath = getContentsPath(defaultDirName);
                    InputStream is = resources.openRawResource(contentsResID);
                    final String zipFilePath = contentDirPath + contentsWrapFileName;

                    // A failed copy throws to the caller because this step runs before the thread
                    // starts.
                    boolean isCopied = contentsFileCopy(is, contentDirPath, zipFilePath);

                    if (isCopied == false) {
                        throw new Exception(contentsWrapFileName + " : unzipContentsZipFile failed (" + "initializeContentsWithDefaultZip()" + ")");
                    }

                    // The version file extracted from the archive is stored as
                    // installed_contents_info_json, which getAppContentsInitInfoList prefers over
                    // the asset copy. initializeContetns then installs from that list. The
                    // installed flag is set last, so a failure before it leaves the flag false and
                    // the next call unpacks again.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                unzipContentsZipFile(zipFilePath, contentDirPath);

                                String contentsInfoFilePath = contentDirPath + mConfiguration.getContentsVersionFileName();
                                String contentsInfoJson = QUtils.readFile(appContext, contentsInfoFilePath);
                                ContentsPreferenceManager.getInstance(appContext).putString("installed_contents_info_json", contentsInfoJson);

                                initializeContetns(callbackObj, listener);
                                ContentsPreferenceManager.getInstance(appContext).putBoolean("installed_contents_files", true);
                            } catch (Exception e) {
                                String error = e.toString();
                                if (TextUtils.isEmpty(error)) {
                                    error = "unzipContentsZipFile/initializeContetns error.";
                                }
                                printLog(false, Log.INFO, TAG, "initializeContentsWithDefaultZip() >> " + error);
                            }
                        }
                    }).start();
                } else {
                    printLog(false, Log.INFO, TAG, "initializeContentsWithDefaultZip() >> " + contentsWrapFileName + " / contentsResID가 0임.");
                }
            }
        }
    }

    /**
     * Runs the whole check, copy or download, and unzip on a background thread, so the caller
     * never waits on network or disk. Errors are logged inside the thread instead of reaching the
     * caller.
     */
    public void initializeContentsWithDefaultZip(final String contentsWrapFileName, final Object callbackObj, final String appCode, final String appVersion, final OnContentsPreInstalledListener listener) throws Exception {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context appContext = mConfiguration.getAppContext();
                    boolean isContentsInstalled = ContentsPreferenceManager.getInstance(appContext).getBoolean("installed_contents_files", false);

                    if (isContentsInstalled) {
                        initializeContetns(callbackObj, listener);
                    } else {
                        // Unlike the three-argument overload, no ".zip" suffix is added: the name
                        // is used as given for both the resource lookup and the local archive
                        // path.
                        if (!TextUtils.isEmpty(contentsWrapFileName)) {

                            Resources resources = appContext.getResources();
                            int contentsResID = ContentsUtils.getResourceRawIDByName(contentsWrapFileName);

                            String defaultDirName = mConfiguration.getContentsDefaultDirectory();
                            String contentDirPath = getContentsPath(defaultDirName);
                            String zipFilePath = contentDirPath + contentsWrapFileName;
                            boolean isCopied;

                            if (contentsResID > 0) {
                                InputStream is = resources.openRawResource(contentsResID);
                                isCopied = contentsFileCopy(is, contentDirPath, zipFilePath);

                                if (isCopied) {
                                    upzipDownloadedZipFile(zipFilePath, contentDirPath, callbackObj, listener);
                                } else {
                                    throw new Exception(contentsWrapFileName + " : unzipContentsZipFile failed (" + "initializeContentsWithDefaultZip()" + ")");
                                }
                            } else {
                                // When no raw resource exists, the archive is downloaded. The
                                // archive name serves as the content name, which only matters when
                                // it equals the configured test-contents name.
                                isCopied = contentsFileCopyWithAppCode(contentsWrapFileName, contentDirPath, zipFilePath, userAgent, appCode, appVersion);
                                if (isCopied) {
                                    upzipDownloadedZipFile(zipFilePath, contentDirPath, callbackObj, listener);
                                } else {
                                    printLog(false, Log.INFO, TAG, "initializeContentsWithDefaultZip() >> " + contentsWrapFileName + " / contentsZip 파일 다운로드 실패.");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    printLog(false, Log.INFO, TAG, "initializeContentsWithDefaultZip() >> " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Same sequence as the worker in the three-argument overload (unzip, store the extracted
     * version json, install, then set the flag), run on its own thread.
     */
    private void upzipDownloadedZipFile(final String zipFilePath, final String contentDirPath, final Object callbackObj, final OnContentsPreInstalledListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Context appContext = mConfiguration.getAppContext();
                    unzipContentsZipFile(zipFilePath, contentDirPath);

                    String contentsInfoFilePath = contentDirPath + mConfiguration.getContentsVersionFileName();
                    String contentsInfoJson = QUtils.readFile(appContext, contentsInfoFilePath);
                    ContentsPreferenceManager.getInstance(appContext).putString("installed_contents_info_json", contentsInfoJson);

                    initializeContetns(callbackObj, listener);
                    ContentsPreferenceManager.getInstance(appContext).putBoolean("installed_contents_files", true);

                } catch (Exception e) {
                    String error = e.toString();
                    if (TextUtils.isEmpty(error)) {
                        error = "unzipContentsZipFile/initializeContetns error.";
                    }
                    printLog(false, Log.INFO, TAG, "initializeContentsWithDefaultZip() >> " + error);
                }
            }
        }).start();
    }

    /**
     * False while an installContentsFile worker is running. During that time getContents does not
     * request server versions; it resets the stored check time to 0 instead.
     */
    boolean isInstalled = true;
    private void installContentsFile(final HashMap<String, ContentsInitInfoList.ContentsInitInfo> installContentsMap, final Object callbackObj, final OnContentsPreInstalledListener listener) {
        // 설치가 끝날 때까지 서버 컨텐츠 버전 요청이 수행되지 않도록 설정
        isInstalled = false;
        // Callers get no result from this method; the result arrives only through the listener,
        // and only when callbackObj is non-null, because registration below is required for
        // delivery.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Registered before any listener call, since mainThreadCallListener delivers only
                // for registered objects.
                registerCallbackObj(callbackObj);

                if (installContentsMap != null && installContentsMap.size() > 0) {
                    try {

                        // After each package is copied and unzipped, its local and server versions
                        // are both set to the bundled version, so existUpdateContentsFile reports
                        // no update until a server sync stores a different server version.
                        for (String contentsName : installContentsMap.keySet()) {
                            ContentsInitInfoList.ContentsInitInfo contentsInfo = installContentsMap.get(contentsName);
                            String fileName = contentsInfo.getContentsFileName();

                            if (contentsInfo != null && !TextUtils.isEmpty(fileName)) {
                                String defaultContentsDir = mConfiguration.getContentsDefaultDirectory();

                                // With no default directory configured, each archive comes from
                                // raw resources; otherwise it comes from a file under that
                                // directory.
                                if (TextUtils.isEmpty(defaultContentsDir)) {
                                    copyContentsUnZipFileByRaw(contentsName);
                                } else {
                                    copyContentsUnZipFileByDefaultDir(defaultContentsDir, contentsName);
                                }

                                setLocalVersion(contentsName, contentsInfo.getContentsVersion());
                                setServerVersion(contentsName, contentsInfo.getContentsVersion());

                                printLog(true, Log.INFO, TAG, contentsName + "-->>Unzip OK/Version("
                                        + getLocalVersion(contentsName) + "/"
                                        + getServerVersion(contentsName) + ")");

                                // The multi-language cache is filled as soon as its files are on
                                // disk, without waiting for a getContents call.
                                if (contentsName.equals("ContentsMultiLangJson")) {
                                    initContentsMultiLangData();
                                }

                            }
                        }
                    } catch (Exception e) {
                        // One failure rolls back all contents: every local, server and checksum
                        // version is cleared, the stored check time is reset and the cache is
                        // emptied. Then the listener gets false and isInstalled is reset before
                        // returning.
                        printLog(true, Log.WARN, TAG, "installContentsFile() - copyContentsZipFileByRaw >> " + e.toString());
                        e.printStackTrace();
                        clearVersionPref();

                        mainThreadCallListener(callbackObj, listener, false);
                        isInstalled = true;
                        return;
                    }

                    // Success is reported before the stored check time is reset to 0.
                    mainThreadCallListener(callbackObj, listener, true);

                    setServerVersionSyncTime(0);

                } else {
                    // An empty map also reports false, so "nothing to install" looks the same to
                    // the listener as a failure.
                    mainThreadCallListener(callbackObj, listener, false);
                }

                isInstalled = true;
            }
        }).start();
    }

    /**
     * Unlike the content-load overload, this calls onPreInstalled directly on the calling worker
     * thread instead of posting it to the main looper.
     */
    private void mainThreadCallListener(final Object callbackObj, final OnContentsPreInstalledListener listener, final boolean isSuccess) {
        if (listener != null && getRegisterCallbackObj(callbackObj) != null) {
            listener.onPreInstalled(isSuccess);
        }
    }

    /**
     * Creates both the active and the update directory, copies the raw archive into the active
     * directory and unzips it there. Unzipping first deletes that directory's non-zip files and
     * then deletes the archive.
     */
    private void copyContentsUnZipFileByRaw(String contentsName) throws Exception {

        if (TextUtils.isEmpty(contentsName) == false) {

            Context appContext = mConfiguration.getAppContext();
            Resources resources = appContext.getResources();
            ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo(contentsName);

            if (contentsInfo != null) {

                String realContentDirName = getLocalContentsDirName(contentsName);
                String updateContentDirName = getUpdateContentsDirName(contentsName);
                String contentDirPath = ContentsUtils.getContentsUnzipDirPath(realContentDirName);
                String updateContentDirPath = ContentsUtils.getContentsUnzipDirPath(updateContentDirName);
                File contentsDir = new File(contentDirPath);
                File updateContentsDir = new File(updateContentDirPath);

                // The update directory is created as well, so a later download has a target in the
                // alternate directory.
                if (TextUtils.isEmpty(contentDirPath) == false && contentsDir.exists() == false) {
                    if (ContentsUtils.createNewContentsDir(contentsDir) == false) {
                        throw new Exception("createNewContentsDir 생성 오류.");
                    }
                }

                if (TextUtils.isEmpty(updateContentDirPath) == false && updateContentsDir.exists() == false) {
                    if (ContentsUtils.createNewContentsDir(updateContentsDir) == false) {
                        throw new Exception("createNewContentsDir Update용  생성 오류.");
                    }
                }

                // The raw resource is looked up by the package file name. When it is missing, the
                // method logs and returns normally, so installContentsFile still records the
                // bundled version.
                int contentsResID = ContentsUtils.getResourceRawIDByName(contentsInfo.getContentsFileName());
                boolean isCopied;

                if (contentsResID > 0) {
                    InputStream is = resources.openRawResource(contentsResID);
                    // contentDirPath has no trailing slash here, hence the explicit "/".
                    String zipFilePath = contentDirPath + "/" + contentsInfo.getContentsFileName();
                    isCopied = contentsFileCopy(is, contentDirPath, zipFilePath);

                    if (isCopied) {
                        unzipContentsZipFile(zipFilePath, contentDirPath);
                    } else {
                        throw new Exception(contentsName + " : unzipContentsZipFile failed");
                    }
                } else {
                    printLog(false, Log.INFO, TAG, "copyContentsUnZipFileByRaw() >> " + contentsName + " / contentsResID가 0임.");
                }
            }
        }
    }

    /**
     * Same directory setup and unzip as the raw-resource variant, but the archive is read from
     * root/defaultDirName/fileName. A missing file makes FileInputStream throw, which propagates
     * and triggers the rollback in installContentsFile.
     */
    private void copyContentsUnZipFileByDefaultDir(String defaultDirName, String contentsName) throws Exception {

        if (TextUtils.isEmpty(contentsName) == false) {
            boolean isCopied;
            ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo(contentsName);

            if (contentsInfo != null) {
                String realContentDirName = getLocalContentsDirName(contentsName);
                String updateContentDirName = getUpdateContentsDirName(contentsName);
                String contentDirPath = ContentsUtils.getContentsUnzipDirPath(realContentDirName);
                String updateContentDirPath = ContentsUtils.getContentsUnzipDirPath(updateContentDirName);
                File contentsDir = new File(contentDirPath);
                File updateContentsDir = new File(updateContentDirPath);

                if (TextUtils.isEmpty(contentDirPath) == false && contentsDir.exists() == false) {
                    if (ContentsUtils.createNewContentsDir(contentsDir) == false) {
                        throw new Exception("createNewContentsDir 생성 오류.");
                    }
                }

                if (TextUtils.isEmpty(updateContentDirPath) == false && updateContentsDir.exists() == false) {
                    if (ContentsUtils.createNewContentsDir(updateContentsDir) == false) {
                        throw new Exception("createNewContentsDir Update용  생성 오류.");
                    }
                }

                // Resolves to the absolute archive path under the local file root, e.g. dir "Base"
                // and file "a.zip" give root + "/Base/a.zip".
                String defaultContentsDirPath = getContentsPath(defaultDirName, contentsInfo.getContentsFileName());
                File contentsZipFile = new File(defaultContentsDirPath);
                InputStream is = new FileInputStream(contentsZipFile);

                String zipFilePath = contentDirPath + "/" + contentsInfo.getContentsFileName();
                isCopied = contentsFileCopy(is, contentDirPath, zipFilePath);

                if (isCopied) {
                    unzipContentsZipFile(zipFilePath, contentDirPath);
                } else {
                    throw new Exception(contentsName + " : unzipContentsZipFile failed");
                }
            }
        }
    }

    /**
     * A fixed callback key for updateMultiLangWithCache; getContents registers it, so its
     * deliveries pass the registration check.
     */
    Object mMultiLangContentCallbackObj = new Object();

    /**
     * Parses Contents.json from the active multi-language directory into a map of string keys to
     * inner string-to-string maps and hands it to the multi-language cache. Malformed JSON sets
     * the local version to "0", so the next getContents for it downloads the package again when
     * the server version is not "0". A missing file is only printed.
     */
    private void initContentsMultiLangData() {
        try {
            String realContentDirName = null;
            String filePath = null;
            ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo("ContentsMultiLangJson");

            if (contentsInfo != null && !TextUtils.isEmpty(contentsInfo.getContentsFileName())) {
                realContentDirName = getLocalContentsDirName("ContentsMultiLangJson");
                filePath = getContentsPath(realContentDirName, "Contents.json");

                JsonReader reader = new JsonReader(new FileReader(filePath));
                ConcurrentHashMap<String, ConcurrentHashMap<String, String>> multiLangData = (new Gson()).fromJson(reader, new TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {
                }.getType());

                (ContentsMultiLangCacheHelper.INSTANCE).setMultiLangCache(multiLangData);
            }
        } catch (JsonSyntaxException je) {
            je.printStackTrace();
            setLocalVersion("ContentsMultiLangJson", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes through getContentsDirPath, so the request takes part in version checks and updates.
     * The listener reparses only when isNewContents is true: on the first delivery when no update
     * was pending, or on the fireCallback delivery after an update.
     */
    public void updateMultiLangWithCache() {
        try {
            getContentsDirPath(mMultiLangContentCallbackObj, "ContentsMultiLangJson", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (!isNewContents) {
                        return;
                    }

                    try {
                        JsonReader reader = new JsonReader(new FileReader(loadedData.getContentsPath()));
                        ConcurrentHashMap<String, ConcurrentHashMap<String, String>> multiLangData = (new Gson()).fromJson(reader, new TypeToken<ConcurrentHashMap<String, ConcurrentHashMap<String, String>>>() {
                        }.getType());

                        (ContentsMultiLangCacheHelper.INSTANCE).setMultiLangCache(multiLangData);

                    } catch (JsonSyntaxException je) {
                        je.printStackTrace();
                        setLocalVersion("ContentsMultiLangJson", "0");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Synchronized on the instance, so downloads run one at a time, together with the app-code
     * variant. The URL gets "?" + server version + "_" + today's date in yyyyMMdd form; e.g.
     * version "12" gives "?12_" followed by the eight date digits, so the URL changes whenever
     * either part changes.
     */
    private synchronized boolean contentsFileCopy(String contentsName, String fileURL, String contentDirPath, String copyPath, String userAgent) throws Exception {
        boolean isCopyOk;

        URL url = null;
        NameValuePair testContents = getConfiguration().getTestContents();
        // When the configured test pair's name matches, its value is used as the complete URL,
        // with no query appended.
        if (testContents != null && contentsName.equals(testContents.getName())) {
            url = new URL(testContents.getValue());
        } else {
            url = new URL(fileURL + "?" + getServerVersion(contentsName) + "_" + ContentsUtils.getCurrentDate("yyyyMMdd"));
        }

        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        // 15-second read and connect timeouts; a timeout surfaces as an exception thrown to the
        // caller.
        httpConn.setReadTimeout(15000);
        httpConn.setConnectTimeout(15000);
        httpConn.setRequestMethod("GET");
        httpConn.setRequestProperty("User-Agent", userAgent);

        int responseCode = httpConn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            // When the response has no File-CheckSum header, this is null and the copy skips
            // verification.
            String fileCheckSum = httpConn.getHeaderField("File-CheckSum");

            InputStream inputStream = httpConn.getInputStream();

            // Streams the body to copyPath while computing its MD5. A checksum mismatch propagates
            // as FileCheckSumException; a false result closes the stream and returns false.
            if (contentsFileCopy(contentsName, inputStream, contentDirPath, copyPath, fileCheckSum)) {
                inputStream.close();
                httpConn.disconnect();
                isCopyOk = true;
            } else {
                inputStream.close();
                httpConn.disconnect();
                isCopyOk = false;
            }
        } else {
            // Any status other than 200 logs the code and URL and reports failure without reading
            // the body.
            httpConn.disconnect();
            printLog(false, Log.ERROR, TAG, "contentsFileCopy() -->> fail " + responseCode + " \n downloadURL -->> " + url);
            isCopyOk = false;
        }

        return isCopyOk;
    }

    /**
     * Same download flow as the versioned variant, but from a fixed endpoint with app_code and
     * app_version query parameters, with no version or date suffix.
     */
    private synchronized boolean contentsFileCopyWithAppCode(String contentsName, String contentDirPath, String copyPath, String userAgent, String appCode, String appVersion) throws Exception {
        boolean isCopyOk;

        URL url = null;
        NameValuePair testContents = getConfiguration().getTestContents();
        if (testContents != null && contentsName.equals(testContents.getName())) {
            url = new URL(testContents.getValue());
        } else {
            url = new URL("http://script.contents-cdn.example/FileUpload/ContentsDownload/ShoppingAppContentsDownload.ashx?url=&app_code=" + appCode + "&app_version=" + appVersion);
        }

        HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
        httpConn.setReadTimeout(15000);
        httpConn.setConnectTimeout(15000);
        httpConn.setRequestMethod("GET");
        httpConn.setRequestProperty("User-Agent", userAgent);

        int responseCode = httpConn.getResponseCode();

        if (responseCode == HttpURLConnection.HTTP_OK) {
            String fileCheckSum = httpConn.getHeaderField("File-CheckSum");

            InputStream inputStream = httpConn.getInputStream();

            if (contentsFileCopy(contentsName, inputStream, contentDirPath, copyPath, fileCheckSum)) {
                inputStream.close();
                httpConn.disconnect();
                isCopyOk = true;
            } else {
                inputStream.close();
                httpConn.disconnect();
                isCopyOk = false;
            }
        } else {
            httpConn.disconnect();
            printLog(false, Log.ERROR, TAG, "contentsFileCopy() -->> fail " + responseCode + " \n downloadURL -->> " + url);
            isCopyOk = false;
        }

        return isCopyOk;
    }

    /**
     * Creates the directory when it is missing and copyPath is non-empty. FileOutputStream
     * truncates any existing file, and the copy runs in 8 KB blocks until read returns -1. Both
     * the output and the wrapped input stream are closed in finally.
     */
    private boolean contentsFileCopy(InputStream is, String contentDirPath, String copyPath) throws Exception {

        File copyDir = new File(contentDirPath);
        if (TextUtils.isEmpty(copyPath) == false && copyDir.exists() == false) {
            if (ContentsUtils.createNewContentsDir(copyDir) == false) {
                throw new Exception("copyDir unZip용  생성 오류.");
            }
        }

        byte[] buffer = new byte[8192];
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        FileLock outputFileLock = null;

        try {
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(copyPath);
            FileChannel outputFileChannel = fos.getChannel();
            // lock() takes an exclusive lock on the whole file and blocks until another process
            // releases it. Within this process, an overlapping lock on the same file throws
            // OverlappingFileLockException instead of waiting.
            outputFileLock = outputFileChannel.lock();

            if (outputFileLock != null) {
                int length;
                while ((length = bis.read(buffer)) >= 0) {
                    fos.write(buffer, 0, length);
                }

                fos.flush();
                return true;
            } else {
                return false;
            }
        } finally {
            // The lock is released before the channel's stream is closed; the input is closed only
            // when the output was opened.
            if (outputFileLock != null) {
                outputFileLock.release();
            }
            if (fos != null) {
                fos.close();
                bis.close();
            }
        }
    }

    /**
     * Same copy as the bundled variant, but it hashes exactly the bytes written and compares the
     * hash with the checksum from the server before reporting success.
     */
    private boolean contentsFileCopy(String contentsName, InputStream is, String contentDirPath, String copyPath, String checkSum) throws Exception {

        File copyDir = new File(contentDirPath);
        if (TextUtils.isEmpty(copyPath) == false && copyDir.exists() == false) {
            if (ContentsUtils.createNewContentsDir(copyDir) == false) {
                throw new Exception("copyDir unZip용  생성 오류.");
            }
        }

        byte[] buffer = new byte[8192];
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        FileLock outputFileLock = null;

        try {
            bis = new BufferedInputStream(is);
            fos = new FileOutputStream(copyPath);
            FileChannel outputFileChannel = fos.getChannel();
            outputFileLock = outputFileChannel.lock();

            // MD5 of the downloaded bytes, compared with the File-CheckSum header as lowercase
            // hex.
            MessageDigest digest = MessageDigest.getInstance("MD5");

            if (outputFileLock != null) {
                int length;
                while ((length = bis.read(buffer)) >= 0) {
                    fos.write(buffer, 0, length);
                    digest.update(buffer, 0, length);
                }

                // Bytes to hex
                byte[] digestBytes = digest.digest();
                String result = "";
                // Each byte becomes two lowercase hex digits. Adding 0x100 forces three digits,
                // and substring(1) drops the leading '1'. E.g. 0x0A: 10 + 256 = 266 = "10a", which
                // gives "0a"; 0xFF: 255 + 256 = 511 = "1ff", which gives "ff".
                for (int i = 0; i < digestBytes.length; i++) {
                    result += Integer.toString((digestBytes[i] & 0xff) + 0x100, 16).substring(1);
                }


                // An empty or absent checksum is accepted. On a mismatch the full file stays on
                // disk; updateContentsFile's catch block deletes it.
                if (TextUtils.isEmpty(checkSum) || checkSum.equals(result)) {
                    fos.flush();
                    return true;
                } else {
                    // Carries the content name, the server version, the computed hash and the
                    // expected hash so the catch block can log the mismatch.
                    FileCheckSumException e = new FileCheckSumException();
                    e.setContentsName(contentsName);
                    e.setCheckVersion(getServerVersion(contentsName));
                    e.setDownloadCheckSum(result);
                    e.setServerChecksum(checkSum);
                    throw e;
                }

            } else {
                return false;
            }
        } finally {
            if (outputFileLock != null) {
                outputFileLock.release();
            }
            if (fos != null) {
                fos.close();
                bis.close();
            }
        }
    }

    /**
     * Old non-zip files are removed before extracting so files dropped from the new package do not
     * linger. The archive is deleted after a successful unzip.
     */
    private void unzipContentsZipFile(String zipFilePath, String unzipDirPath) throws Exception {
        ContentsUtils.deleteContentsDirNotIncludeZip(unzipDirPath);
        File contentsZipFile = new File(zipFilePath);
        File destDir = new File(unzipDirPath);
        CompressionUtil unZip = new CompressionUtil();
        unZip.unzip(contentsZipFile, destDir);
        contentsZipFile.delete();
    }

    /**
     * Deletes only paths that contain ".zip"; for empty or other paths it just logs.
     */
    private void deleteContentsZipFile(String zipFilePath) {

        if (TextUtils.isEmpty(zipFilePath) || zipFilePath.contains(".zip") == false) {
            printLog(false, Log.INFO, TAG, "deleteContentsZipFile() -->> " + (TextUtils.isEmpty(zipFilePath) ? "" : zipFilePath));
        } else {
            File deleteContentsZipFile = new File(zipFilePath);
            deleteContentsZipFile.delete();
        }
    }

    /**
     * 컨텐츠 정보를 읽어 mContentsInfoAll을 초기화함.
     */
    private void initContentsInfo() {
        // When no list or an empty list is read, the previous mContentsInfoAll is kept rather than
        // cleared.
        ContentsInitInfoList infoList = getAppContentsInitInfoList();

        if (infoList != null && infoList.size() > 0) {
            mContentsInfoAll = getContentsInfoAll(infoList);
        }
    }

    /**
     * 설치 정보 json(preference) 또는 앱 내부에 정의 되어있는 버전 정보 json파일로 부터 초기 컨텐츠의 정보를 가져옴.
     *
     * @return
     */
    private ContentsInitInfoList getAppContentsInitInfoList() {

        // The installed-info json saved after a default-zip install wins; the asset file named by
        // the configuration is the fallback. Parse or read errors are printed and give null.
        ContentsInitInfoList infoList = null;
        Context context = mConfiguration.getAppContext();

        try {
            String jsonInfo;
            jsonInfo = ContentsPreferenceManager.getInstance(context).getString("installed_contents_info_json", "");
            if (TextUtils.isEmpty(jsonInfo)) {
                jsonInfo = QUtils.readAssetJson(context, mConfiguration.getContentsVersionFileName());
            }

            Gson gson = new Gson();
            infoList = gson.fromJson(jsonInfo, ContentsInitInfoList.class);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return infoList;

    }

    /**
     * 초기 컨텐츠의 정보를 HashMap에 저장하고 컨텐츠별 lock 객체를 생성.
     *
     * @param infoList
     * @return
     */
    private HashMap<String, ContentsInitInfoList.ContentsInitInfo> getContentsInfoAll(ContentsInitInfoList infoList) {

        // Every call makes fresh lock objects for each named entry. A later entry with the same
        // name replaces the earlier one, and entries with empty names are skipped.
        Context appContext = mConfiguration.getAppContext();
        HashMap<String, ContentsInitInfoList.ContentsInitInfo> contentsInfoAll = null;
        if (appContext != null && infoList != null && infoList.size() > 0) {
            contentsInfoAll = new HashMap<>();
            for (ContentsInitInfoList.ContentsInitInfo contentsInitInfo : infoList) {
                if (contentsInitInfo != null) {
                    String contentsName = contentsInitInfo.getContentsName();
                    if (!TextUtils.isEmpty(contentsName)) {
                        contentsInfoAll.put(contentsName, contentsInitInfo);
                        mLocalVersionLockMap.put(contentsName, new Object());
                        mServerVersionLockMap.put(contentsName, new Object());
                        mDirPathLockMap.put(contentsName, new Object());
                    }
                }
            }
        }

        // A list with no usable names gives null rather than an empty map, and initContentsInfo
        // then stores that null.
        if (contentsInfoAll != null && contentsInfoAll.size() < 1) {
            contentsInfoAll = null;
        }

        return contentsInfoAll;
    }

    /**
     * getContentsInfoAll()에서 생성한 정보 HashMap에서 컨텐츠의 정보 가져옴.
     *
     * @param contentsName
     * @return
     */
    private ContentsInitInfoList.ContentsInitInfo getContentsInfo(String contentsName) {

        // Returns null before the list is loaded, for an empty name, or for an unknown name.
        ContentsInitInfoList.ContentsInitInfo value = null;
        if (mContentsInfoAll != null && mContentsInfoAll.size() > 0) {
            if (!TextUtils.isEmpty(contentsName)) {
                value = mContentsInfoAll.get(contentsName);
            }
        }

        return value;
    }

    /**
     * 로컬에 저장되어 있는 컨텐츠의 버전 정보를 가져옴
     *
     * @param contentsName
     * @return
     */
    private String getLocalVersion(String contentsName) {
        // contentsName must be a name from the loaded list: for any other name the lock lookup
        // returns null and synchronized throws NullPointerException.
        Context appContext = mConfiguration.getAppContext();
        String version = null;

        if (appContext != null) {
            synchronized (mLocalVersionLockMap.get(contentsName)) {
                SharedPreferences pref = appContext.getSharedPreferences(LOCALVERSIONPREF, 0);
                version = pref.getString(contentsName, "0");
            }
        }
        // A missing or empty stored value reads as "0", which the install and update checks treat
        // as not installed.
        if (TextUtils.isEmpty(version)) {
            version = "0";
        }

        return version;
    }

    /**
     * 로컬에 저장된 컨텐츠 버전을 설정
     *
     * @param contentsName
     * @param version
     */
    public void setLocalVersion(String contentsName, String version) {
        // An empty version is stored as "0". Unknown names are skipped silently because their lock
        // is null, unlike the getter, which throws.
        Context appContext = mConfiguration.getAppContext();

        if (appContext != null) {
            if (TextUtils.isEmpty(version)) {
                version = "0";
            }

            if (mLocalVersionLockMap != null && mLocalVersionLockMap.get(contentsName) != null) {
                synchronized (mLocalVersionLockMap.get(contentsName)) {
                    SharedPreferences pref = appContext.getSharedPreferences(LOCALVERSIONPREF, 0);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(contentsName, version);
                    editor.commit();
                }
            }
        }
    }

    /**
     * 서버의 컨텐츠 버전 정보를 가져옴
     *
     * @param contentsName
     * @return
     */
    private String getServerVersion(String contentsName) {
        // Same lookup rules as getLocalVersion, but in the server version preference; a name with
        // no stored value reads as "0".
        Context appContext = mConfiguration.getAppContext();
        String version = null;

        if (appContext != null) {
            synchronized (mServerVersionLockMap.get(contentsName)) {
                SharedPreferences pref = appContext.getSharedPreferences(SERVERVERSIONPREF, 0);
                version = pref.getString(contentsName, "0");
            }
        }

        if (TextUtils.isEmpty(version)) {
            version = "0";
        }

        return version;
    }

    /**
     * 서버에서 가져온 컨텐츠의 버전 정보를 설정
     *
     * @param contentsName
     * @param version
     */
    private void setServerVersion(String contentsName, String version) {
        // Unlike setLocalVersion, this has no lock null check, so callers pass only known names;
        // syncContentsVersion checks the lock map first.
        Context appContext = mConfiguration.getAppContext();

        if (appContext != null) {
            if (TextUtils.isEmpty(version)) {
                version = "0";
            }

            synchronized (mServerVersionLockMap.get(contentsName)) {
                SharedPreferences versionPref = appContext.getSharedPreferences(SERVERVERSIONPREF, 0);
                SharedPreferences.Editor versionEditor = versionPref.edit();
                versionEditor.putString(contentsName, version);
                versionEditor.commit();
            }
        }
    }

    /**
     * ContentsManger가 관리하는 캐시 정책에 따라 컨텐츠를 가져와야하는 디렉토리 이름을 반환
     *
     * @param contentsName
     * @return
     */
    public String getLocalContentsDirName(String contentsName) {
        // A name with no stored directory falls back to the content name itself.
        Context appContext = mConfiguration.getAppContext();
        String localContentsDirName = null;

        if (appContext != null) {
            synchronized (mDirPathLockMap.get(contentsName)) {
                SharedPreferences pref = appContext.getSharedPreferences(LOCALCONTENTSDIRNAMEPREF, 0);
                localContentsDirName = pref.getString(contentsName, contentsName);
            }
        }

        return localContentsDirName;
    }

    /**
     * Returns the directory that is not active now. Example: stored "Banner" (or no value) gives
     * "N.N.Banner"; after an update stores "N.N.Banner" as active, the next update targets
     * "Banner". Downloads therefore never overwrite the files being read.
     */
    private String getUpdateContentsDirName(String contentsName) {
        Context appContext = mConfiguration.getAppContext();
        String updateContentsDirName = null;

        if (appContext != null) {
            synchronized (mDirPathLockMap.get(contentsName)) {
                SharedPreferences pref = appContext.getSharedPreferences(LOCALCONTENTSDIRNAMEPREF, 0);
                updateContentsDirName = pref.getString(contentsName, contentsName);

                if (!TextUtils.isEmpty(updateContentsDirName) && updateContentsDirName.equals(contentsName)) {
                    updateContentsDirName = "N.N." + contentsName;
                } else {
                    updateContentsDirName = contentsName;
                }
            }
        }

        return updateContentsDirName;
    }

    /**
     * ContentsManger가 관리하는 캐시 정책에 따라 컨텐츠를 가져와야하는 디렉토리 이름을 설정함
     *
     * @param contentsName
     * @param contentsDirName
     */
    private void setLocalContentsDirName(String contentsName, String contentsDirName) {
        // Switching this value is what makes later loads read the newly unzipped directory.
        Context appContext = mConfiguration.getAppContext();

        if (appContext != null) {
            synchronized (mDirPathLockMap.get(contentsName)) {
                SharedPreferences pref = appContext.getSharedPreferences(LOCALCONTENTSDIRNAMEPREF, 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString(contentsName, contentsDirName);
                editor.commit();
            }
        }
    }

    /**
     * 로컬/서버 버전, 체크섬 정보와 서버 버전 동기화 시점, 컨텐츠 캐시를 초기화
     */
    private void clearVersionPref() {

        // The directory-name preference is not cleared, so the active directory choice survives a
        // reset.
        Context appContext = mConfiguration.getAppContext();

        if (appContext != null) {
            SharedPreferences localVersionPref = appContext.getSharedPreferences(LOCALVERSIONPREF, 0);
            SharedPreferences.Editor localEditor = localVersionPref.edit();
            localEditor.clear().commit();

            SharedPreferences serverVersionPref = appContext.getSharedPreferences(SERVERVERSIONPREF, 0);
            SharedPreferences.Editor serverEditor = serverVersionPref.edit();
            serverEditor.clear().commit();

            SharedPreferences checkSumPref = appContext.getSharedPreferences(CHECKSUMPREF, 0);
            SharedPreferences.Editor checkSumEditor = checkSumPref.edit();
            checkSumEditor.clear().commit();

            // 서버에서 contents의 최신 버전을 가져오는 마지막 시점을 초기화
            setServerVersionSyncTime(0);
            // 버전 정보가 초기화됐으므로 컨텐츠 캐시를 비운다.
            (ContentsCacheHelper.INSTANCE).clearCache();
        }

    }

    /**
     * 서버로 부터 최신 버전의 컨텐츠를 가져온 마지막 시점 설정
     *
     * @param time
     */
    private void setServerVersionSyncTime(long time) {

        // The preference file and the key share the same name.
        Context appContext = mConfiguration.getAppContext();
        if (appContext != null) {
            synchronized (mServerVersionCheckLock) {
                SharedPreferences pref = appContext.getSharedPreferences(SERVERVERSIONLASTCHECKTIME, 0);
                SharedPreferences.Editor editor = pref.edit();
                editor.putLong(SERVERVERSIONLASTCHECKTIME, time);
                editor.commit();
            }
        }
    }

    /**
     * 서버로 부터 최신 버전의 컨텐츠를 가져온 마지막 시점을 조회
     *
     * @return
     */
    private long getServerVersionCheckTime() {

        // Returns 0 when no check time was ever stored or the context is null.
        Context appContext = mConfiguration.getAppContext();
        long time = 0;
        if (appContext != null) {
            synchronized (mServerVersionCheckLock) {
                SharedPreferences pref = appContext.getSharedPreferences(SERVERVERSIONLASTCHECKTIME, 0);
                time = pref.getLong(SERVERVERSIONLASTCHECKTIME, 0);
            }
        }
        return time;
    }

    /**
     * 서버에 등록된 모든 컨텐츠의 버전을 동기화 함.
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDataFileName
     * @param gender
     * @param currentServerVersion
     * @param reusultType
     * @param classType
     * @param listener
     * @param <T>
     */
    private <T> void requestContentsServerVersion(final Object callbackObj, final String contentsName, final String contentsDataFileName, final String gender, final String currentServerVersion, final ContentsManagerResultType reusultType, final Class<T> classType, final OnContentsManagerListener listener) {

        // Posts {"mobile_app_cd": appCode} to openApiURL/method?key=apiKey. The method name is
        // GetContentsVersion2 unless the configuration sets one, and the response json is handed
        // to syncContentsVersion.
        RequestQueue queue = mConfiguration.getRequestQueue();
        String methodName = "GetContentsVersion2";
        if (!TextUtils.isEmpty(mConfiguration.getContentsVersionMethodName())) {
            methodName = mConfiguration.getContentsVersionMethodName();
        }
        String apiUrl = String.format("%s/%s?key=%s", mConfiguration.getOpenApiURL(), methodName, mConfiguration.getApiKey());

        JSONObject paramObj = new JSONObject();
        try {
            // If the body cannot be built, the request is still sent with whatever the object
            // holds.
            paramObj.put("mobile_app_cd", mConfiguration.getAppCode());
        } catch (JSONException e) {
            e.printStackTrace();
            printLog(true, Log.INFO, TAG, "requestContentsServerVersion() >> " + e.getMessage());
        }

        QJsonObjectRequest versionRequest = new QJsonObjectRequest(
                apiUrl,
                paramObj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            syncContentsVersion(response.toString(), callbackObj, contentsName, contentsDataFileName, gender, currentServerVersion, reusultType, classType, listener);
                        } else {
                            printLog(true, Log.ERROR, TAG, "requestContentsServerVersion() >> onResponse( response = null )");
                        }
                        // Re-enabled after any response, even a null one, so the next getContents
                        // can request again.
                        setEnableServerVersionRequest(true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error != null) {
                            printLog(false, Log.ERROR, TAG, "requestContentsServerVersion() >> " + error.toString());
                        } else {
                            printLog(true, Log.ERROR, TAG, "requestContentsServerVersion() >> onErrorResponse( error = null )");
                        }
                        // An error drops every queued update callback for all contents, so no
                        // count-2 delivery follows for requests made before it.
                        clearAllCallbackQueue();
                        setEnableServerVersionRequest(true);
                    }
                }
        );
        // The custom header is added only when the configuration supplies one.
        String customUserAgent = mConfiguration.getUserAgent();
        if (!TextUtils.isEmpty(customUserAgent)) {
            versionRequest.addHeader("User-Agent", customUserAgent);
        }
        // Volley retry policy: 10-second initial timeout, one retry, backoff multiplier 1.0.
        versionRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        queue.add(versionRequest);
    }

    /**
     * 서버로부터 컨텐츠의 버전을 받아 업데이트가 필요한 컨텐츠의 버전/디렉토리 정보를 업데이트함.
     *
     * @param jsonVersion          서버에 등록해놓은 컨텐츠의 버전 정보 json
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         업데이트가 필요한 컨텐츠의 이름
     * @param contentsDataFileName 업데이터가 필요한 컨텐츠 파일의 이름
     * @param currentServerVersion 호출 당시의 버전 정보
     * @param reusultType          listener에서 전달 받기를 원하는 파라메터 타입
     * @param listener             업데이트가 완료 시점에 호출될 callback
     * @param <T>                  listener에서 전달 받기를 원하는 파라메터(String, clazz, filepath) 타입
     */
    private <T> void syncContentsVersion(final String jsonVersion, final Object callbackObj, final String contentsName, final String contentsDataFileName, final String gender, final String currentServerVersion, final ContentsManagerResultType reusultType, final Class<T> classType, final OnContentsManagerListener listener) {

        // Parsing and version writes happen on a new thread. Server entries whose names are not in
        // the lock map are ignored.
        if (!TextUtils.isEmpty(jsonVersion)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Gson gson = new Gson();
                        ContentsServerVersionList serverVersionList = gson.fromJson(jsonVersion, ContentsServerVersionList.class);

                        if (serverVersionList != null && serverVersionList.getData() != null) {
                            for (ContentsServerVersionList.ContentsServerVersion contentsServerVersion : serverVersionList.getData()) {

                                String serverContentsName = contentsServerVersion.getContentsName();

                                if (mServerVersionLockMap.containsKey(serverContentsName)) {    // ContentsInit.Json 최신정보
                                    String oldVersion = getServerVersion(serverContentsName);
                                    String newVersion = contentsServerVersion.getVersion();

                                    setServerVersion(serverContentsName, newVersion);
                                    // The check time is stamped once per known entry; when the
                                    // response lists no known name, the stored time stays
                                    // unchanged.
                                    setServerVersionSyncTime(System.currentTimeMillis());

                                    // The log prints toString() of the anonymous Runnable, which
                                    // identifies this worker thread's task.
                                    printLog(false, Log.INFO, TAG, toString() + "/ syncContentsVersion() >>" + serverContentsName + "/old : " + oldVersion + "/new : " + newVersion);

                                    // 요청된 컨텐츠 목록에 있고 버전이 바뀐 경우 업데이트 진행
                                    if (mRequestedContentsList.contains(serverContentsName)
                                            && oldVersion != null && newVersion != null && !oldVersion.equals(newVersion)) {
                                        // Example: the stored server version was "3" and the
                                        // response says "4" for a name requested in this session.
                                        // The name leaves the requested list and an update to "4"
                                        // starts. Names not requested only get the new server
                                        // version; their download starts at their next
                                        // getContents.
                                        String updateVersion = getServerVersion(serverContentsName);
                                        mRequestedContentsList.remove(serverContentsName);
                                        updateContentsFile(serverContentsName, updateVersion);
                                    }
                                }
                            }
                        } else {
                            printLog(true, Log.ERROR, TAG, "syncContentsVersion() >> serverVersionList or serverVersionList.getData() == null ");
                        }
                    } catch (Exception e) {
                        printLog(false, Log.WARN, TAG, "syncContentsVersion() >> " + e.toString());
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            printLog(true, Log.ERROR, TAG, "syncContentsVersion() >> jsonVersion = null ");
        }
    }

    /**
     * 컨텐츠의 local과 server간의 컨텐츠 버전을 비교하여 true/false 리턴
     *
     * @param contentsName
     * @return
     */
    private boolean existUpdateContentsFile(String contentsName) {

        // Any difference counts, not only a newer server version; local "3" with server "2" also
        // triggers a download.
        String localVersion = getLocalVersion(contentsName);
        String serverVersion = getServerVersion(contentsName);

        return !TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(serverVersion) && localVersion.equals(serverVersion) == false;
    }

    /**
     * 업데이트가 필요한 단일 컨텐츠를 서버로 부터 카피하고, 압축을 해제하여 로컬 컨텐츠 디렉토리에 저장함.
     * @param contentsName 업데이트가 필요한 컨텐츠 이름
     * @param updateVersion 업데이트가 필요한 컨텐츠의 버전
     * @param <T> listener에서 전달 받기를 원하는 파라메터(String, clazz, filepath) 타입
     */
    private <T> void updateContentsFile(final String contentsName, final String updateVersion) {
        // The worker downloads into the inactive directory, unzips it, records the new local
        // version, switches the active directory, expires the cache and fires the queued
        // callbacks. If any step fails, the queued callbacks are dropped and the archive is
        // deleted; the active directory is left unchanged, so loads keep reading the old files.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                Context appContext = mConfiguration.getAppContext();
                ContentsInitInfoList.ContentsInitInfo contentsInfo = getContentsInfo(contentsName);

                if (appContext != null && contentsInfo != null) {

                    String contentsServerAddres = contentsInfo.getContentFileUrl();
                    String realContentDirName = getUpdateContentsDirName(contentsName);
                    String contentDirPath = ContentsUtils.getContentsUnzipDirPath(realContentDirName);
                    String zipFilePath = contentDirPath + "/" + contentsInfo.getContentsFileName();

                    try {

                        if (mDownloadCheckMap != null) {
                            // Marks the name as downloading; the finally block removes the mark
                            // whether the download succeeded or not.
                            mDownloadCheckMap.putIfAbsent(contentsName, "download");
                        }

                        boolean isCopyOk = contentsFileCopy(contentsName, contentsServerAddres, contentDirPath, zipFilePath, userAgent);

                        if (isCopyOk) {
                            unzipContentsZipFile(zipFilePath, contentDirPath);
                            // The version is recorded before the directory switch, and the cache
                            // is expired after it, so the next DESERIALIZE_OBJ load reparses from
                            // the new directory.
                            setLocalVersion(contentsName, updateVersion);
                            setLocalContentsDirName(contentsName, realContentDirName);
                        } else {
                            throw new Exception(contentsName + " : unzipContentsZipFile faild!");
                        }

                        printLog(false, Log.DEBUG, TAG, "updateContentsFile() >> " + contentsName + "-->>Update OK/Version(" + updateVersion + ")");

                        // 컨텐츠를 업데이트 하고 listener를 등록한 온디맨드 callback으로 전달
                        (ContentsCacheHelper.INSTANCE).expireCache(contentsName);

                        // Exceptions from reloading land in the catch below, which also drops the
                        // remaining queued callbacks.
                        fireCallback(contentsName, updateVersion);

                    } catch (Exception e) {
                        if (mContentsUpdateCallbackQueueMap != null) {
                            CopyOnWriteArrayList<ContentsUpdatedCallback> queue = mContentsUpdateCallbackQueueMap.get(contentsName);
                            clearCallbackQueue(queue);
                        }

                        // invalid file copy
                        deleteContentsZipFile(zipFilePath);

                        e.printStackTrace();
                        if (e instanceof FileCheckSumException) {
                            printLog(false, Log.ERROR, TAG, "invalidContentsFile() >> " + e.getMessage());

                        } else {
                            printLog(false, Log.WARN, TAG, "updateContentsFile() >> " + e.toString());
                        }
                    } finally {
                        if (mDownloadCheckMap != null) {
                            mDownloadCheckMap.remove(contentsName);
                        }

                    }
                }
            }
        });

        // Recreated if null so the check below cannot fail.
        if (mDownloadCheckMap == null) {
            mDownloadCheckMap = new ConcurrentHashMap<>();
        }

        if (!mDownloadCheckMap.containsKey(contentsName) && thread != null) {
            thread.start();

        }
    }

    /**
     * getContents와 관련한 메소드의 진입점
     * 1. 서버 최신 버전을 확인하고,
     * 2. 업데이트가 필요한 컨텐츠를 업데이트하고,
     * 3. 업데이트가 완료된 시점에 listener를 호출하기 위한 콜백을 등록하고,
     * 4. 디스크에서 파일 읽어와서 파싱하고,
     * 5. listener를 실행함
     *
     * @param callbackObj          listener를 등록한 onDemand 콜백을 구분 짓기 위한 object
     * @param contentsName         요청할 컨텐츠의 이름
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param reusultType          listener에서 전달 받기를 원하는 타입 (String, clazz, filepath)
     * @param classType            listener에서 전달 받기를 원하는 clazz 타입
     * @param listener             getContent연산이 모두 완료된 시점에 호출될 콜백
     * @param <T>                  listener에서 전달 받기를 원하는 파라메터(String, clazz, filepath) 타입
     * @throws Exception
     */
    private <T> void getContents(Object callbackObj, String contentsName, String contentsDataFileName, String gender, ContentsManagerResultType reusultType, Class<T> classType, OnContentsManagerListener listener) throws Exception {

        if (mConfiguration == null) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }

        // Captured before any update starts; fireCallback compares it with the updated version to
        // decide whether this caller needs a second delivery.
        String currentVersion = getLocalVersion(contentsName);
        if (mContentsUpdateCallbackQueueMap == null) {
            mContentsUpdateCallbackQueueMap = new ConcurrentHashMap<>();
        }

        if (mRequestedContentsList == null) {
            mRequestedContentsList = new ArrayList<>();
        }

        // Only names in this list trigger a download from syncContentsVersion when their server
        // version changes.
        putRequestedContentsList(contentsName);

        // Queued on every call, even when no update is pending, so a version change found later by
        // the server request can still reach this caller.
        putContentsUpdateCallbackQueue(callbackObj, contentsName, contentsDataFileName, gender, currentVersion, reusultType, classType, listener);

        // A version request goes out only when checkSyncTime accepts the stored check time against
        // the configured interval and no request is pending. During an install, only the stored
        // check time is reset to 0.
        if (ContentsUtils.checkSyncTime(getServerVersionCheckTime(), mConfiguration.getContentsVersionSyncTime()) && isEnableServerVersionRequest() == true) {
            if(isInstalled) {
                setEnableServerVersionRequest(false);
                requestContentsServerVersion(callbackObj, contentsName, contentsDataFileName, gender, currentVersion, reusultType, classType, listener);
            } else {
                setServerVersionSyncTime(0);
            }
        }
        // Registered before loading, since the first delivery needs the caller to be registered.
        registerCallbackObj(callbackObj);

        // Call count 1 marks the immediate delivery; fireCallback uses 2 for the delivery after an
        // update.
        boolean isLastVersionContents = true;
        int listenerCallCount = 1;

        // 컨텐츠가 업데이트 된 버전인데, 콜백리스트에 걸리지 않아서 콜백을 호출하지 못하는 케이스는 contentsFileCopy 후에 콜백을 호출.
        if (existUpdateContentsFile(contentsName)) {
            // The first delivery is flagged not-new, and the download starts in the background;
            // fireCallback later delivers the new files to the queued callback.
            isLastVersionContents = false;
            String updateVersion = getServerVersion(contentsName);
            updateContentsFile(contentsName, updateVersion);
        }

        // Read after the update was started, but the update switches directories only when its
        // download completes, so this load normally reads the old files.
        String realContentDirName = getLocalContentsDirName(contentsName);
        try {
            loadContentsFile(callbackObj, contentsName, realContentDirName, contentsDataFileName, gender, reusultType, isLastVersionContents, listenerCallCount, classType, listener);
        } catch (Exception e) {
            e.printStackTrace();
            printLog(true, Log.INFO, TAG, "getContents() >> " + e.getMessage());
        }
    }

    /**
     * Keeps each name once, so a single server version change starts at most one update from
     * syncContentsVersion.
     */
    private void putRequestedContentsList(String contentsName) {
        if (mRequestedContentsList != null && !mRequestedContentsList.contains(contentsName)) {
            mRequestedContentsList.add(contentsName);
        }
    }

    /**
     * Loads only what is on disk: no callback queue entry, no server request and no download. The
     * delivery is always flagged not-new, and the caller must still be registered, which this
     * method does itself.
     */
    private <T> void getContentsWithoutUpdate(Object callbackObj, String contentsName, String contentsDataFileName, String gender, ContentsManagerResultType reusultType, Class<T> classType, OnContentsManagerListener listener) throws Exception {
        // 서버 버전 확인이나 업데이트 없이 로컬 컨텐츠만 로드

        if (mConfiguration == null ) {
            throw new Exception("init() 메소드를 먼저 호출하여 ContentsManager의 설정을 초기화 해야합니다.");
        }

        boolean isLastVersionContents = false;
        int listenerCallCount = 1;
        String realContentDirName = getLocalContentsDirName(contentsName);

        registerCallbackObj(callbackObj);

        try {
            loadContentsFile(callbackObj, contentsName, realContentDirName, contentsDataFileName, gender, reusultType, isLastVersionContents, listenerCallCount, classType, listener);
        } catch (Exception e) {
            e.printStackTrace();
            printLog(true, Log.INFO, TAG, "getContents() >> " + e.getMessage());
        }
    }

    /**
     * 컨텐츠 다운로드 요청시 callback과 listener 저장소
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDataFileName
     * @param gender
     * @param currentVersion
     * @param reusultType
     * @param classType
     * @param listener
     * @param <T>
     */
    private <T> void putContentsUpdateCallbackQueue(Object callbackObj, String contentsName, String contentsDataFileName, String gender, String currentVersion, ContentsManagerResultType reusultType, Class<T> classType, OnContentsManagerListener listener) {

        // Fetches or creates the name's list and appends a new entry. Repeated requests with the
        // same object and file add separate entries, and each is reloaded on the next update.
        if (mContentsUpdateCallbackQueueMap != null) {
            CopyOnWriteArrayList<ContentsUpdatedCallback> queue = mContentsUpdateCallbackQueueMap.get(contentsName);

            if (queue == null) {
                queue = new CopyOnWriteArrayList<>();
            }

            ContentsUpdatedCallback callback = new ContentsUpdatedCallback();
            callback.setCallbackObj(callbackObj);
            callback.setContentsName(contentsName);
            callback.setContentsDataFileName(contentsDataFileName);
            callback.setGender(gender);
            callback.setReusultType(reusultType);
            callback.setClassType(classType);
            callback.setListener(listener);
            callback.setCurrentVersion(currentVersion);

            try {
                queue.add(callback);
                mContentsUpdateCallbackQueueMap.putIfAbsent(contentsName, queue);
            } catch (NullPointerException e) {
                e.printStackTrace();
                printLog(true, Log.INFO, TAG, "putContentsUpdateCallbackQueue() >> " + e.getMessage());
            }
        }
    }

    /**
     * 컨텐츠의 업데이트 완료 시점에 해당 컨텐츠를 사용하고 있는 모든 콜백의 listener를 불러줌.
     *
     * @param updatedContentsName
     * @throws Exception
     */
    private void fireCallback(String updatedContentsName, String updatedServerVersion) throws Exception {
        /**
         * 1. 현재 앱에서 사용중인 컨텐츠와 버전이 다른 경우 listener 반환
         * 2. 업데이트 시점이 로딩 시점보다 빠른경우 1번 케이스를 지킬수 없기 때문에 버전이 다를 경우 listener 반환
         */
        CopyOnWriteArrayList<ContentsUpdatedCallback> queue = mContentsUpdateCallbackQueueMap.get(updatedContentsName);
        // Example: a callback queued at version "3" receives a reload after an update to "4",
        // flagged new with count 2; one queued at "4" is skipped. Afterwards the whole list is
        // emptied, so each queued request gets at most one update delivery.
        if (queue != null && queue.size() > 0) {
            for (ContentsUpdatedCallback contentsUpdatedCallback : queue) {
                if (contentsUpdatedCallback != null) {
                    String callbackVersion = contentsUpdatedCallback.getCurrentVersion();
                    // Entries with an empty version on either side are skipped, not reloaded.
                    if (TextUtils.isEmpty(updatedServerVersion) || TextUtils.isEmpty(callbackVersion)) {
                        printLog(false, Log.DEBUG, TAG, "TextUtils.isEmpty(updatedServerVersion) || TextUtils.isEmpty(callbackVersion) >> PASS");
                        continue;
                    }

                    if (!updatedServerVersion.equals(callbackVersion)) {

                        boolean isLastVersionContents = true;
                        int listenerCallCount = 2;
                        // Read after updateContentsFile has switched the active directory, so the
                        // reload reads the new files.
                        String realContentDirName = getLocalContentsDirName(updatedContentsName);

                        printLog(false, Log.DEBUG, TAG, "fireCallback : [" + updatedContentsName + ", " + contentsUpdatedCallback.getContentsDataFileName() + "] Callback : "
                                + callbackVersion + ", Updated : " + updatedServerVersion);

                        loadContentsFile(contentsUpdatedCallback.getCallbackObj(),
                                contentsUpdatedCallback.getContentsName(), realContentDirName,
                                contentsUpdatedCallback.getContentsDataFileName(), contentsUpdatedCallback.getGender(),
                                contentsUpdatedCallback.getReusultType(), isLastVersionContents, listenerCallCount, contentsUpdatedCallback.getClassType(),
                                contentsUpdatedCallback.getListener());
                    } else {
                        printLog(false, Log.DEBUG, TAG, "Not fireCallback : [" + updatedContentsName + ", " + contentsUpdatedCallback.getContentsDataFileName() + "]" + " Callback : "
                                + callbackVersion + ", Updated : " + updatedServerVersion);
                    }
                } else {
                    printLog(false, Log.DEBUG, TAG, "contentsUpdatedCallback is null");
                }
            }
            // Cleared after the loop, including skipped entries.
            clearCallbackQueue(queue);
        } else {
            printLog(false, Log.DEBUG, TAG, "queue == null || queue.size() <= 0");
        }
    }

    /**
     * Empties the list in place; the same list object stays in the map, and later
     * putContentsUpdateCallbackQueue calls append to it.
     */
    private void clearCallbackQueue(CopyOnWriteArrayList<ContentsUpdatedCallback> queue) {
        if (queue != null && queue.size() > 0) {
            for (int i = 0; i < queue.size(); i++) {
                queue.clear();
            }
        }
    }

    /**
     * Empties every content's queue; the map keys stay.
     */
    private void clearAllCallbackQueue() {

        if (mContentsUpdateCallbackQueueMap != null) {
            Collection<CopyOnWriteArrayList<ContentsUpdatedCallback>> collection = mContentsUpdateCallbackQueueMap.values();

            for (CopyOnWriteArrayList<ContentsUpdatedCallback> queue : collection) {
                clearCallbackQueue(queue);
            }
        }
    }

    /**
     * 클라이언트가 원하는 타입으로 컨텐츠를 파싱하여 listener 콜백의 파라메터에 포함(성공적으로 컨텐츠 업데이트가 수행된 시점에 호출, 컨텐츠 업데이트가 실패하더라도 기존 버전의 컨텐츠를 반환함)
     *
     * @param callbackObj
     * @param contentsName
     * @param contentsDirName
     * @param contentsDataFileName
     * @param gender
     * @param reusultType
     * @param isLastVersionContents
     * @param listenerCallCount
     * @param classType
     * @param listener
     * @param <T>
     */
    private <T> void loadContentsFile(Object callbackObj, String contentsName, String contentsDirName, String contentsDataFileName, String gender, ContentsManagerResultType reusultType, boolean isLastVersionContents, int listenerCallCount, Class<T> classType, OnContentsManagerListener listener) throws Exception {

        // Loads the gendered file name first, then the plain name, reads the text unless DIR_PATH
        // was requested, and packs everything into a ContentsLoadData for the listener.
        if (mLoadContentsMap != null && !mLoadContentsMap.containsKey(contentsName + contentsDataFileName)) {
            mLoadContentsMap.putIfAbsent(contentsName + contentsDataFileName, contentsDataFileName);

            Context appContext = mConfiguration.getAppContext();

            /**
             * filePath는 요청한 파일의 절대 경로
             * contentsDir는 요청한 컨텐츠 디렉토리의 절대 경로
             */
            String filePath = getContentsPath(contentsDirName, contentsDataFileName, gender);

            // Falls back to the plain file name when no file exists under the gendered name.
            if (!ContentsUtils.existsContentsFile(filePath)) {
                filePath = getContentsPath(contentsDirName, contentsDataFileName);
            }
            // Built with a trailing "/", and checked below together with the file.
            String contentsDir = getContentsPath(contentsDirName);
            String rawString = "";

            if (reusultType != ContentsManagerResultType.DIR_PATH) {
                rawString = ContentsUtils.readContentsFile(appContext, filePath);
            }
            // Loading the multi-language package also refreshes the in-memory multi-language map
            // from disk.
            if (!TextUtils.isEmpty(contentsName) && contentsName.equals("ContentsMultiLangJson")) {
                initContentsMultiLangData();
            }

            ContentsLoadData loadedData = new ContentsLoadData();
            loadedData.setRawString(rawString);
            loadedData.setContentsFileName(contentsDataFileName);
            loadedData.setContentsPath(filePath);
            loadedData.setContentsDir(contentsDir);
            loadedData.setContentsName(contentsName);
            // The version recorded here is the local one at load time, which after an update is
            // the new version.
            loadedData.setContentsVersion(getLocalVersion(contentsName));
            loadedData.setListenerCallCount(listenerCallCount);
            loadedData.setNewVersion(isLastVersionContents);
            loadedData.setGender(gender);

            // DESERIALIZE_OBJ looks up the cache by absolute file path: a hit is delivered at
            // once, and a miss is parsed on a new thread. The other two types deliver with a null
            // parsed object. A null result type makes this switch throw NullPointerException.
            switch (reusultType) {
                case DESERIALIZE_OBJ:
                    Object cacheObj = (ContentsCacheHelper.INSTANCE).getContentsCache(filePath);
                    if (cacheObj != null) {
                        mainThreadCallListener(callbackObj, listener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData, cacheObj);
                    } else {

                        parsingContentsFile(callbackObj, rawString, loadedData, listener, classType);

                    }
                    break;
                case RAW_STRING:
                case DIR_PATH:
                    mainThreadCallListener(callbackObj, listener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData, null);
                    break;
            }

            // The key is removed once dispatch is done, often before the parse thread or the
            // main-thread listener has run.
            mLoadContentsMap.remove(contentsName + contentsDataFileName);

            // A missing directory or file sets the local version to "0", so the next getContents
            // sees a mismatch with any nonzero server version and downloads again. The listener
            // has already received an empty raw string by then.
            if (checkContentsError(contentsDir, filePath, contentsName, rawString)) {
                setLocalVersion(contentsName, "0");
            }
        }
    }

    /**
     * The directory is checked first, so only the first missing item is logged.
     */
    private boolean checkContentsError(String contentsDir, String filePath, String contentsName, String rawString) {

        boolean isContentsError = true;

        if (ContentsUtils.existsContentsFile(contentsDir) == false) {
            printLog(false, Log.INFO, TAG, "loadContentsFile() [" + contentsName + " / Dir is not exists.] --> Localversion 0으로 설정");
        } else if (ContentsUtils.existsContentsFile(filePath) == false) {
            printLog(false, Log.INFO, TAG, "loadContentsFile() [" + contentsName + " / File is not exists.] --> Localversion 0으로 설정");
        } else {
            isContentsError = false;
        }

        return isContentsError;
    }

    /**
     * loadContentsFile()의 listener 콜백 실행용 main thread handler
     *
     * @param callbackObj
     * @param listener
     * @param isNewContents
     * @param loadedData
     * @param parsingObject
     * @param <T>
     */
    private <T> void mainThreadCallListener(Object callbackObj, OnContentsManagerListener listener, boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
        // A new main-looper Handler is created per delivery. Registration is checked when the
        // callback is posted, not when it runs.
        if (listener != null && getRegisterCallbackObj(callbackObj) != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onContentsLoaded(isNewContents, listenerCallCount, loadedData, parsingObject);
                    printLog(false, Log.DEBUG, TAG, "fire listener --> onContentsLoaded ! [" + loadedData.getContentsPath() + ", " + loadedData.getContentsVersion() + "]");
                }
            });
        } else {
            printLog(false, Log.DEBUG, TAG, "callbackObj --> unregister !");
        }

    }

    /**
     * 컨텐츠 파싱 스레드 생성
     *
     * @param contentsJson ContentsManager가 반환하는 raw string
     * @param loadedData   ContentsLoadData객체.( listener에서 ContentsLoadData객체를 전달 )
     * @param listener
     * @param classType    컨텐츠를 deserialize하기 위해 사용되는 타입의 정보
     * @param <T>
     */
    private <T> void parsingContentsFile(final Object callbackObj, final String contentsJson, final ContentsLoadData loadedData, final OnContentsManagerListener listener, final Class<T> classType) {
        // On success the parsed object is cached by file path and content name and delivered cast
        // to classType. Malformed JSON sets the local version to "0" and calls no listener; any
        // other exception delivers a null object. With a null listener, nothing is parsed.
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (listener != null) {

                    try {
                        Gson gson = new Gson();
                        T parsingObj = gson.fromJson(contentsJson, classType);

                        (ContentsCacheHelper.INSTANCE).setContentsCache(loadedData.getContentsPath(), parsingObj, loadedData.getContentsName());
                        mainThreadCallListener(callbackObj, listener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData, classType.cast(parsingObj));

                    } catch (JsonSyntaxException je) {
                        je.printStackTrace();

                        if (loadedData != null) {
                            setLocalVersion(loadedData.getContentsName(), "0");
                        }
                    } catch (Exception e) {
                        mainThreadCallListener(callbackObj, listener, loadedData.isLastVersionContents(), loadedData.getListenerCallCount(), loadedData, null);
                        e.printStackTrace();
                        printLog(true, Log.WARN, TAG, "parsingContentsFile() >> " + e.getMessage());
                    }
                }
            }
        }).start();
    }

    /**
     * json 데이터를 반환
     *
     * @param contentsName         컨텐츠의 이름
     * @param contentsDataFileName 컨텐츠 디렉토리 밑의 파일 이름
     * @param classType            json으로 부터 deserialize하기 위한 타입
     * @return
     * @throws Exception
     */
    public <T> T getJsonObject(String contentsName, String contentsDataFileName, Class<T> classType) throws Exception {
        // Works synchronously on the caller's thread from the active directory, with no gender
        // variant, version check or update, and shares the path-keyed cache with the async loads.
        String realContentDirName = getLocalContentsDirName(contentsName);
        String filePath = getContentsPath(realContentDirName, contentsDataFileName);
        Object cacheObj = (ContentsCacheHelper.INSTANCE).getContentsCache(filePath);
        if (cacheObj == null) {
            Context appContext = mConfiguration.getAppContext();
            String contentsJson = ContentsUtils.readContentsFile(appContext, filePath);
            Gson gson = new Gson();

            try {
                cacheObj = gson.fromJson(contentsJson, classType);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // The local version is reset so a later getContents downloads the package again,
                // and the parse error still reaches the caller.
                setLocalVersion(contentsName, "0");
                throw je;
            }

            (ContentsCacheHelper.INSTANCE).setContentsCache(filePath, cacheObj, contentsName);
        }
        // Object를 T 타입으로 반환하기 위해 cast 필요
        return classType.cast(cacheObj);
    }

    /**
     * 현재 설정되어있는 컨텐츠의 버전을 초기화 함.
     */
    public void clearContentsVersion() {
        // 서버 버전 체크 sync 시간과 기존에 설치된 컨텐츠 버전을 초기화하여 서버로 부터 재동기화 수행될수 있도록 함.
        setServerVersionSyncTime(0);
        // Only local versions become "0"; files and server versions stay, so any name with a
        // nonzero server version downloads again on its next getContents.
        if (mContentsInfoAll != null && mContentsInfoAll.size() > 0) {
            for (String contentsName : mContentsInfoAll.keySet()) {
                setLocalVersion(contentsName, "0");
                printLog(false, Log.INFO, TAG, "clearContentVersion name > " + contentsName + "/version 0");
            }
        }
    }

    /**
     * 현재 saved 되어 있는 모든 컨텐츠와 버전을 삭제
     */
    public void clearAllContents() {

        // Deletes the content directories and local versions. Server versions and the active
        // directory names remain in their preferences.
        setServerVersionSyncTime(0);
        ContentsUtils.deleteAllContentsDir();

        Context appContext = mConfiguration.getAppContext();
        SharedPreferences pref = appContext.getSharedPreferences(LOCALVERSIONPREF, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }


    /**
     * Preference file names; the last-check-time name is also the key inside its file, and the
     * checksum file is only cleared in this class.
     */
    private static final String LOCALVERSIONPREF = "local_contents_version";
    private static final String SERVERVERSIONPREF = "server_contents_version";
    private static final String SERVERVERSIONLASTCHECKTIME = "server_version_check_time";
    private static final String CHECKSUMPREF = "contents_file_checksum";
    private static final String LOCALCONTENTSDIRNAMEPREF = "local_contents_dir_name";

    /**
     * Produces one block per known name, e.g. "[Banner]\n(Local) 3\n(Server) 4\n(LocalDir)
     * N.N.Banner\n\n"; it is empty before the list is loaded.
     */
    public String getContentsVersionInfo() {
        StringBuffer sb = new StringBuffer();

        if (mContentsInfoAll != null && mContentsInfoAll.size() > 0) {
            for (String contentsName : mContentsInfoAll.keySet()) {

                sb.append("[" + contentsName + "]\n");
                sb.append("(Local) ");
                sb.append(getLocalVersion(contentsName));
                sb.append("\n");
                sb.append("(Server) ");
                sb.append(getServerVersion(contentsName));
                sb.append("\n");
                sb.append("(LocalDir) ");
                sb.append(getLocalContentsDirName(contentsName));
                sb.append("\n\n");
            }
        }

        return sb.toString();
    }

    /**
     * ContentsManager에게 특정 컨텐츠 데이터에 대한 raw string을 요청함. 요청 결과를 OnContentsManagerListener 콜백을 통해 전달 받음.
     *
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         요청할 컨텐츠의 이름
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param listener             컨텐츠 업데이트 및 로딩 완료 후 호출될 콜백
     * @throws Exception
     */
    public void getContentsRawString(Object callbackObj, String contentsName, String contentsDataFileName, OnContentsManagerListener listener) throws Exception {
        // Uses the default gender constant, so the gendered file name is tried before the plain
        // one.
        getContents(callbackObj, contentsName, contentsDataFileName, KEY_GENDER, ContentsManagerResultType.RAW_STRING, null, listener);
    }

    /**
     * ContentsManager에게 특정 컨텐츠 월드의 디렉토리에 대한 절대 주소를 요청함. 요청 결과를 OnContentsManagerListener 콜백을 통해 전달 받음
     *
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         요청할 컨텐츠의 이름.
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param listener             컨텐츠 업데이트 및 로딩 완료 후 호출될 콜백
     * @throws Exception
     */
    public void getContentsDirPath(Object callbackObj, String contentsName, String contentsDataFileName, OnContentsManagerListener listener) throws Exception {
        // The listener gets the directory and file paths in ContentsLoadData; the file itself is
        // not read.
        getContents(callbackObj, contentsName, contentsDataFileName, KEY_GENDER, ContentsManagerResultType.DIR_PATH, null, listener);
    }

    /**
     * ContentsManager에게 특정 컨텐츠 데이터에 대한 deserialize된 object에 대해 요청함. 요청 결과를 OnContentsManagerListener 콜백을 통해 전달 받음
     * <p>
     * 내부적으로 json parsing을 수행하고 성공 했을 경우 기존 버전의 컨텐츠를 버전업 함.
     *
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         요청할 컨텐츠의 이름.
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param listener             컨텐츠 업데이트 및 로딩 완료 후 호출될 콜백
     * @param <T>                  listener를 실행할때 전달 받기를 원하는 파라메터(String, clazz, filepath) 타입
     * @throws Exception
     */
    public <T> void getContentsDeserializeObject(Object callbackObj, String contentsName, String contentsDataFileName, Class<T> classType, OnContentsManagerListener listener) throws Exception {
        // Result objects are parsed once per file path and then served from the cache until an
        // update expires it.
        getContents(callbackObj, contentsName, contentsDataFileName, KEY_GENDER, ContentsManagerResultType.DESERIALIZE_OBJ, classType, listener);
    }

    /**
     * ContentsManager에게 특정 컨텐츠 데이터에 대한 deserialize된 object에 대해 요청함. 요청 결과를 OnContentsManagerListener 콜백을 통해 전달 받음
     * <p>
     * 내부적으로 json parsing을 수행하고 로컬에 존재하는 컨텐츠를 재사용 함.
     *
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         요청할 컨텐츠의 이름.
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param listener             컨텐츠 업데이트 및 로딩 완료 후 호출될 콜백
     * @param <T>                  listener를 실행할때 전달 받기를 원하는 파라메터(String, clazz, filepath) 타입
     * @throws Exception
     */
    public <T> void getContentsDeserializeObjectWioutUpdate(Object callbackObj, String contentsName, String contentsDataFileName, Class<T> classType, OnContentsManagerListener listener) throws Exception {
        // Skips server checks and downloads; the delivery is always flagged not-new.
        getContentsWithoutUpdate(callbackObj, contentsName, contentsDataFileName, KEY_GENDER, ContentsManagerResultType.DESERIALIZE_OBJ, classType, listener);
    }


    /**
     * ContentsManager에게 특정 컨텐츠 데이터에 대한 raw string을 요청함. 요청 결과를 OnContentsManagerListener 콜백을 통해 전달 받음.
     *
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         요청할 컨텐츠의 이름
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param gender
     *@param listener             컨텐츠 업데이트 및 로딩 완료 후 호출될 콜백  @throws Exception
     */
    public void getContentsRawStringWithGender(Object callbackObj, String contentsName, String contentsDataFileName, String gender, OnContentsManagerListener listener) throws Exception {
        // Same as getContentsRawString, with a caller-chosen gender for the file name.
        getContents(callbackObj, contentsName, contentsDataFileName, gender, ContentsManagerResultType.RAW_STRING, null, listener);
    }

    /**
     * ContentsManager에게 특정 컨텐츠 월드의 디렉토리에 대한 절대 주소를 요청함. 요청 결과를 OnContentsManagerListener 콜백을 통해 전달 받음
     *
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         요청할 컨텐츠의 이름.
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param gender
     *@param listener             컨텐츠 업데이트 및 로딩 완료 후 호출될 콜백 @throws Exception
     */
    public void getContentsDirPathWithGender(Object callbackObj, String contentsName, String contentsDataFileName, String gender, OnContentsManagerListener listener) throws Exception {
        // Same as getContentsDirPath, with a caller-chosen gender for the file name.
        getContents(callbackObj, contentsName, contentsDataFileName, gender, ContentsManagerResultType.DIR_PATH, null, listener);
    }

    /**
     * ContentsManager에게 특정 컨텐츠 데이터에 대한 deserialize된 object에 대해 요청함. 요청 결과를 OnContentsManagerListener 콜백을 통해 전달 받음
     * <p>
     * 내부적으로 json parsing을 수행하고 성공 했을 경우 기존 버전의 컨텐츠를 버전업 함.
     *
     * @param callbackObj          ContentsManagerListener 콜백을 구분 지을수 있는 oject
     * @param contentsName         요청할 컨텐츠의 이름.
     * @param contentsDataFileName 요청할 컨텐츠에 해당하는 파일의 이름
     * @param gender
     *@param listener             컨텐츠 업데이트 및 로딩 완료 후 호출될 콜백 @param <T>                  listener를 실행할때 전달 받기를 원하는 파라메터(String, clazz, filepath) 타입 @throws Exception
     */
    public <T> void getContentsDeserializeObjectWithGender(Object callbackObj, String contentsName, String contentsDataFileName, String gender, Class<T> classType, OnContentsManagerListener listener) throws Exception {
        // Same as getContentsDeserializeObject, with a caller-chosen gender for the file name.
        getContents(callbackObj, contentsName, contentsDataFileName, gender, ContentsManagerResultType.DESERIALIZE_OBJ, classType, listener);
    }

    /**
     * getContentsRawString(), getContentsDirPath(), getContentsDeserializeObject메소드 등을 호출하여 전달 받은 filePath를 디스크에서 읽기 위한 경로 생성
     *
     * @param contentsDirName
     * @param fileName
     * @return
     */
    public String getContentsPath(String contentsDirName, String fileName, String gender) {
        // Builds root/dir/name, where the name comes from
        // ContentsUtils.getContentsFileNameWithGender for the given gender.
        String filePath = ContentsUtils.getLocalFileRootFile().getAbsolutePath();
        filePath = String.format("%s/%s/%s", filePath, contentsDirName, ContentsUtils.getContentsFileNameWithGender(fileName, gender));
        return filePath;
    }

    /**
     * Example: root "R", dir "Banner", file "a.json" give "R/Banner/a.json".
     */
    public String getContentsPath(String contentsDirName, String fileName) {
        String filePath = ContentsUtils.getLocalFileRootFile().getAbsolutePath();
        filePath = String.format("%s/%s/%s", filePath, contentsDirName, fileName);
        return filePath;
    }

    /**
     * Ends with "/", so callers can append a file name directly.
     */
    public String getContentsPath(String contentsDirName) {
        String filePath = ContentsUtils.getLocalFileRootFile().getAbsolutePath();
        filePath = String.format("%s/%s/", filePath, contentsDirName);
        return filePath;
    }

    /**
     * 로그 관련 메소드.
     *
     * @param forceFileLog 강제로 로그 파일을 생성하기 위해 true이면 파일로 로그를 써주고, false이면 sShowErrorLog 변수의 값에 따라 파일에 쓸지 결정함.
     * @param logLevel     로그 레벨
     * @param tag          로그 태그
     * @param msg          로그 메시지. ContentsManager--> 태그 --> 메시지
     */
    private void printLog(boolean forceFileLog, int logLevel, String tag, String msg) {

        // An empty tag falls back to TAG, and the given tag goes into the formatted message while
        // writeLog always receives TAG. VERBOSE and ASSERT levels are dropped. forceFileLog
        // affects only file output; logcat output follows sShowErrorLog except for ERROR.
        if (TextUtils.isEmpty(tag)) {
            tag = TAG;
        }
        if (TextUtils.isEmpty(msg)) {
            msg = "Log message is empty.";
        }
        boolean isLogIOPrint = sShowErrorLog;
        boolean isLogcatPrint = sShowErrorLog;

        if (forceFileLog) {
            isLogIOPrint = true;
        }

        switch (logLevel) {
            case Log.DEBUG:
            case Log.INFO:
            case Log.WARN:
                if (_logHelper != null) {
                    _logHelper.writeLog(isLogcatPrint, isLogIOPrint, TAG, logLevel, "%s ==> %s", tag, msg);
                }
                break;
            case Log.ERROR:
                if (_logHelper != null) {
                    _logHelper.writeLog(true, true, TAG, logLevel, "%s ==> %s", tag, msg);
                }
                break;
            default:
                break;
        }
    }
}
