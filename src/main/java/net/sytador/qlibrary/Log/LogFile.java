/*
 * Appends text lines to one log file on a dedicated HandlerThread and reads the whole file back on
 * the caller's thread. write() only queues a message. handleMessage then runs _write on the worker
 * thread, which takes the write lock and appends the line plus a newline. read() takes the read
 * lock, so it never sees a half-written line. Because writes are queued, a read right after
 * write() may not yet include that line. The file is created at construction, and finalize stops
 * the worker thread.
 */
package net.sytador.qlibrary.Log;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LogFile  implements Handler.Callback {

	public static final String TAG = LogFile.class.getSimpleName();

	private LogFile() { }

	private LogFile(String filePath) {
		_init(filePath);
	}


	private static final int WRITE_MESSAGE 	= 1;	//< 로그 쓰기 쓰레드 메시지 아이디
	/**
	 * Reads run on caller threads and writes run on the handler thread; this lock keeps them from
	 * overlapping.
	 */
	private final ReadWriteLock _readWritelock = new ReentrantReadWriteLock();
	private final Lock _readLock 	= _readWritelock.readLock();
	private final Lock _writeLock 	= _readWritelock.writeLock();
	/**
	 * Guards starting and quitting the worker thread.
	 */
	private final Object _lock 		= new Object();

	private String _logFilePath 	= "";
	protected HandlerThread _handlerThread 	= new HandlerThread(TAG);    						// 쓰레드 생성
	protected Handler _handler	 		= null;

	public static LogFile newInstance (String filePath) {
		return new LogFile(filePath);
	}
	private void _init (String filePath) {
		_logFilePath = filePath;

		synchronized (_lock) {
			try {
				// The thread must be started before getLooper, which waits until the looper
				// exists; the handler then sends every message to this object's handleMessage.
				_handlerThread 	= new HandlerThread(TAG);    								// 쓰레드 생성
				_handlerThread.start();
				Looper looper = _handlerThread.getLooper();
				_handler = new Handler(looper, this);

				File logFile = new File(_logFilePath);
				if (logFile.exists() == false
						|| logFile.isFile() == false) {
					// If the file cannot be created (for example, because its parent directory is
					// missing), the exception is printed and ignored. The handler is already set,
					// so writes still queue and _doWrite retries the creation.
					logFile.createNewFile();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}


	@Override
	protected void finalize() throws Throwable {
		shutdown(false);
		super.finalize();
	}

	private void shutdown (boolean printLog) {
		synchronized (_lock) {
			if (_handlerThread != null) {
				try {
					// quit discards queued messages that have not been handled yet, so pending log
					// lines are lost.
					_handlerThread.quit();
					_handlerThread = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 핸들러 메시지 핸들링.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		boolean result  = false;
		// Only WRITE_MESSAGE is handled; any other "what" returns false.
		switch(msg.what) {
			case WRITE_MESSAGE :
				_write(msg);
				result = true;
				break;
		}
		return result;
	}

	/**
	 * 로그파일 읽기.
	 * @return 로그 파일 문자열
	 */
	public String read(String filePath) {
		String logStr 	= "";

		_readLock.lock();
		try {
			logStr = _doRead(_logFilePath);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			_readLock.unlock();
		}

		return logStr;
	}

	/**
	 * 로그파일 쓰기.
	 * @param msg
	 */
	private void _write(Message msg) {
		// Only String payloads are written; anything else is logged as a warning and skipped.
		if (msg == null || msg.obj == null || (msg.obj instanceof String) == false) {
			Log.w(TAG, "_write() msg == null || msg.obj == null || !(msg.obj instanceof String)");
			return;
		}

		String logStr = (String)msg.obj;

		_writeLock.lock();
		try {
			_doWrite(logStr);
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			_writeLock.unlock();
		}
	}

	/**
	 * 로그파일 쓰기.
	 * @param logStr
	 */
	public void write(String logStr) {
		// Messages go to a single worker thread in send order, so lines land in the file in the
		// order write() was called.
		if (_handler != null) {
			Message msg = new Message();
			msg.what = WRITE_MESSAGE;
			msg.obj = logStr;
			_handler.sendMessage(msg);
		}
	}


	private String _doRead(String filePath) throws Exception {
		File logFile = null;
		if (TextUtils.isEmpty(filePath) == false) {
			logFile = new File(filePath);
			if (logFile.exists() == false
					|| logFile.isFile() == false) {
				throw new Exception("읽기 위한 파일이 존재하지 않아 읽을 수 없음.");
			}
		}

		StringBuilder readStringBuilder = new StringBuilder();
		BufferedReader bufferedReader 	= null;
		try {
			FileReader fileReader = new FileReader(logFile);
			bufferedReader = new BufferedReader(fileReader);
			String line = "";
			// readLine strips line endings and nothing is added back, so a file holding "a" and
			// "b" on two lines is returned as "ab".
			while( (line = bufferedReader.readLine()) != null) {
				readStringBuilder.append(line);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try { bufferedReader.close(); } catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.gc();
		}

		// 읽기 중 오류가 나도 그때까지 읽은 내용을 반환
		return readStringBuilder.toString();
	}


	private void _doWrite(String logStr) throws Exception {

		if (TextUtils.isEmpty(_logFilePath) == true) {
			throw new Exception("로그파일 경로가 존재하지 않아 읽을 수 없음.");
		}

		File logFile = new File(_logFilePath);
		BufferedWriter bufferedWriter 	= null;

		try {
			if (logFile.exists() == false || logFile.isFile() == false) {
				logFile.createNewFile();
			}

			// The second argument opens the file in append mode, so earlier lines are kept.
			FileWriter fileWriter = new FileWriter(logFile, true);
			bufferedWriter = new BufferedWriter(fileWriter);
			bufferedWriter.write(logStr);
			bufferedWriter.newLine();
		} catch (Exception e) {
			e.printStackTrace();
			// The error is rethrown to _write, which prints it and still releases the write lock.
			throw e;
		} finally {
			if (bufferedWriter != null) {
				try { bufferedWriter.close(); } catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
		}
	}

	/**
	 * Throws when no regular file exists at the path; otherwise returns what File.delete reports.
	 */
	public boolean delete() throws Exception {
		boolean result = false;

		if (existFile() == false) throw new Exception("파일이 존재하지 않아 삭제 불가.");

		File logFile = new File(_logFilePath);
		result = logFile.delete();

		return result;
	}

	public boolean existFile() {
		boolean result = false;

		if (TextUtils.isEmpty(_logFilePath) == true) return result;

		File logFile = new File(_logFilePath);

		if (logFile != null
				&& logFile.exists() == true
				&& logFile.isFile() == true) {
			result = true;
		}

		return result;
	}
}
