/*
 * Gson model of a server response whose "d" array lists contents names with their server version
 * strings. The nested entries only have getters, so they are filled by deserialization alone.
 */
package net.sytador.qlibrary.contents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ContentsServerVersionList {

    @SerializedName("d")
    private ArrayList<ContentsServerVersion> data;

    public ArrayList<ContentsServerVersion> getData() {
        return data;
    }

    public void setData(ArrayList<ContentsServerVersion> data) {
        this.data = data;
    }


    public static class ContentsServerVersion {

        /**
         * The JSON keys are capitalized ("ContentsName", "Version"), unlike the snake_case keys in
         * ContentsInitInfoList.
         */
        @SerializedName(("ContentsName"))
        private String contentsName;

        @SerializedName("Version")
        private String version;

        public String getContentsName() {
            return contentsName;
        }

        public String getVersion() {
            return version;
        }

    }
}
