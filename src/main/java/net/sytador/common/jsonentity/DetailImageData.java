/*
 * Maps a JSON object whose "d" member is an array of image records. Gson fills datas with one
 * ImageData per element, taking the two URL strings and the "__type" string from the annotated
 * keys.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DetailImageData {
    /**
     * This is null when the response has no "d" key, so callers of getDatas must check it before
     * iterating.
     */
    @SerializedName("d")
    private ArrayList<ImageData> datas;

    public ArrayList<ImageData> getDatas() {
        return datas;
    }

    public static class ImageData {
        @SerializedName("additional_img_l_url")
        private String mImgL;

        @SerializedName("__type")
        private String mType;

        @SerializedName("additional_img_s_url")
        private String mImgS;

        public String getmImgL() {
            return mImgL;
        }

        public String getmType() {
            return mType;
        }

        public String getmImgS() {
            return mImgS;
        }

        public void setmImgL(String mImgL) {
            this.mImgL = mImgL;
        }

        public void setmType(String mType) {
            this.mType = mType;
        }

        public void setmImgS(String mImgS) {
            this.mImgS = mImgS;
        }
    }
}
