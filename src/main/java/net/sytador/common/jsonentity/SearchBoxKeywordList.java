package net.sytador.common.jsonentity;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Keywords shown in the search box (ContentsRecommandSearchKeywordInfo contents).
 * Type "KW" searches the title, "LC" opens the large category in Link, "AD" opens the web page in Link.
 */
public class SearchBoxKeywordList extends ArrayList<SearchBoxKeywordList.Keyword> {
    private static final long serialVersionUID = 1L;

    public static class Keyword {
        /**
         * Link holds a large category or a web page depending on Type, as described above for
         * "KW", "LC" and "AD".
         */
        @SerializedName("Title")
        private String title;

        @SerializedName("Link")
        private String link;

        @SerializedName("Type")
        private String type;

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }

        public String getType() {
            return type;
        }
    }
}
