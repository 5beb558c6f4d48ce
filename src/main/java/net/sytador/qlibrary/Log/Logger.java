/*
 * A singleton logger that formats log lines, echoes them to logcat and writes them to a dated text
 * file under a per-name log directory. It also queues crash reports and directory cleanup or
 * deletion onto one background HandlerThread. Public calls such as report, cleanAll, delete and
 * deleteAll only post a Message, and handleMessage runs the real work on the worker thread. File
 * writes in _log run on the caller's thread. init supplies the context, directories and report
 * settings that these paths read, and the constructor installs a default uncaught-exception
 * handler that logs a crash before passing the exception on.
 */
package net.sytador.qlibrary.Log;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 로그정보를 파일로 출력하고, 관리하는 class
 */
public class Logger implements Serializable, Handler.Callback {

    private static final long serialVersionUID = -8503554798108597620L;
	
	public static final String TAG = "Logger";
	/**
	 * Passed with the root log path to LogFileCleaner in _cleanAll as the age limit in days.
	 */
	public static final int LOG_FILE_EXPIRE_DAYS = 7;
	/**
	 * Used both as the directory for error files and as the log name given to report for errors
	 * and crashes, so their zip comes from this directory unless the source log is the root.
	 */
	public static final String ERROR_LOG_FILE_DIR_NAME = "Error";
	public static final String UNCAUGHT_EXCEPTION = "UncaughtException";
	
	private Context _applicationContext = null; 
	private LogDirectory _rootLogDirectory = null;
	private LogDirectory _errorLogDirectory = null;
	
	/**
	 * This initializer's thread is never started; _init replaces it with the thread that actually
	 * runs.
	 */
	private HandlerThread _handlerThread = new HandlerThread(TAG); 
	private Handler _handler = null;
	private Object _lock = new Object();
	
	/**
	 * Report settings stay empty until init copies them in, and each report hands them to
	 * CrashReporter.
	 */
	private String _serverURL = "";
	private String _key = "";
	private String _appVersion = "";
	private String _userAgent = "";
	private String _appNo = "";
	private String _userInfo = "";
	
	/**
	 * Message codes that handleMessage dispatches on the worker thread.
	 */
	private final static int REPORT_LOG = 1;
	private final static int CLEAN_ALL_LOG = 2;
	private final static int DELETE_LOG = 3;
	private final static int DELETE_ALL_LOG = 4; 
	
	/**
	 * _report sends only in mode "L" or "F" and attaches a zip only in "F", so any other value
	 * turns reporting off.
	 */
	private String _logMode = "F";
	
	/**
	 * Lies outside the android.util.Log levels, so getLogLevelString returns "" for it and
	 * _showLogcat prints nothing.
	 */
	private final static int LOG_LEVEL_CRASH = 99;
	
	/**
	 * Carries report arguments from the calling thread to the worker thread through Message.obj.
	 */
	private static class ReportInfo {
		boolean attachFile = false;
		String logName = "";
		String detail = "";
		boolean isRootDir = false;
		
		int logLevel = Log.ERROR;
		String appNo = "";
		String message = "";
	}
	
	public void setMode(String logMode) {
		if(TextUtils.isEmpty(logMode)) {
			_logMode = "F";
		} else {
			_logMode = logMode;
		}
	}
	
	/**
	 * Singleton holder
	 */
	private static class SingletonHoler {
		/**
		 * Built when getInstance first touches the holder class, and JVM class initialization runs
		 * this only once.
		 */
		public final static Logger INSTANCE = new Logger();
	}

	/**
	 * 단일 인스턴스가 생성되는것을 보장
	 */
	public static final Logger getInstance() {
		return SingletonHoler.INSTANCE;
	}
	
	/**
	 * 로거 초기화 함수
	 * 
	 * @param appContext  application context 객체
	 * @param logMode     로그 모드 (비어있으면 "F")
	 */
	public void init(Context appContext,  String logMode, String serverURL, String key, String appVersion, String userInfo, String appNo, String userAgent) {
		
		_applicationContext = appContext;
		
		//Error 로그 파일
		_errorLogDirectory = LogDirectory.newInstance(appContext, ERROR_LOG_FILE_DIR_NAME);
		// The error directory is created here so that error lines written with fileLog false have
		// somewhere to go, but the root directory is not created.
		_errorLogDirectory.make();
		
		//root
		_rootLogDirectory = LogDirectory.newInstance(_applicationContext, "");
		
		_serverURL = serverURL;
		_key = key;
		_appVersion = appVersion;
		_userAgent = userAgent;
		_appNo = appNo;
	    _userInfo = userInfo;
	    setMode(logMode);
	}
	
	/*-----------------------------------------------------------------------------*
	 *                        Worker Thread Setting
	 *-----------------------------------------------------------------------------*/
	
