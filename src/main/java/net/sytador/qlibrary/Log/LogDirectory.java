package net.sytador.qlibrary.Log;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import net.sytador.qlibrary.utils.CompressionUtil;

/**
 * 로그 디렉토리 관련 헬퍼.
 */
public class LogDirectory {
	public static final String ROOT_LOG_DIR_NAME = "Log";	//< 로그 디렉토리 루트 네임
	
	
	private LogDirectory () { }
	/**
	 * An empty dirName selects the log root itself. Otherwise a subdirectory named dirName under
	 * the root is used. The directory is created right away.
	 */
	private LogDirectory (Context appContext, String dirName) {
		_appContext = appContext;
		
		// _appContext must be set before this call because getRootDirPath reads it.
		_logRootDirPath = getRootDirPath();
		if (TextUtils.isEmpty(dirName) == true) {
			_logDirName = ROOT_LOG_DIR_NAME;
			_logDirPath = _logRootDirPath;
			_isRootDir = true;
		} else {
			_logDirName = dirName;
			_logDirPath =  String.format("%s/%s", _logRootDirPath, _logDirName);
			_isRootDir = false;
		}
		
		make();
	}
	
	
	private Context _appContext 	= null;
	private String _logRootDirPath  = "";	//< 로그 루트 디렉토리
	private String _logDirPath  	= "";	//< 로그 디렉토리 경로
	private String _logDirName 		= "";	//< 로그 디렉토리 이름
	private boolean _isRootDir 		= false;	//< 루트 디렉토리 여부
	
	/**
	 * LogDirectory 인스턴스 생성.
	 * @param appContext 	: 어플리케이션 컨택스트
	 * @param dirName 		: 로그 디렉토리 이름
	 * @return LogDirectory 개체 반환,
	 */
	public static LogDirectory newInstance (Context appContext, String dirName) {
		return new LogDirectory(appContext, dirName);
	}
	
	
	/**
	 * 로그 디렉토리 생성.
	 * @return 
	 */
	public boolean make() {
		boolean result = false;
		if (TextUtils.isEmpty(_logRootDirPath)  == true
			|| TextUtils.isEmpty(_logDirPath) == true)
			return result;
		
		File logDirectory = new File(_logDirPath);
		if (logDirectory.exists() == false) {
			// mkdir creates only the last path level. The root was already created by
			// getRootDirPath.
			logDirectory.mkdir();
		}
		
		// Returns true whenever both paths are set, even if mkdir failed.
		return result = true;
	}


    /**
     * 로그 디렉토리 삭제.
     * @return
     */
    public boolean delete() {
        boolean result = false;
        if (TextUtils.isEmpty(_logRootDirPath)  == true
                || TextUtils.isEmpty(_logDirPath) == true)
            return result;

        // 압축파일 삭제다.

        File chkDirectory = new File(_logDirPath);
        File rootDir = new File(_logRootDirPath);

        // The archive named <dirName>.zip in the root is removed before the directory itself.
        deleteZipFile(rootDir);
        result = deleteDirectory(chkDirectory);
        return result;
    }


    /**
     * 압축 파일 삭제.
     * @param path
     * @return
     */
    private boolean deleteZipFile(File path) {
        boolean result = false;

        if( path.exists() ) {
            File[] childFileList = path.listFiles();
            String check_name = String.format("%s.zip", _logDirName);

            for(File childfile : childFileList)
            {
                if(childfile.isFile()) {
                    if( childfile.getName().equals(check_name))
                        childfile.delete();
                }
            }
            result = true;
        }

        return result;
    }


	/**
	 * 폴더 삭제.
     * @param path
	 * @return
	 */
	private boolean deleteDirectory(File path) {
		boolean result = false;

		if( path.exists() ) {
			File[] childFileList = path.listFiles();

			// Contents go first, depth-first, because File.delete fails on a non-empty directory.
			// The result reflects only the top-level delete.
			for(File childfile : childFileList)
			{
				if(childfile.isDirectory()) {
					deleteDirectory(childfile);
				} else 
					childfile.delete();
			}
			result = path.delete();
		}
		
		return result;
	}
	

	/**
	 * 로그 디렉토리 압축.
	 * @return  압축 파일 위치
	 */
	public String zip() throws Exception {
		if (TextUtils.isEmpty(_logRootDirPath)  == true
			|| TextUtils.isEmpty(_logDirPath) == true)
			throw new Exception ("Root디렉토리 경로가 없거나 로그 디렉토리 경로가 없어 압축을 할 수 없음.");
		
		File logDirectory = new File(_logDirPath);
		if (logDirectory.exists() == false) {
			throw new Exception ("로그 디렉토리가 존재하지 않아 압축을 할 수 없음.");
		}
		
		File logDir = new File(_logDirPath);
		CompressionUtil zipUtil = new CompressionUtil();
		zipUtil.zip(logDir);

		// The returned path is built from names only, e.g. dirName "app" gives "<root>/app.zip".
		// For the root itself it becomes "<parent of root>/Log.zip".
		String zipPath = String.format("%s/%s.zip", _logRootDirPath, _logDirName);
		if (_isRootDir == true) {
			File rootDir = new File(_logRootDirPath);
			String parentPath = rootDir.getParentFile().getAbsolutePath();
			zipPath = String.format("%s/%s.zip", parentPath, _logDirName);
		}

		return zipPath;
	}
	
	/**
	 * 로그 디렉토리 루트 디렉토리 경로를 반환.
	 * @return root 디렉토리 경로
	 */
	public String getRootDirPath() {
		if (_appContext == null) return "";
		
		// External app storage is preferred. getExternalFilesDir returns null when shared storage
		// is unavailable, and the private internal directory is used instead.
		File logRootDirectory = _appContext.getExternalFilesDir(ROOT_LOG_DIR_NAME);
		if (logRootDirectory == null)
			logRootDirectory = _appContext.getDir(ROOT_LOG_DIR_NAME, Context.MODE_PRIVATE);
		if (logRootDirectory.exists() == false) {
			logRootDirectory.mkdir();
		}
		
		return logRootDirectory != null ? logRootDirectory.getAbsolutePath() : "";
	}
	
	/**
	 * 로그 디렉토리 경로의 하위 디렉토리를 모두 반환.
	 * @return 폴더 목록
	 */
	public ArrayList<String> getChildDirList() {
		if (TextUtils.isEmpty(_logDirPath)) 
			return null;
		
		// Returns null, not an empty list, when there are no subdirectories or listing fails.
		ArrayList<String> dirList = null;
		File logDirectory = new File(_logDirPath);
		File[] fileList = logDirectory.listFiles();
		if (fileList == null)
			return dirList;
		
		for(File childfile : fileList) {
			if(childfile.isDirectory()) {
				if (dirList == null)
					dirList = new ArrayList<String>();
				dirList.add(childfile.getName());
			} 
		}
		
		return dirList;
	}
	
	
	/**
	 * 로그 디렉토리 경로를 반환.
	 * @return 디렉토리 경로
	 */
	public String getLogDirPath() {
		return _logDirPath;
	}
	
	/**
	 * 로그 디렉토리 이름을 반환.
	 * @return 디렉토리 이름
	 */
	public String getLogDirName() {
		return _logDirName;
	}
	
	/**
	 * 로그 루트 디렉토리 여부 반환.
	 * @return 루트 디렉토리 이면 true 그외 false
	 */
	public boolean isRootDir() {
		return _isRootDir;
	}
}
