/*
 * Loads the shopping main screen's time-sale and Q special lists, caches them on this instance,
 * and returns them through the two getters. request reuses the cache within the same hour of day
 * as the last successful response, and otherwise asks the server again. The listener is told when
 * data is ready. Network errors and onPm are ignored, so in those cases the listener is not
 * called.
 */
package net.sytador.common.utils.network.api;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MainItemDataList;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;

import org.json.JSONObject;

/**
 * Open API 수행 클래스
 */
public class GetShoppingAppMainItem extends API
{
    private final String METHOD_NAME = "GetShoppingAppMainItem";

    private List<SytadorSearchAPIResult> timeSaleDataList;
    private List<MobileAppContents> qSpecialDataList;

    public GetShoppingAppMainItem(Activity act)
    {
        super(act);
    }

    /**
     * The cache counts only when both lists are non-null, so a first call always goes to the
     * network.
     */
    public void request(final OnCompleteListener listener)
    {
        // 같은 시간대에는 재요청 X
        if (!isDifferentHour() && timeSaleDataList != null && qSpecialDataList != null)
        {
            if (listener != null)
                listener.onComplete();
            return;
        }

        try {
            String url = getAPIUrl(METHOD_NAME);
            JSONObject jObject = new JSONObject();
            startRequest(url, jObject, new QooResponseListener(getActivity()) {
                @Override
                public void onResult(JSONObject response) {

                    try {
                        String jsonString = response.toString();
                        Gson gson = new Gson();
                        MainItemDataList data = gson.fromJson(jsonString, MainItemDataList.class);

                        // If mainItemData is missing or parsing throws, the lists keep their
                        // previous values and the listener is not called.
                        if (data.getMainItemData() != null) {
                            // The base class wrapper has already updated the hour that
                            // isDifferentHour checks before this code runs.
                            timeSaleDataList = data.getMainItemData().getTimeSaleData();
                            qSpecialDataList = data.getMainItemData().getqSpecialData();

                            if (listener != null)
                                listener.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onPm() {
                }
            }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    public List<SytadorSearchAPIResult> getTimeSaleData()
    {
        return timeSaleDataList;
    }

    public List<MobileAppContents> getQspecailData()
    {
        return qSpecialDataList;
    }

}
