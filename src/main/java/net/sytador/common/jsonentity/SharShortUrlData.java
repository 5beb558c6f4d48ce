/*
 * Gson model whose single field takes the string under JSON key "d".
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class SharShortUrlData {

    @SerializedName("d")
    private String shortURL;

    public String getShortURL() {
        return shortURL;
    }
}
