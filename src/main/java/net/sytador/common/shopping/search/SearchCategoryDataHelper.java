/*
 * Builds and sends category-search requests to an open API through a shared Volley queue, and
 * loads locally managed category and best-seller contents through ContentsManager. Each method
 * hands its outcome to a caller-supplied worker runnable. The worker is either filled with a
 * Gson-parsed or deserialized result, or marked failed, and is then posted to a Handler on the
 * main looper, so worker code runs on the UI thread whatever thread the callback came from.
 * Network requests are tagged with this helper, so one cancelRequests call drops all of them. The
 * context given at construction supplies the language code, the login adult flag and the package
 * name used in the requests.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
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

public class SearchCategoryDataHelper {

    /**
     * Used for the language code, login preferences, the package-name check and building response
     * listeners.
     */
    private Context mContext;
    /**
     * Bound to the main looper; every success and failure path below posts its worker through it.
     */
    private Handler mMainHandler;

    /**
     * The context must be non-null, because its main looper is read here.
     */
    public SearchCategoryDataHelper(Context contetx) {
        mContext = contetx;
        mMainHandler = new Handler(contetx.getMainLooper());
    }

    /**
     * True when the search carries narrowing filters: a non-empty delivery filter that differs
     * from the fixed comparison string, a min or max price, or a non-empty second keyword. Since
     * && binds tighter than ||, the two delivery checks form one group. getKeywords must return at
     * least two entries. Example: only max price "100" set gives true.
     */
    private boolean isRefineSearch(Searches.SearchHistory currentSearch) {
        String[] keywords = currentSearch.getKeywords();

        return (!TextUtils.isEmpty(currentSearch.getFilterDelivery()) && !"NNNNNANN".equals(currentSearch.getFilterDelivery())
                || !TextUtils.isEmpty(currentSearch.getMaxPrice()) || !TextUtils.isEmpty(currentSearch.getMinPrice())
                || !TextUtils.isEmpty(keywords[1]));
    }

    /**
     * Requests top contents for the category codes and keyword in data. Success posts a
     * CategoryTopContents, while onPm or a network error posts the same worker with its fail flag
     * set.
     */
    public void requestGetCategoryTopContents(Searches.SearchHistory data, final APIRunnable worker) {
        String langCode = AppUtils.getLangCode(mContext);
        QstyleOpenAPIManager openApiManager = new QstyleOpenAPIManager();
        String openApiURL = openApiManager.getOpenAPIFullUrl("GetCategoryTopContents");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("group_code", data.getGroupCode());
        jObject.insert("gdlc_cd", data.getGdlcCode());
        jObject.insert("gdmc_cd", data.getGdmcCode());
        jObject.insert("gdsc_cd", data.getGdscCode());
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", data.getKeyword());
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());

        // The same worker instance is posted on every path, so the worker must check its fail flag
        // before reading a result.
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {
            @Override
            public void onResult(JSONObject response) {
                CategoryTopContents categoryTopContents = new Gson().fromJson(response.toString(), CategoryTopContents.class);
                worker.set(categoryTopContents);
                mMainHandler.post(worker);
            }

            @Override
            public void onPm() {
                worker.setIsFail(true);
                mMainHandler.post(worker);
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                worker.setIsFail(true);
                mMainHandler.post(worker);
            }
        });

        // The tag lets cancelRequests find this request in the shared queue.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Fetches one page of category search results, 100 per page, with pageNo sent as text. It also
     * writes the partial-match flag back into searchInfo before sending.
     */
    public void requestSearchItems7Contents(int pageNo, Searches.SearchHistory searchInfo, final APIRunnable worker) {
        String langCode = AppUtils.getLangCode(mContext);
        QstyleOpenAPIManager openApiManager = new QstyleOpenAPIManager();
        String openApiURL = openApiManager.getOpenAPIFullUrl("SearchItems7");

        String minPrice = searchInfo.getMinPrice();
        String maxPrice = searchInfo.getMaxPrice();

        //appcode 별 처리 - 환전 필요
        if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            // Only for this one package name are prices converted through PriceUtils; other apps
            // send them unchanged.
            minPrice = PriceUtils.getExchangePriceToUSD(mContext, minPrice);
            maxPrice = PriceUtils.getExchangePriceToUSD(mContext, maxPrice);
        }

        // Refined searches turn partial matching off, and plain category or keyword searches leave
        // it on. Example: a min price of "10" makes isRefineSearch true, so "off" is stored and
        // sent.
        searchInfo.setPartialMatchOnOff(isRefineSearch(searchInfo) ? "off" : "on");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jObject.insert("search_str", searchInfo.getKeyword());
        jObject.insert("page_size", "100");
        jObject.insert("page_no", Integer.toString(pageNo));
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("lang_cd", langCode);
        jObject.insert("sort_type", searchInfo.getSortType());
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        jObject.insert("min_price", minPrice);
        jObject.insert("max_price", maxPrice);
        jObject.insert("ship_to", "");
        jObject.insert("filterDelivery", searchInfo.getFilterDelivery());
        jObject.insert("partialMatchOnOff", searchInfo.getPartialMatchOnOff());
        jObject.insert("search_location", "CATEGORY");


        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {
            @Override
            public void onResult(JSONObject response) {
                SearchResultDataList simSearchResultData = new Gson().fromJson(response.toString(), SearchResultDataList.class);
                worker.set(simSearchResultData);
                mMainHandler.post(worker);
            }

            @Override
            public void onPm() {
                worker.setIsFail(true);
                mMainHandler.post(worker);
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                worker.setIsFail(true);
                mMainHandler.post(worker);
            }
        });

        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * Resolves the path of the "ContentsGroupCategory4" contents file. The listener parses the
     * file at that path into a GroupDataList under the "ContentsGroupCategory" key and posts the
     * worker with both the path and the list.
     */
    public void requestContentsGroupCategory4(final ContentsRunnable worker) {
        try {
            ContentsManager.getInstance().getContentsDirPath(this,
                    "ContentsGroupCategory4",
                    "Contents.json", new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedContentsPath, T loadedContents) {
                            GroupDataList parsingDataList
                                    = AppUtils.getParsingContents(mContext,
                                    GroupDataList.class,
                                    loadedContentsPath.getContentsPath(),
                                    "ContentsGroupCategory");
                            worker.set(loadedContentsPath, parsingDataList);
                            mMainHandler.post(worker);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }

    }

    /**
     * Loads the first best-seller contents file, with the file name fixed to "Contents_0.json".
     * ContentsManager deserializes it into the class passed in, so the listener only casts the
     * result.
     */
    public void requestContentsBestSeller(final ContentsRunnable worker) {
        try {
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this,
                    "ContentsBestSellerGoodsList",
                    groupNo, "",
                    ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedContentsPath, T loadedContents) {
                            ContentsBestSellerGoodsList parsingDataList
                                    = (ContentsBestSellerGoodsList) loadedContents;
                            worker.set(loadedContentsPath, parsingDataList);
                            mMainHandler.post(worker);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /**
     * Sends an image-based category search for page pagNo with a fixed page size of 100. It uses
     * the category codes and keyword from searchInfo, and the related keyword of itemInfo as
     * choice_no. Unlike the other requests, it sends no language, adult or app code.
     */
    public void requestCategoryImageSearchAll(int pagNo, Searches.SearchHistory searchInfo, ImageCalssficationInfo itemInfo, final APIRunnable worker) {
        QstyleOpenAPIManager openApiManager = new QstyleOpenAPIManager();
        String openApiUrl = openApiManager.getOpenAPIFullUrl("CategoryImageSearchAll");

        /*
                page_no : 페이지번호
                page_size : 페이지크기(100 고정)
                gdlc_cd : 검색된 대분류 코드
                gdmc_cd : 검색된 중분류 코드
                gdsc_cd : 검색된 소분류 코드
                keyword : 키워드
                shipto : 배송국가
                image_search_recommed_items_nos : 상품번호
                choice_no : 추천키워드
        */
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", Integer.toString(pagNo));
        jObject.insert("page_size", "100");
        jObject.insert("gdlc_cd", searchInfo.getGdlcCode());
        jObject.insert("gdmc_cd", searchInfo.getGdmcCode());
        jObject.insert("gdsc_cd", searchInfo.getGdscCode());
        jObject.insert("keyword", searchInfo.getKeyword());
        jObject.insert("shipto", "");
        jObject.insert("image_search_recommed_items_nos", "");
        jObject.insert("choice_no", itemInfo.getRelatedKeyword());

        // Prints the full request parameters to standard output on every call.
        System.out.println("param : " + jObject.toString());
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiUrl, jObject,
                new QooResponseListener(mContext) {
                    @Override
                    public void onResult(JSONObject response) {
                        CategoryImageResult result = new Gson().fromJson(response.toString(), CategoryImageResult.class);
                        worker.set(result);
                        mMainHandler.post(worker);
                    }

                    @Override
                    public void onPm() {
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError volleyError) {
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                });

        // SearchCategoryDataHelper.this is the same object as the plain this used elsewhere, so
        // cancelRequests covers this request as well.
        request.setTag(SearchCategoryDataHelper.this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);

    }


    /**
     * Cancels every queued or in-flight request tagged with this helper. Volley does not deliver
     * responses for cancelled requests, so their workers are not posted.
     */
    public void cancelRequests() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
