/*
 * Fetches the logged-in user's Q post message count and cart count, stores both in preferences,
 * and then calls the subclass's complete hook so it can refresh what it shows. request does
 * nothing when no login key is saved. Otherwise it sends the key, whether the caller is the
 * shopping main screen, and the last-read date kept for each user's email. No error listener is
 * passed and onPm is empty, so complete runs only after onResult.
 */
package net.sytador.common.utils.network.api;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.QooResponseListener;

import org.json.JSONObject;

/**
 * Open API 수행 클래스
 * 1. 로그인 및 상태값이 없을 경우 요청 안 함
 * 2. 로그인 상태값 있을 때, 요청 함
 */
public abstract class GetMyItemCount3 extends API
{
    private final String METHOD_NAME = "GetMyItemCount3";

    /**
     * Called after the counts are saved, whether they came from the response or were reset to
     * zero.
     */
    public abstract void complete();

    public GetMyItemCount3(Activity act)
    {
        super(act);
    }

    public void request()
    {
        // An empty or missing login key means no request is sent and complete is never called.
        String key = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();

        if( !TextUtils.isEmpty(key) ) {
            String url = getAPIUrl(METHOD_NAME);

            // Preference key for the last-read date. With login info it becomes
            // qpostLastReadDate_<email>, so each account keeps its own date.
            String qpostLastReadDate = "qpostLastReadDate";
            LoginInfoData loginInfoValue = PreferenceLoginManager.getInstance(getActivity()).getLoginInfoValue();
            if(loginInfoValue != null) {
                qpostLastReadDate = qpostLastReadDate + "_" + loginInfoValue.getUserEmail();
            }
            String qlastReadDate = PreferenceManager.getInstance(getActivity()).getString(qpostLastReadDate);
            final CommJsonObject jObject = new CommJsonObject();
            jObject.insert("auth_key", key);
            // Sends MAIN only when the owning Activity is ShoppingMainActivity, and an empty
            // string otherwise.
            jObject.insert("call_from", getActivity() instanceof ShoppingMainActivity? "MAIN" : "");
            jObject.insert("last_read_date", qlastReadDate);

            startRequest(url, jObject, new QooResponseListener(getActivity()) {
                @Override
                public void onResult(JSONObject response) {

                        String jsonString = response.toString();
                        Gson gson = new Gson();
                        MyItemCountData data = gson.fromJson(jsonString, MyItemCountData.class);
                        // A response without itemCount data resets both stored counts to 0 instead
                        // of keeping the old values.
                        if (data != null && data.getItemCount() != null)
                        {
                            int qpostMessageCount = data.getItemCount().getMessageCount();
                            int cartCount = data.getItemCount().getCartCount();

                            /**
                             * 장바구니 개수, Q 포스트 개수 저장
                             */
                            PreferenceManager.getInstance(getActivity()).setQpostMessageCount(qpostMessageCount);
                            PreferenceManager.getInstance(getActivity()).setCurrentCartCount(cartCount);
                        } else {
                            PreferenceManager.getInstance(getActivity()).setQpostMessageCount(0);
                            PreferenceManager.getInstance(getActivity()).setCurrentCartCount(0);
                        }
                        /**
                         * Q POST 개수, 장바구니 개수 갱신 필요 통지
                         */
                        complete();
                }

                @Override
                public void onPm() {
                }
            }, null);
        }
    }
}
