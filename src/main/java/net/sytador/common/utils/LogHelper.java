/*
 * Writes developer log messages to Logcat and to one append-only text file per day in an app
 * directory. Each message must first pass the developer-mode preference. Logcat and file output
 * then each need two things: the caller's flag (ERROR level counts in its place) and their own
 * preference switch. getInstance builds a new helper on each call and fixes the log directory when
 * it is built. resetLog removes that directory and its contents.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sytador.common.utils.managers.PreferenceManager;

public class LogHelper {

    private Context _applicationContext = null;
    private String _logFileDirPath = null;
    private static final String LOG_FILE_DIR_NAME = "CommonLog";

    /**
     * Returns a new instance on each call, so nothing is shared between callers.
     */
    public static LogHelper getInstance(Context applicationContext, String logFileDirName) {
        LogHelper logHelper = new LogHelper(applicationContext, logFileDirName);
        return logHelper;
    }

    public static LogHelper getInstance(Context applicationContext) {
        LogHelper logHelper = new LogHelper(applicationContext, LOG_FILE_DIR_NAME);
        return logHelper;
    }

    private LogHelper(Context applicationContext, String logDirName) {
        _applicationContext = applicationContext;
        _logFileDirPath = geLogFileDirPath(logDirName);
    }

    public String geLogFileDirPath(String logFileDirName) {
        File appFileDir = null;
        // getExternalFilesDir returns the directory, creating it if needed, or null when external
        // storage is unavailable; getDir then supplies an internal app directory.
        appFileDir = _applicationContext.getExternalFilesDir(logFileDirName);
        if (appFileDir == null) {
            // No SDCard
            appFileDir = _applicationContext.getDir(logFileDirName, Context.MODE_PRIVATE);
        }
        // If neither directory is available, the path is "", and later file writes resolve against
        // "/".
        String strPath = "";
        if (appFileDir != null) {
            strPath = appFileDir.getAbsolutePath();
        }
        return strPath;
    }

    public String getLogFileDirPath() {
        return _logFileDirPath;
    }

    public void writeLog(boolean bShowLog, boolean bWriteFile, String strTag, int logLevel, String format, Object... args) {
        if (!isDeveloperMode())
            return;

        if (TextUtils.isEmpty(format))
            return;

        String strMessage = format;
        // The message goes through String.format only when args are passed, so a bare message
        // containing '%' is written as it stands.
        if (args.length > 0) {
            strMessage = String.format(strMessage, args);
        }

        // ERROR 레벨은 옵션값과 관계없이 Logcat 출력을 시도한다.
        if (logLevel == Log.ERROR || bShowLog)
            showLog(logLevel, strTag, strMessage);

        String strTime = getCurrentTime();
        String strDate = getCurrentDate();
        String strLogLevel = getLogLevelString(logLevel);
        // Example line: "2020-01-02 03:04:05  ERROR  message" followed by CRLF. The date is also
        // the file name, so each day gets its own file.
        strMessage = String.format("%s  %s  %s\r\n", strTime, strLogLevel, strMessage);

        // ERROR 레벨은 옵션값과 관계없이 파일 기록을 시도하고, 그 외에는 전달된 옵션값으로 판단한다.
        if (logLevel == Log.ERROR || bWriteFile)
            writeFile(strDate, strMessage);
    }

    /**
     * 개발자 모드 On/Off여부
     */
    private boolean isDeveloperMode() {
        boolean ret = PreferenceManager.getInstance(_applicationContext).isDeveloperMode();
        return ret;
    }

    /**
     * 파일 로그 기록 여부
     */
    private boolean isFileLogOn() {
        return PreferenceManager.getInstance(_applicationContext).getFileLogOnOff();
    }

    /**
     * Logcat 로그 출력 여부
     */
    private boolean isLogcatLogOn() {
        return PreferenceManager.getInstance(_applicationContext).isShowLogcat();
    }

    private void writeFile(String strFileName, String strFileData) {
        if (!isFileLogOn())
            return;

        FileOutputStream outFile = null;
        // Example: the date 2020_01_02 maps to "<dir>/2020_01_02.txt".
        String filePath = String.format("%s/%s.txt", _logFileDirPath, strFileName);
        File file = new File(filePath);
        try {
            // Opening in append mode adds to the day's file. If resetLog removed the directory,
            // this open fails and the error is only printed.
            outFile = new FileOutputStream(file, true);
            if (outFile != null && strFileData != null) {
                // getBytes uses the platform default charset.
                outFile.write(strFileData.getBytes());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (outFile != null)
                    outFile.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private String getCurrentTime() {
        String strTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if (sdf != null) {
            Date now = new Date(System.currentTimeMillis());
            strTime = sdf.format(now);
        }
        return strTime;
    }

    private String getCurrentDate() {
        String strTime = "";
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
        if (sdf != null) {
            Date now = new Date(System.currentTimeMillis());
            strTime = sdf.format(now);
        }
        return strTime;
    }

    private void showLog(int logLevel, String strTag, String strMessage) {
        if (!isLogcatLogOn())
            return;

        // Levels outside VERBOSE to ERROR are silently dropped from Logcat.
        switch (logLevel) {
            case Log.VERBOSE:
                Log.v(strTag, strMessage);
                break;
            case Log.DEBUG:
                Log.d(strTag, strMessage);
                break;
            case Log.INFO:
                Log.i(strTag, strMessage);
                break;
            case Log.WARN:
                Log.w(strTag, strMessage);
                break;
            case Log.ERROR:
                Log.e(strTag, strMessage);
                break;
        }
    }

    /**
     * An unknown level gives an empty level column in the file line.
     */
    private String getLogLevelString(int logLevel) {
        String strLogLevel = "";
        switch (logLevel) {
            case Log.VERBOSE:
                strLogLevel = "VERBOSE";
                break;
            case Log.DEBUG:
                strLogLevel = "DEBUG";
                break;
            case Log.INFO:
                strLogLevel = "INFO";
                break;
            case Log.WARN:
                strLogLevel = "WARN";
                break;
            case Log.ERROR:
                strLogLevel = "ERROR";
                break;
        }
        return strLogLevel;
    }

    public void resetLog() {
        File logFileDir = new File(_logFileDirPath);
        deleteDirectory(logFileDir);
    }

    /**
     * Deletes children depth-first so each directory is empty when it is deleted, and finally the
     * directory itself. The return value reflects only that last deletion.
     */
    private boolean deleteDirectory(File path) {
        boolean result = false;
        if (path.exists()) {
            File[] childFileList = path.listFiles();
            for (File childfile : childFileList) {
                if (childfile.isDirectory()) {
                    deleteDirectory(childfile);
                }
                else {
                    childfile.delete();
                }
            }
            result = path.delete(); // 폴더는 비어있으니 폴더 삭제
        }
        return result;
    }

}
