/*
 * Thread that prunes the log root once when started. In the root, any file whose name contains
 * ".zip" is deleted, and each subdirectory is passed to deleteFile. Inside each subdirectory,
 * files named by date in yyyy_MM_dd form with ".txt" are deleted when that date is on or before
 * the cutoff of today minus expireDays. All other files there are deleted outright, and deeper
 * directories are left alone. run prints any exception from clean, so failures never leave the
 * thread.
 */
package net.sytador.qlibrary.Log;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogFileCleaner extends Thread {
	
	private final String TAG	                    = LogFileCleaner.class.getSimpleName();
    private static final String LOG_FILE_NAME_DATE_FORMAT	= "yyyy_MM_dd";

	private LogFileCleaner() { }
	private LogFileCleaner(String rootLogDirPath, int expireDays) {
		_expireDays 		= expireDays;
		_rootLogDirPath 	= rootLogDirPath;
	}
	
	
	/**
	 * Default 7 applies only until the constructor assigns the caller's value.
	 */
	private int _expireDays 		= 7;	//< 만료시간 ( 기본 7일 )
	private String _rootLogDirPath 	= "";	//< 로그 루트 디렉토리 
	
	
	public static LogFileCleaner newInstance (String rootLogDirPath, int expireDays) {
		return new LogFileCleaner(rootLogDirPath, expireDays);
	}
	
	
	/**
	 * 로그 디렉토리 내부의 모든 디렉토리를 검사해서 파일명을 기준으로 만료 기간 이전의 파일들을 삭제하고, 루트의 압축 파일을 삭제한다.
	 */
	private void clean() throws Exception{
		if (TextUtils.isEmpty(_rootLogDirPath)) 
			throw new Exception("루트 디렉토리 경로가 존재하지 않는다.");

		File logDir = new File(_rootLogDirPath);
		if (logDir.exists() == false) 
			throw new Exception("루트 디렉토리가 존재하지 않는다.");
		
		File[] fileList = logDir.listFiles();
		for(File childfile : fileList)
		{
			if(childfile.isDirectory()) {
				deleteFile(childfile, _expireDays);
			} else if (childfile.getName().contains(".zip")) {
				childfile.delete();
			}
		}
	}
	
	/**
	 * 파일 삭제.
	 * @param directory
	 */
	private void deleteFile(File directory, int expireDays) {
		if (directory == null || directory.isDirectory() == false) {
			Log.w(TAG, "deleteFile() directory != null && directory.isDirectory()");	
			return;
		}
			
		// .txt 파일은 기간 비교후 삭제하고, 그 외 파일은 그냥 삭제.
		// 기준 날짜 이후 파일은 삭제 금지.
		File[] directoryFiles = directory.listFiles();

		for (File file : directoryFiles) {
			if (file.isFile() == true) {
				// 파일명(날짜)으로 비교.
				String strDate = file.getName();

				if( strDate.contains(".txt") ) {
					// replace removes every ".txt", leaving just the date part to parse.
					strDate = strDate.replace(".txt", "");

					boolean bChk = checkDelete(strDate, expireDays);

					if( bChk )
						file.delete();
				} else {
					file.delete();
				}
			} 
		}
	}


    /**
     * Adds minDay days to now and formats only the day part, so the time of day is dropped; a
     * value of -7 gives the day seven days ago.
     */
    private String getDateStrByMinDay(int minDay) {
        Date curd = new Date(System.currentTimeMillis());
        String rtn = "";
        SimpleDateFormat format1 = new SimpleDateFormat(LOG_FILE_NAME_DATE_FORMAT);

        if( format1 != null ) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(curd);

            cal.add(Calendar.DAY_OF_MONTH, minDay);
            rtn = format1.format(cal.getTime());
        }
        return rtn;

    }

    /**
     * Both dates parse to midnight. With expireDays 7, a file dated seven days ago gives a
     * difference of 0 and is deleted, while one dated six days ago is positive and kept. If
     * parsing fails, both times stay 0 and the file is deleted.
     */
    private boolean checkDelete(String strDate, int minDay) {
        Calendar checkDate 	= Calendar.getInstance();
        Calendar minDate	= Calendar.getInstance();
        SimpleDateFormat format1 = new SimpleDateFormat(LOG_FILE_NAME_DATE_FORMAT);
        long nChkTime = 0;
        long nMinTime = 0;

        try {
            Date d1 = format1.parse(strDate);
            checkDate.setTime(d1);

            Date d2 = format1.parse( getDateStrByMinDay(-(minDay)) );
            minDate.setTime(d2);

            nChkTime 	= checkDate.getTimeInMillis();
            nMinTime	= minDate.getTimeInMillis();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return (nChkTime - nMinTime) <= 0;
    }

    @Override
    public void run() {
        try {
            clean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getExpireDays() {
		return _expireDays;
	}
	
	/**
	 * Pattern that .txt file names must follow to be judged by age.
	 */
	public String getLogFileDateFormat() {
		return LOG_FILE_NAME_DATE_FORMAT;
	}
}
