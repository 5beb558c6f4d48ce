/*
 * Gson model of the contents init list: a JSON array of entries, each giving a contents name, its
 * file name and download URL, the server version and the local version. The checksum is not read
 * from the JSON and is filled in through its setter.
 */
package net.sytador.qlibrary.contents;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Extending ArrayList with a concrete element type lets Gson read the element class from the
 * superclass, so a JSON array can be deserialized by passing this class directly.
 */
public class ContentsInitInfoList extends ArrayList<ContentsInitInfoList.ContentsInitInfo> {
    private static final long serialVersionUID = 6951834199576118145L;

    public static class ContentsInitInfo {

        @SerializedName("contents_file_url")
        private String contentFileUrl;

        private String contentsFileCheckSum;

        @SerializedName("contents_nm")
        private String contentsName;

        @SerializedName("contents_file_nm")
        private String contentsFileName;

        @SerializedName("contents_version")
        private String contentsVersion;

        /**
         * Holds the version read from the "local_version" key, kept apart from contentsVersion so
         * the two can be compared by the caller.
         */
        @SerializedName("local_version")
        private String contentLocalVersion;

        public void setContentsFileCheckSum(String contentsFileCheckSum) {

            this.contentsFileCheckSum = contentsFileCheckSum;
        }

        public String getContentsFileCheckSum() {

            return this.contentsFileCheckSum;
        }

        public String getContentsName() {
            return contentsName;
        }

        public void setContentsName(String contentsName) {
            this.contentsName = contentsName;
        }

        public String getContentsFileName() {
            return contentsFileName;
        }

        public void setContentsFileName(String contentsFileName) {
            this.contentsFileName = contentsFileName;
        }

        public String getContentFileUrl() {
            return contentFileUrl;
        }

        public void setContentFileUrl(String contentFileUrl) {
            this.contentFileUrl = contentFileUrl;
        }

        public String getContentsVersion() {
            return contentsVersion;
        }

        public void setContentsVersion(String contentVersion) {
            this.contentsVersion = contentVersion;
        }

        public String getContentlocalVersion() {
            return contentLocalVersion;
        }

        public void setContentlocalVersion(String contentlocalVersion) {
            this.contentLocalVersion = contentlocalVersion;
        }
    }

}
