/*
 * Reads the IntroImage1 object of a JSON response into an IntroImage holding a title, an image
 * path taken from the IconImage key, and an expiry date kept as an unparsed string.
 */
package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

public class IntroImageContents {

    @SerializedName("IntroImage1")
    private IntroImage introData;

    public IntroImage getIntroData() {
        return introData;
    }

    public class IntroImage {

        @SerializedName("Title")
        private String title;

        @SerializedName("IconImage")
        private String imgPath;

        @SerializedName("ExpireDate")
        private String expireDate;

        public String getTitle() {
            return title;
        }

        public String getImgPath() {
            return imgPath;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }
}
