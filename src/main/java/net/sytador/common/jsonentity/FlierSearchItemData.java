/*
 * Holds paging state for repeated searches. The page number starts at 1, the keyword starts empty,
 * the category number starts null, and the results list only grows.
 */
package net.sytador.common.jsonentity;

import java.util.ArrayList;
import java.util.List;

/**
 * Fliers - 홈 상품 하단 랜덤으로 나오는 상품들 관리 (검색사용)
 **/
public class FlierSearchItemData {

    private int currentPageNo = 1;
    private String currentCategoryNo;
    private String currentKeyword = "";
    private ArrayList<SytadorSearchAPIResult> goodsItemDataList = new ArrayList<>();

    public ArrayList<SytadorSearchAPIResult> getGoodsItemDataList() {
        return goodsItemDataList;
    }

    /**
     * Appends rather than replaces, so each later page lands after earlier results. A null
     * argument makes addAll throw NullPointerException.
     */
    public void addGoodsItemDataList(List<SytadorSearchAPIResult> goodsItemDataList) {
        this.goodsItemDataList.addAll(goodsItemDataList);
    }

    public int getCurrentPageNo() {
        return currentPageNo;
    }

    public void setCurrentPageNo(int currentPageNo) {
        this.currentPageNo = currentPageNo;
    }

    public String getCurrentKeyword() {
        return currentKeyword;
    }

    public void setCurrentKeyword(String currentKeyword) {
        this.currentKeyword = currentKeyword;
    }

    public void setCurrentCategoryNo(String currentCategoryNo) {
        this.currentCategoryNo = currentCategoryNo;
    }

    public String getCurrentCategoryNo() {
        return currentCategoryNo;
    }
}
