/*
 * Keeps a per-tab hourly gate for network requests and loads a shared deal-category contents list,
 * then pushes each new version of that list to registered observers. checkHourTime remembers, for
 * each of three tab titles, the hour it last answered true, so each of those tabs gets true at
 * most once per clock hour. Any other title always gets true. loadCTGContents asks ContentsManager
 * for a deserialized DataList; when the reported version differs from the last one applied and the
 * list is non-empty, it records the contents directory, calls the completion listener, notifies
 * observers with the list, and then stores the version.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.Calendar;
import java.util.Observable;

import net.sytador.common.jsonentity.DataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainCommonHelper extends Observable {

    private Context mContext;

    /**
     * Each loaded version is compared against this value, and it is set only after observers have
     * been notified.
     */
    private String contentsVersion = "";    // 마지막으로 반영한 contents version
    /**
     * -1 never equals an hour of day (0–23), so the first check for each of these tabs returns
     * true.
     */
    private int timeSaleHour = -1;      // 마지막으로 요청 체크를 한 시간
    private int dailyDealHour = -1;     // 마지막으로 요청 체크를 한 시간
    private int groupBuyHour = -1;      // 마지막으로 요청 체크를 한 시간

    private String mLocalFilePath;


    public MainCommonHelper(Context context) {
        mContext = context;
    }

    // 현재 hour 가 마지막으로 체크한 hour 와 다르면 network 요청이 필요하다.
    public boolean checkHourTime(String checkoutTitle) {
        boolean mustCalled;
        int currentHour = getHourOfDay();
        // The comparison is by hour number, not elapsed time. Checks at 10:59 and 11:00 both
        // return true, while checks at 10:05 and 10:55 return true and then false. A check at
        // 10:05 followed by the next check at 10:20 the next day also returns false. The stored
        // hour changes only when the method returns true.
        if (checkoutTitle.equals("TimeSale")) {     // 체크하려는 탭이 타임sale
            if (timeSaleHour != currentHour) {
                mustCalled = true;
                timeSaleHour = currentHour;
            } else {
                mustCalled = false;
            }
        } else if (checkoutTitle.equals("DailyDeal")) {    // 체크하려는 탭이 데일리딜
            if (dailyDealHour != currentHour) {
                mustCalled = true;
                dailyDealHour = currentHour;
            } else {
                mustCalled = false;
            }

        } else if (checkoutTitle.equals("GroupBuy")) {    // 체크하려는 탭이 그룹바이
            if (groupBuyHour != currentHour) {
                mustCalled = true;
                groupBuyHour = currentHour;
            } else {
                mustCalled = false;
            }

        } else {
            // Any other title records nothing and always reports that a request is needed.
            mustCalled = true;
        }

        return mustCalled;
    }

    /**
     * Calendar.getInstance uses the device's default time zone, so the result is the local hour,
     * 0–23.
     */
    private int getHourOfDay() {
        final Calendar c = Calendar.getInstance();
        int hourOfDay = c.get(Calendar.HOUR_OF_DAY);
        return hourOfDay;
    }

    public void loadCTGContents(final CommonHelperListener.OnCTGContentsComplete listener) {
        try {
            String imgLinkDirectory = "ContentsDealCTG";
            // The callback's lastParsing and changeContentsCnt are ignored, so only the version
            // string decides whether anything happens.
            ContentsManager.getInstance().getContentsDeserializeObject(this, imgLinkDirectory, "Contents.json", DataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean lastParsing, int changeContentsCnt, ContentsLoadData contentsLoadData, T t) {
                    // 같은 버전의 contents 가 아닐경우
                    boolean needToUpdate = !contentsLoadData.getContentsVersion().equals(contentsVersion);
                    if (needToUpdate) {
                        final DataList list = (DataList) t;
                        if (list != null && list.size() > 0) {
                            // The directory is stored before the listener and observers run, so
                            // getLocalFilePath already returns it inside their callbacks.
                            mLocalFilePath = contentsLoadData.getContentsDir();
                            if (listener != null) {
                                listener.onCompleteLoadContets();
                            }

                            // notifyObservers does nothing unless setChanged was called first. The
                            // version is stored after notifying, so a null or empty list leaves it
                            // unchanged and the same version is tried again on the next load.
                            setChanged();
                            notifyObservers(list);
                            contentsVersion = contentsLoadData.getContentsVersion();
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions thrown synchronously are only logged; the stored version and path keep
            // their previous values.
            e.printStackTrace();
        }
    }


    /**
     * Null until the first load that delivers a new, non-empty list.
     */
    public String getLocalFilePath() {
        return mLocalFilePath;
    }

}
