/*
 * Sends client log reports to a collection server as asynchronous HTTP POSTs through one
 * AsyncHttpClient per instance. The caller builds an instance with newInstance, then calls one of
 * two report overloads. The plain overload posts form fields to "/WriteLog". The file overload
 * adds the dump file and its extension and posts to "/WriteDumpLog", then deletes the file once
 * the request ends either way. Both overloads map the Android log level to a text type through
 * _getLogType and send the key only in the query string.
 */
package net.sytador.qlibrary.Log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.apache.http.Header;

public class CrashReporter {

	public static final String TAG = CrashReporter.class.getSimpleName();
	/**
	 * Kept private so that instances come only from newInstance with a context and user agent.
	 */
	private CrashReporter () {
		
	}
	private Context _appContext		    = null;
	private AsyncHttpClient _asyncHttpClient = null;
	
	/**
	 * Each instance owns its own client, and every request it sends carries the given user agent.
	 */
	private CrashReporter(Context appContext, String userAgent) {
		_appContext 		= appContext; 
		_asyncHttpClient 	= new AsyncHttpClient(); 
		_asyncHttpClient.setUserAgent(userAgent);
	}
	
	public static CrashReporter newInstance (Context appContext, String userAgent) {
		return new CrashReporter(appContext, userAgent);
	}
	
	/**
	 * 클라이언트 이벤트 로그를 수집기로 보냄.
	 * @param serverURL	: 서버 URL
	 * @param key			: 키 값
	 * @param appVersion 		: 호출위치
	 * @param logLevel	: 로그레벨
	 * @param appNo	: 앱 번호
	 * @param msg	: 로그 메시지
	 * @param detail	: 상세로그
	 */
	public void report(String serverURL, String key, String appVersion, int logLevel, String appNo, String msg, String detail) {
		if(_asyncHttpClient == null) return;
		// A key that is empty or shorter than 32 characters drops the report silently, with no
		// request and no callback; for example, a 31-character key sends nothing.
		if(TextUtils.isEmpty(key) || key.length() < 32) return;
		
		RequestParams requestParams = getRequestParams(key, appVersion, logLevel, appNo, msg, detail);
		// The server URL is joined with no separator and the key is appended as given, so
		// serverURL should not end with a slash.
		String uploadURL = serverURL + "/WriteLog?key=" + key;

		// The post returns at once and every callback is empty, so the caller never learns whether
		// the report arrived.
		_asyncHttpClient.post(uploadURL, requestParams, 
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {}
					
					@Override
					public void onProgress(int bytesWritten, int totalSize) {}
					
					@Override
					public void onSuccess(String response) {}
					@Override
					public void onFailure(int statisCode, Header[] headers, byte[] responseBody, Throwable error) {}
				}
		);
	}
	
	
	/**
	 * 클라이언트 이벤트 로그를 수집기로 보냄.
	 * @param serverURL	: 서버 URL
	 * @param key			: 키 값
	 * @param appVersion 		: 호출위치
	 * @param logLevel	: 로그레벨
	 * @param appNo	: 앱 번호
	 * @param msg	: 로그 메시지
     * @param detail : 상세내용
	 * @param attachFile  : 첨부파일 (전송 후 삭제됨)
	 */
	public void report(String serverURL, final String key, String appVersion, int logLevel, String appNo, String msg, String detail, final File attachFile) {
		if(_asyncHttpClient == null) return;
		if(TextUtils.isEmpty(key) || key.length() < 32) return;
		
		RequestParams requestParams = getFileUploadRequestParams(key, appVersion, logLevel, appNo, msg, detail, attachFile);
		String uploadURL = serverURL + "/WriteDumpLog?key=" + key;
		
		_asyncHttpClient.post(uploadURL, requestParams, 
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {}
					
					@Override
					public void onProgress(int bytesWritten, int totalSize) {}
					
					@Override
					public void onSuccess(String response) {
						// The dump file is removed after success and after failure alike, so a
						// failed upload is not kept for a later retry.
						if(attachFile != null) {
							if(attachFile.exists() == true) {
								attachFile.delete();
							}
						}
					}
					
					@Override
					public void onFailure(int statisCode, Header[] headers, byte[] responseBody, Throwable error) {
						if(attachFile != null) {
							if(attachFile.exists() == true) {
								attachFile.delete();
							}
						}
					}
				}
		);
	}
	
	/**
	 * Builds the same five form fields as getRequestParams, plus the "dumpfile" part and its "ext"
	 * field.
	 */
	private RequestParams getFileUploadRequestParams(String key, String callerLocation, int logLevel, String appNo, String msg, String detail, File attachFile) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("logType",	_getLogType(logLevel));
		requestParams.put("location", 	callerLocation);
		requestParams.put("msg", 		msg);
		requestParams.put("detail", 	detail);
		requestParams.put("app_no", 	appNo);
		
		try {
			requestParams.put("dumpfile", attachFile);
			String filePath = attachFile.getAbsolutePath();
			// The extension is whatever follows the last dot in the full path: "/x/crash.dmp"
			// gives "dmp", and a path with no dot gives the whole path, because pos is -1.
			int pos = filePath.lastIndexOf(".");
			String ext = filePath.substring(pos + 1);
			requestParams.put("ext", ext);
		} catch (Exception e) {
			e.printStackTrace();

			// If attaching the file throws (for example, when it is missing or null), "dumpfile"
			// gets a placeholder whose text form is empty, and "ext" is not sent.
			requestParams.put("dumpfile", new NullFile());
		}
		
		return requestParams;
	}
	
	private RequestParams getRequestParams(String key, String callerLocation, int logLevel, String appNo, String msg, String detail) {
		RequestParams requestParams = new RequestParams();
		requestParams.put("logType",	_getLogType(logLevel));
		requestParams.put("location", 	callerLocation);
		requestParams.put("msg", 		msg);
		requestParams.put("detail", 	detail);
		requestParams.put("app_no", 	appNo);
		
		return requestParams;
	}

	
	/**
	 * VERBOSE and INFO both map to "Info". ASSERT and any value outside the listed levels keep the
	 * default "Error".
	 */
	private String _getLogType(int logLevel) {
		String strLogLevel = "Error";
		switch(logLevel) {
			case Log.VERBOSE : 
				strLogLevel = "Info";
				break;
			case Log.DEBUG : 
				strLogLevel = "Debug";
				break;
			case Log.INFO : 
				strLogLevel = "Info";
				break;
			case Log.WARN : 
				strLogLevel = "Warn";
				break;
			case Log.ERROR : 
				strLogLevel = "Error";
				break;
			case Log.ASSERT : 
				break;
		}

		return strLogLevel;
	}
	
	/**
	 * Placeholder value whose toString is an empty string, used only when the real dump file
	 * cannot be attached.
	 */
	private class NullFile {
		NullFile () {
		}
		
		@Override
		public String toString() {
			return "";
		}
	}
}
