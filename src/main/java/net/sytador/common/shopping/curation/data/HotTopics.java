package net.sytador.common.shopping.curation.data;

import com.google.gson.annotations.SerializedName;

/**
 * 핫 토픽스 조회 결과
 * <p>
 */
public class HotTopics {
    /**
     * Plain JSON holder. Every field is null when its key is absent, and no getter supplies a
     * default.
     */
    @SerializedName("GoodsImage")
    private String goodsImage; /** 상품 이미지 Url **/
    @SerializedName("Keyword")
    private String keyword; /** 키워드 **/
    @SerializedName("SearchURL")
    private String searchUrl; /** 검색 Url **/

    public String getKeyword () { return keyword; }
    public String getGoodsImage () { return  goodsImage; }
    public String getSearchUrl () { return searchUrl; }

}
