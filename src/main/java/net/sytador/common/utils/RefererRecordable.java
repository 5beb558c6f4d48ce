package net.sytador.common.utils;

/**
 * Implemented by screens that record their referer; RefererType lists the possible sources.
 */
public interface RefererRecordable {

    void recodeReferer();

    enum RefererType {
        HOME ,  // 홈
        TODAYSSALE, //오늘의 쇼핑
        BESTSELLER, // 베스트셀러
        QBOX, // 큐박스
        CATEGORY, // 카테고리
        SEARCHCATEGORY, // 서치카테고리
        SEARCHGROUP,    // 서치그룹
        FLIERITEMLIST,  // 전단상품리스트
        SEARCHTOTAL,    // 통합검색
        SEARCHIMAGE,    // 이미지검색
        WEB    // 웹
    }
}
