/*
 * Keeps a history of at most ten image-search URIs, newest first, in SharedPreferences as one
 * string of "millis,uri" entries, each followed by "@@". The singleton parses and filters that
 * string into an ImageLogList when built, then writes it back. putUri adds an entry only when no
 * logged URI has the same group_code and imageUrl parameters. Reads and writes of the stored
 * string lock on the class object, the same lock getInstance uses.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import net.sytador.qlibrary.utils.UriHelper;

public class ImageSearchLogManager {
    private final String DATA_KEY = "image_log_key";
    private SharedPreferences mPref;
    private ImageLogList mImageLogList;
    private static volatile ImageSearchLogManager sInstance;

    public ImageSearchLogManager(Context context) {
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        mImageLogList = new ImageLogList(getData());
        saveData();   //1주일이 지난 data를 제거하기 위한 call
    }

    /**
     * Double-checked locking on the volatile field; only the first caller's Context is used, and
     * later arguments are ignored.
     */
    public static ImageSearchLogManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ImageSearchLogManager.class) {
                if (sInstance == null) {
                    sInstance = new ImageSearchLogManager(context);
                }
            }
        }
        return sInstance;
    }

    private String getData() {
        synchronized (ImageSearchLogManager.class) {
            String searchString = mPref.getString(DATA_KEY, "");
            return searchString;
        }
    }

    public ArrayList<String> getImageLogList() {
        return mImageLogList;
    }

    public void putUri(String uri) {
        // The timestamp is taken before the duplicate check; a duplicate is dropped, so the old
        // entry keeps its timestamp and position.
        String currentTime = Long.toString(System.currentTimeMillis());
        if (!hasData(uri)) {
            mImageLogList.add(0, currentTime + "," + uri);
            saveData();
        }
    }

    private void saveData() {
        synchronized (ImageSearchLogManager.class) {
            String finalDatas = "";
            for (String log : mImageLogList) {
                // Every entry gets a trailing "@@", and the split in ImageLogList drops the empty
                // string after the last one; for example, two entries give "t1,u1@@t2,u2@@".
                finalDatas += log + "@@";
            }
            SharedPreferences.Editor e = mPref.edit();
            e.putString(DATA_KEY, finalDatas);
            e.commit();
        }
    }

    private boolean hasData(String uri) {
        if (TextUtils.isEmpty(uri) || mImageLogList.size() <= 0)
            return false;

        UriHelper putUriHelper = new UriHelper(uri);
        // A missing parameter defaults to "" here but to "-1" for logged entries; for example, if
        // both URIs lack group_code, the values are "" and "-1", so they do not count as
        // duplicates.
        String putGroupCode = putUriHelper.getParamterValue("group_code", "");
        String putImageUrl = putUriHelper.getParamterValue("imageUrl", "");

        for (String log : mImageLogList) {
            if (!TextUtils.isEmpty(log) && log.contains(",")) {
                // Takes the text between the first and second comma as the logged URI.
                String logUri = log.split(",")[1];
                UriHelper logUriHelper = new UriHelper(logUri);
                String logGroupCode = logUriHelper.getParamterValue("group_code", "-1");
                String logImageUrl = logUriHelper.getParamterValue("imageUrl", "-1");
                if (putGroupCode.equals(logGroupCode) && putImageUrl.equals(logImageUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void removeData(String log) {
        // Changes only the in-memory list; the stored string follows on the next saveData call.
        mImageLogList.remove(log);
    }

    public void clearHistory() {
        mImageLogList.clear();
        synchronized (ImageSearchLogManager.class) {
            SharedPreferences.Editor e = mPref.edit();
            e.putString(DATA_KEY, "");
            e.commit();
        }
    }

    class ImageLogList extends ArrayList<String> {
        private final int MAX_SIZE = 10;
        private final long ONE_WEEK = TimeUnit.MILLISECONDS.convert(7, TimeUnit.DAYS);

        public ImageLogList(String savedString) {
            if (!TextUtils.isEmpty(savedString)) {
                String[] logs = savedString.split("@@");
                for (String log : logs) {
                    if (checkNewestHistory(log)) {
                        add(log);
                    }
                }
            }
        }

        private boolean checkNewestHistory(String log) {
            try {
                // The entry is kept only if its leading millis are newer than now minus
                // 604,800,000 ms (seven days); an unparsable prefix throws, and the entry is
                // dropped.
                long historyDate = Long.parseLong(log.split(",")[0]);
                long currentTime = System.currentTimeMillis();
                if (currentTime - ONE_WEEK < historyDate)    //1주일 미만
                {
                    return true;
                }
            } catch (Exception e) {
            }
            return false;
        }

        @Override
        public boolean add(String object) {
            if (size() >= MAX_SIZE) {
                remove(MAX_SIZE - 1);
            }
            return super.add(object);
        }

        @Override
        public void add(int index, String object) {
            // Example: with ten entries, add(0, x) from putUri first removes index 9, the oldest,
            // then inserts x at the front, leaving ten.
            if (size() >= MAX_SIZE) {
                remove(MAX_SIZE - 1);
            }
            super.add(index, object);
        }
    }
}
