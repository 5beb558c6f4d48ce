/*
 * Runs an image search against the open API and loads the group-0 best-seller content list,
 * reporting both through java.util.Observable notifications rather than callbacks. Observers
 * receive a CategoryImageResult on success, the VolleyError on a network failure, or a
 * ContentsBestSellerGoodsList from the content load, so they have to branch on the argument's
 * type. Volley requests are tagged with the helper so cancelRequests can drop them.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.Observable;

import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

public class ImageSearchDataHelper extends Observable {
    private Context mContext;

    public ImageSearchDataHelper(Context context) {
        mContext = context;
    }

    /**
     * ImageSearchDataHelper 이미지 검색 데이터 요청
     */
    public void requestImageSearchList(int pageNo, Searches.SearchHistory searchInfo) {
        String openApiUrl = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetImageSearchList");

        // An empty or null group code is sent as 0; "7" becomes 7, and a non-numeric code throws
        // NumberFormatException before any request is queued.
        int groupCodeNo = 0;
        if (!TextUtils.isEmpty(searchInfo.getGroupCode()))
            groupCodeNo = Integer.parseInt(searchInfo.getGroupCode());

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", Integer.toString(pageNo));
        // Page size is fixed at 99; the page number is sent as a string while the group code goes
        // as an int.
        jObject.insert("page_size", "99");
        jObject.insert("group_code", groupCodeNo);
        jObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jObject.insert("keyword", searchInfo.getKeyword());
        jObject.insert("image_search_recommed_items_nos", "");
        jObject.insert("image_url", searchInfo.getImageUrl());

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiUrl, jObject, new QooResponseListener(mContext) {
                    @Override
                    public void onResult(JSONObject json) {
                        CategoryImageResult imageResult = new Gson().fromJson(json.toString(), CategoryImageResult.class);
                        // setChanged must come first; without it java.util.Observable's
                        // notifyObservers returns without calling any observer.
                        setChanged();
                        notifyObservers(imageResult);
                    }

                    @Override
                    public void onPm() {

                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // The error dialog is shown before observers are told, and they receive
                        // the VolleyError itself as the argument.
                        showNetworkErrorDialog(mContext);

                        setChanged();
                        notifyObservers(error);
                    }
                }
        );
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * ImageSearchDataHelper 인기상품 데이터 요청
     */
    public void requestContentsBestSeller() {
        try {
            // Always loads the group-0 best-seller file, independent of any search state.
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList", groupNo, "",
                    ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                    setChanged();
                    notifyObservers(parsingDataList);
                }
            });
        } catch (Exception ex) {
            // An exception while starting the load is only logged, so observers get no
            // notification for it.
            ex.printStackTrace();
        }
    }

    /**
     * Only the Volley requests tagged with this helper are cancelled.
     */
    public void cancelRequests() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
