package net.sytador.common.utils.network;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Open API 요청 body. insert()는 JSONException을 밖으로 던지지 않는다.
 */
public class CommJsonObject extends JSONObject {

    /**
     * A rejected pair, such as a NaN number, is logged and left out of the body.
     */
    public void insert(String key, Object value) {
        try {
            put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
