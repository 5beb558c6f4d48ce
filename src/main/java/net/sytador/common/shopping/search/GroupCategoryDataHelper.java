/*
 * Loads data for a grouped-category screen from two sources: JSON requests to the open API sent
 * through the shared Volley queue, and content files fetched through ContentsManager and
 * deserialized into entity lists. The asynchronous methods take a caller-supplied runnable, store
 * the parsed result or a failure flag on it, and post it to a Handler bound to the context's main
 * looper, so the caller's run() executes on the UI thread. Volley requests are tagged with this
 * helper, which lets cancelRequests drop the ones still queued. The best-value list differs: it is
 * read from a local file synchronously and returned directly.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.APIRunnable;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ContentsRunnable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

/**
 * 묶음 카테고리 데이터 요청/관리 하는 클래스
 */
public class GroupCategoryDataHelper {
    private Context mContext;
    /**
     * Handler on the main looper; posting a worker here makes its run() execute on the main thread
     * whichever thread the listener fired on.
     */
    private Handler mMainHandler;

    public GroupCategoryDataHelper(Context context) {
        mContext = context;

        // Taking the looper from the context rather than the current thread keeps delivery on the
        // main thread even if the helper is built on a background thread.
        mMainHandler = new Handler(context.getMainLooper());
    }