	private Logger() {
		// The singleton runs this once, starting the worker thread and chaining the crash handler.
		_init();
	}
	
	/**
	 * 초기화 설정
	 */
	private void _init() {
		
		synchronized (_lock) {
			
			try {
				_handlerThread = new HandlerThread(TAG);
				_handlerThread.start();
				
				Looper looper = _handlerThread.getLooper();
				// getLooper waits until the thread's looper is ready, and passing this as the
				// callback makes handleMessage run on that thread.
				_handler = new Handler(looper, this);
			} catch (Exception e) {
				//에러가 발생하면 로깅여부에 관계없이 Sys.err로 출력한다.
				e.printStackTrace();
			}
		}
		
		_initDefaultUncaughtExceptionHandler();
	}

	private void _initDefaultUncaughtExceptionHandler() {
		// The previous handler is captured so it still receives the exception after the crash is
		// logged.
		final Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable ex) {
				try {
					String exceptionStackTrace = Log.getStackTraceString(ex);
					String logMsg = String.format("\n\n%s", exceptionStackTrace);
					// The crash line is written to a file synchronously on the crashing thread,
					// while the report is only queued on the worker before the previous handler
					// runs.
					Logger.getInstance().logForCrash(UNCAUGHT_EXCEPTION, UNCAUGHT_EXCEPTION, logMsg);
					old.uncaughtException(thread, ex);
				} catch (Exception e) {
					//에러가 발생하면 로깅여부에 관계없이 Sys.err로 출력한다.
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	protected void finalize() throws Throwable {
		_shutdown(false);
		super.finalize();
	}
	
	private void _shutdown(boolean printLog) {
		synchronized(_lock) { 
			if(_handlerThread != null) {
				try {
					// quit stops the looper and drops messages still queued.
					_handlerThread.quit();
					_handlerThread = null;
				} catch (Exception e) {
					//에러가 발생하면 로깅여부에 관계없이 Sys.err로 출력한다.
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Returns true for the four known codes; any other code returns false, so Handler falls
		// back to its own handleMessage.
		switch(msg.what) {
		case REPORT_LOG: 
			_report(msg);
			break;
		case CLEAN_ALL_LOG: 
			_cleanAll();
			break;
		case DELETE_LOG:
			// A DELETE_LOG message whose obj is not a String is ignored, and the instanceof test
			// already rules out null.
			if(msg.obj != null && msg.obj instanceof String) {
				String logDirName = (String)msg.obj;
				_delete(logDirName);
			}
			break;
		case DELETE_ALL_LOG:
			_deleteAll();
			break;
		default:
			return false;
		}
		return true;
	}
	
	private void _cleanAll() {
		LogFileCleaner cleaner = LogFileCleaner.newInstance(_rootLogDirectory.getLogDirPath(), LOG_FILE_EXPIRE_DAYS);
		cleaner.start();
	}

	/**
	 * The public wrappers only enqueue work, and if the worker failed to start they do nothing.
	 */
	public void cleanAll() {
		if(_handler != null) {
			_handler.sendEmptyMessage(CLEAN_ALL_LOG);
		}
	}
	
	private void _deleteAll() {
		if(_rootLogDirectory != null) {
			_rootLogDirectory.delete(); //재귀적으로 폴더에 담겨있는 모든 파일 삭제
		}
	}

	public void deleteAll() {
		if(_handler != null) {
			_handler.sendEmptyMessage(DELETE_ALL_LOG);
		}
	}
	
	/**
	 * Builds the directory for the given name relative to the app context and deletes it with its
	 * contents.
	 */
	private void _delete(String logDirName) {
		LogDirectory logDir = LogDirectory.newInstance(_applicationContext, logDirName);
		if(logDir != null) {
			logDir.delete(); //재귀적으로 폴더에 담겨있는 모든 파일 삭제
		}
	}
	
	public void delete(String logDirName) {
		if(_handler != null) {
			Message msg = new Message();
			msg.what = DELETE_LOG;
			msg.obj = logDirName;
			_handler.sendMessage(msg);
		}
	}
	
	/**
	 * Steps run in a fixed order: format, logcat, file write, then reporting. For example, an
	 * ERROR with fileLog false skips the per-name file but appends to Error/<date>.txt, and then
	 * reports with title logName and detail message. logDir is always built, even when fileLog is
	 * false, because every report needs its isRootDir.
	 */
	private void _log(boolean fileLog, boolean logcat, boolean report, int logLevel, String logName, String tag, String message) {
		
		String logStr = _getLogMessage(logLevel, tag, message);

		// ERROR always reaches logcat whatever the logcat flag says.
		_showLogcat(logcat, logLevel, tag, message);
		
		LogDirectory logDir = LogDirectory.newInstance(_applicationContext, logName);
		
		if(fileLog) {
			// The subdirectory must exist before LogFile writes into it.
			logDir.make(); //sub directory
			
			if(logDir != null) {
				//yyy_mm_dd.txt 파일
				String filePath = String.format("%s/%s.txt", logDir.getLogDirPath(), _getDateByCurrentDate());
				LogFile logFile = LogFile.newInstance(filePath);
				logFile.write(logStr);
			} 
		}
		
		if(report) {
			//에러/크래시가 아닌 로그 보고
			if(logLevel != Log.ERROR && logLevel != LOG_LEVEL_CRASH) {
				// In report's parameter order, logName becomes the title and message the detail,
				// and a zip is attached only when fileLog was true.
				report(fileLog, logName, logLevel, logName, message, logDir.isRootDir());
			}
		}
		
		
		if(logLevel == Log.ERROR ) {
			if(fileLog == false) {
				//yyy_mm_dd.txt 파일 (지정한곳에 로그 안남기는 경우에도 error 로그는 남긴다)
				String filePath = String.format("%s/%s.txt", _errorLogDirectory.getLogDirPath(), _getDateByCurrentDate());
				LogFile logFile = LogFile.newInstance(filePath);
				logFile.write(logStr);
			}
			
			report(false, ERROR_LOG_FILE_DIR_NAME, logLevel, logName, message, logDir.isRootDir());
		} else if(logLevel == LOG_LEVEL_CRASH) {
			// Unlike ERROR, a crash attaches the zipped logs.
			report(true, ERROR_LOG_FILE_DIR_NAME, logLevel, logName, message, logDir.isRootDir());
		}
		
	}
	
	/**
	 * Turns on file, logcat and report, so the line always produces an error report.
	 */
	public void logForError(String logName, String tag, String message) {
		_log(true, true, true, Log.ERROR, logName, tag, message);
	}
	
	private void logForCrash(String logName, String tag, String message) {
		_log(true, true, true, LOG_LEVEL_CRASH, logName, tag, message);
	}
	
	/**
	 * Passes report=false, but a call at Log.ERROR still reaches the error branch, so it still
	 * reports and writes the Error file when fileLog is false.
	 */
	public void log(boolean fileLog, boolean logcat, int logLevel, String logName, String tag, String message) {
		_log(fileLog, logcat, false, logLevel, logName, tag, message);
	}
	
	
	/**
	 * Runs on the worker thread for REPORT_LOG.
	 */
	private void _report(Message msg) {
		
		//장애보고 금지일경우는 보고하지 않는다.
		if ("L".equals(_logMode) || "F".equals(_logMode)) {
			
			if(msg == null || msg.obj == null || !(msg.obj instanceof ReportInfo))
				return;
			
			ReportInfo info = (ReportInfo)msg.obj;
			
			boolean bAttachFile = info.attachFile;
			String logName = info.logName;
			String detail   = info.detail;
			boolean isRootDir = info.isRootDir;
			
			int logLevel = info.logLevel;
			String appNo = info.appNo;
			String title = info.message;
			
			// A new reporter is made for each report, using the user agent current when the
			// message is handled.
			CrashReporter reporter = CrashReporter.newInstance(_applicationContext, _userAgent);
			
			
			// For example, title "net" with user info "id" gives "net>>> User Info : id", and with
			// empty user info just "net>>>".
			String message = title + ">>>";
			if(TextUtils.isEmpty(_userInfo) == false) {
				message += " User Info : "+_userInfo;
			}
			
			if(bAttachFile) {
	    		File attachFile = null;
	    		try {
	    			// A zip failure only leaves attachFile null, so the report is still sent
	    			// without a file.
	    			attachFile = getLogZipFile(logName, isRootDir); //Zip 로그 파일 경로
	    		} catch (Exception e) {
					e.printStackTrace();
				}
	    		
	    		if(attachFile == null) {
	    			reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, message, detail);
	    		} else {
	    			if ( "F".equals(_logMode) ) { //보고는 허용하고 파일만 첨부해서 보낸다.

	    				  reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, message, detail, attachFile);
	    			} else {
	    				// In mode "L" the report goes out without the zip even when one was
	    				// created.
	    				reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, message, detail);
	    			}
	    		}
	    	} else {
	    		reporter.report(_serverURL, _key, _appVersion, logLevel, appNo, message, detail);
	    	}		
			
		}
		
    }
	
    /**
     * Takes the current _appNo at call time. The other report settings are read later on the
     * worker, and the message is dropped if the worker never started.
     */
    public void report(final boolean bAttachFile, final String logName, final int logLevel, final String message, final String detail, boolean isRootDir) {

    	ReportInfo info =  new ReportInfo();
    	info.attachFile = bAttachFile;
    	info.logName = logName;
    	info.detail = detail;
    	info.isRootDir = isRootDir;
    	info.logLevel = logLevel;
    	info.appNo = _appNo;
    	info.message = message; //title
    			
		Message msg = new Message();
		msg.what = REPORT_LOG;
		msg.obj = info;
		if(_handler != null)
			_handler.sendMessage(msg);
    	
    }
    
    /**
     * Zips the whole root log directory and reports it at INFO, using the root's name as the title
     * and the text given as the detail.
     */
    public void reportWithAllLogFile(final String detail) {
    	
    	//all zip
    	String rootLogName = _rootLogDirectory.getLogDirName();
    	boolean isRootDir = _rootLogDirectory.isRootDir();
    	report(true, rootLogName, Log.INFO, rootLogName, detail, isRootDir);    	
    }
	
	private String _getLogMessage(int logLevel, String tag, String message) {
		
		String logLevelStr = getLogLevelString(logLevel);
		String currentTimeStr = _getCurrentTime();
		
		// Produces "time   LEVEL  [tag] message" ending in CRLF, and the level text is blank for
		// the crash level.
		return String.format("%s   %s  [%s] %s\r\n", currentTimeStr, logLevelStr, tag, message);
	}

	private void _showLogcat(boolean showLog, int logLevel, String tag, String message) {
		
		switch(logLevel) {
			case Log.VERBOSE:
				if(showLog)
					Log.v(tag, message);
				break;
			case Log.DEBUG:
				if(showLog)
					Log.d(tag, message);
				break;
			case Log.INFO:
				if(showLog)
					Log.i(tag, message);
				break;
			case Log.WARN:
				if(showLog)
					Log.w(tag, message);
				break;
			case Log.ERROR:
				Log.e(tag, message);
				break;
		}
	}
	
	private String _getCurrentTime() {
		String strTime = "";
		
		// SimpleDateFormat is not thread-safe, and this runs on caller threads, so each call makes
		// its own.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if(sdf != null) {
			Date now = new Date(System.currentTimeMillis());
			strTime = sdf.format(now);
		}
		
		return strTime;
	}
	
	/**
	 * Returns today's local date as yyyy_MM_dd, so _log starts a new daily file after local
	 * midnight.
	 */
	private String _getDateByCurrentDate() {
		String strTime = "";
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd");
		if(sdf != null) {
			Date now = new Date(System.currentTimeMillis());
			sdf.format(now);
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			strTime = sdf.format(cal.getTime());
		}
		
		return strTime;
	}
	
	
	/**
	 * Any level outside VERBOSE to ERROR, including the crash level, maps to "".
	 */
	public String getLogLevelString(int level) {
		String strLogLevel = "";
		
		switch(level) {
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
	
	/**
	 * 등록된 수신자 이메일주소로, 로그파일을 첨부해서 메일작성을 하는 Activity 를 실행한다.   
	 * @param context
	 * @param recvEmailArr
	 * @param subject
	 * @param text
	 * @param attachFiles
	 */
	public void sendMail(Context context, String[] recvEmailArr, String subject, String text, ArrayList<Uri> attachFiles) {
		
		Intent sendMailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE); 
		sendMailIntent.setType("plain/text");  
		sendMailIntent.putExtra(Intent.EXTRA_EMAIL, recvEmailArr);
		sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		sendMailIntent.putExtra(Intent.EXTRA_TEXT, text);
		sendMailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachFiles);
		
		// The chooser lets the user pick the mail app, and context must be able to start an
		// activity.
		context.startActivity(Intent.createChooser(sendMailIntent, "Send Mail..."));
	}
	
	/**
	 * 로그파일이 위치한 디렉토리 하위에 디렉토리명의 리스트를 구한다.
	 * @return 하위 디렉토리의 이름을 담고 있는 배열인스턴스를 반환한다.
	 */
	public ArrayList<String> getLogDirList() {
		// Stays null when init has not yet set the root directory.
		ArrayList<String> list = null;
		
		if(_rootLogDirectory != null) {
			list = _rootLogDirectory.getChildDirList();
		}
		
		return list; 
	}
	
	public File getLogZipFile(String logName, boolean isRootDir) throws Exception {
		
		LogDirectory logDir = null;
		File logFile = null;
		
		// A root log zips the whole root directory, which has the empty name, and any other log
		// zips only its own subdirectory.
		if(isRootDir) {
			logDir = LogDirectory.newInstance(_applicationContext, "");
		} else {
			logDir = LogDirectory.newInstance(_applicationContext, logName);			
		}
		
		// The directory is created first so that zip has a folder to work on even if nothing was
		// logged.
		logDir.make();
		
		String zipFilePath = logDir.zip();
		// An empty zip path means no file, and the method returns null.
		if(!TextUtils.isEmpty(zipFilePath)) {
			logFile = new File(zipFilePath);
		}
		
		return logFile;
	}
}