    /**
     * GroupCategoryDataHelper 상단 컨텐츠 데이터 요청
     */
    public void requestGetCategoryTopContents(String groupCd, final APIRunnable worker) {
        // The language code is read on each call, so a language change applies to the next request
        // without rebuilding the helper.
        String langCode = AppUtils.getLangCode(mContext);

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetCategoryTopContents");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("group_code", groupCd);
        // Only the group code, language, adult flag and app code narrow this request; the category
        // codes and keyword are sent as empty strings.
        jObject.insert("gdlc_cd", "");
        jObject.insert("gdmc_cd", "");
        jObject.insert("gdsc_cd", "");
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", "");
        // The adult flag comes from the last stored login, so the result set follows that login's
        // setting.
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {
                    @Override
                    public void onResult(JSONObject json) {
                        // The whole response object is mapped onto CategoryTopContents before
                        // being handed to the worker.
                        CategoryTopContents contents = new Gson().fromJson(json.toString(),
                                CategoryTopContents.class);
                        worker.set(contents);
                        mMainHandler.post(worker);
                    }

                    @Override
                    public void onPm() {
                        // The onPm callback is handled like a network error: the worker is marked
                        // failed and still posted, so the caller's run() must check the fail flag
                        // before reading data.
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                }
        );
        // Tagging with this helper is what lets cancelRequests find and cancel this request.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * GroupCategoryDataHelper 카테고리 메뉴 데이터 요청
     */
    public void requestContentsMainCategory3(final ContentsRunnable worker) {
        try {
            String contentsName = "ContentsMainCategory3";
            // ContentsManager resolves the named content, reads Contents.json from it and
            // deserializes it into the given class; the cast in the listener relies on that class
            // argument. If the manager calls the listener more than once, the worker is set and
            // posted each time.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName,
                    "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                            worker.set(loadedData, parsingDataList);
                            mMainHandler.post(worker);
                        }
                    });
        } catch (Exception exception) {
            exception.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /**
     * GroupCategoryDataHelper 배너 데이터 요청
     */
    public void requestContentsGroupBanner2(String groupNO, final ContentsRunnable worker) {
        try {
            String contentsName = "ContentsGroupQSpecialBanner2";
            // The file name is built from the group number, e.g. groupNO "12" gives
            // "Contents_12.json".
            String contentsGroup = "Contents_" + groupNO + ".json";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, contentsGroup, BannerDataList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            BannerDataList parsingDataList = (BannerDataList) parsingObject;
                            worker.set(loadedData, parsingDataList);
                            mMainHandler.post(worker);
                        }
                    });
        } catch (Exception ex) {
            ex.printStackTrace();
            worker.setIsFail(true);
            mMainHandler.post(worker);
        }
    }

    /**
     * GroupCategoryDataHelper 카테고리 별 인기상품 데이터 요청
     */
    public void requestContentsBestSellerGoodsList(String groupNumber, final ContentsRunnable worker) {
        try {
            // Same naming as the banner file: groupNumber "3" gives "Contents_3.json".
            String groupNo = String.format("Contents_%s.json", groupNumber);

            // Uses the gender-aware loader with an empty extra argument, then delivers the parsed
            // list like the other content methods.
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            worker.set(loadedData, parsingDataList);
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
     * GroupCategoryDataHelper Q 밸류상품 데이터를 로컬 컨텐츠 파일에서 읽음
     */
    public ContentsBestSellerGoodsList requestContentsBesetValueGoodsList(String groupNumber, String filePath) {
        // Stays null when reading or parsing fails, so callers must handle a null return.
        ContentsBestSellerGoodsList parsingBestValue = null;
        String fileName;

        // Path is filePath + "Contents_" + group + "_bv.json", e.g. filePath "/c/" and group "5"
        // give "/c/Contents_5_bv.json"; filePath must end with its own separator.
        StringBuilder bestValueBuilder = new StringBuilder();
        bestValueBuilder.append(filePath);
        bestValueBuilder.append("Contents_");
        bestValueBuilder.append(groupNumber);
        bestValueBuilder.append("_bv.json");

        fileName = bestValueBuilder.toString();

        if (!TextUtils.isEmpty(fileName)) {
            try {
                // Read and parse happen synchronously on the caller's thread, unlike the other
                // methods.
                String rawString = ContentsUtils.readContentsFile(mContext, fileName);
                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // On malformed JSON the local version of ContentsBestSellerGoodsList is set to "0"
                // in the content manager before null is returned.
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return parsingBestValue;
    }

    /**
     * GroupCategoryDataHelper 그룹 리스트 데이터 요청
     */
    public void requestAPIGroupList(String groupNumber, final APIRunnable worker) {
        String langCode = AppUtils.getLangCode(mContext);

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("SearchItemGroup");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("lang_cd", langCode);
        jObject.insert("group_code", groupNumber);
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {
                    @Override
                    public void onResult(JSONObject json) {
                        try {
                            // Only the "d" array of the response is parsed; a missing "d" throws a
                            // JSONException, which the catch below turns into a failed worker.
                            ContentsBestSellerGoodsList resultList = new Gson()
                                    .fromJson(json.getJSONArray("d").toString()
                                            , ContentsBestSellerGoodsList.class);
                            worker.set(resultList);
                            mMainHandler.post(worker);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            worker.setIsFail(true);
                            mMainHandler.post(worker);
                        }

                    }

                    @Override
                    public void onPm() {
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                }
                , new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        worker.setIsFail(true);
                        mMainHandler.post(worker);
                    }
                }
        );
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * GroupCategoryDataHelper 그룹 카테고리 메뉴 데이터 요청
     */
    public void requestContentsGroupCategory4(final ContentsRunnable worker) {
        // This call only resolves the content directory; parsing is done in the callback by
        // AppUtils.getParsingContents from the loaded path, and parsingObject is not used.
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4",
                    "Contents.json", new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // The parse uses the "ContentsGroupCategory" name, not the
                            // "ContentsGroupCategory4" content name requested above.
                            GroupDataList parsingDataList = AppUtils.getParsingContents(mContext,
                                    GroupDataList.class, loadedData.getContentsPath(),
                                    "ContentsGroupCategory");
                            worker.set(loadedData, parsingDataList);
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
     * GroupCategoryDataHelper 기본 그룹(0) 인기상품 데이터 요청
     */
    public void requestDefaultBestSeller10(final ContentsRunnable worker) {
        try {
            // Same loader as requestContentsBestSellerGoodsList with the group fixed at 0, so this
            // reads "Contents_0.json".
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;
                            worker.set(loadedData, parsingDataList);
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
     * Cancels Volley requests tagged with this helper still in the queue, including the two
     * open-API requests above.
     */
    public void cancelRequests() {
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }
}
