/*
 * Builds the keyword search result screen as one flat RecyclerView whose rows are grouped into
 * sections, each keyed by a ContentsViewType constant. makeViewInfoMap turns the server response
 * into a map from section type to row count. getItemCount, getItemViewType and getBeforeCount all
 * walk that map in ascending type order, so any row position resolves to a section and to an index
 * inside it. onCreateViewHolder and onBindViewHolder build and fill one holder kind per section,
 * while the open/close and add-more methods change a section's count and then send matching
 * RecyclerView notifications. Actions that need a new search or another page go out through the
 * abstract callbacks a subclass supplies.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GlobalTabHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryHolder;
import net.sytador.common.shopping.search.keyword.holder.ListTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.MoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder;
import net.sytador.common.shopping.search.keyword.holder.PlusItemHolder;
import net.sytador.common.shopping.search.keyword.holder.PostHolder;
import net.sytador.common.shopping.search.keyword.holder.QspecialHolder;
import net.sytador.common.shopping.search.keyword.holder.QspecialPlusHolder;
import net.sytador.common.shopping.search.keyword.holder.QsquareQflierHolder;
import net.sytador.common.shopping.search.keyword.holder.QstorePlusHolder;
import net.sytador.common.shopping.search.keyword.holder.SellerShopHolder;
import net.sytador.common.shopping.search.keyword.holder.ShopHolder;
import net.sytador.common.shopping.search.keyword.holder.ShopPlusHolder;
import net.sytador.common.shopping.search.keyword.holder.SortTypeHolder;
import net.sytador.common.shopping.search.keyword.holder.SubHolder;
import net.sytador.common.shopping.search.keyword.holder.TabHolder;
import net.sytador.common.shopping.search.keyword.holder.TitleHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.QplaySearchView;
import net.sytador.common.views.search.QstorePlusView;
import net.sytador.common.views.search.SearchBrandView;
import net.sytador.common.views.search.SearchHistoryView;
import net.sytador.common.views.search.ShopPlusView;

/****
 * 상품검색 결과 RecyclerView Adapter
 */
public abstract class SearchKeywordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /****
     * Contents view Type
     */
    public class ContentsViewType {
        /**
         * Each constant is both a view type and a section slot: the map walks loop from 0 up to
         * COUNT, so the numeric order of these values is the top-to-bottom order of sections on
         * screen, and renumbering one moves its section.
         */
        public static final int SEARCH_HISTORY = 0;        // 검색히스토리
        public static final int NO_RESULT = 1;             // 상품없음
        public static final int PLUS_ITEM_TITLE = 2;       // 플러스아이템(제목)
        public static final int PLUS_ITEM = 3;             // 플러스아이템
        public static final int QSPECIAL_PLUS = 4;         // QStore.com(HORT)
        public static final int SHOP_PLUS = 5;             // 유사 키워드 메니저샵
        public static final int BRAND = 6;                 // 브랜드
        public static final int BRAND_SHOP = 7;            // 브랜드샵

        public static final int SELLER_SHOP_TITLE = 8;     // 셀러샵(제목)
        public static final int SELLER_SHOP = 9;           // 셀러샵
        public static final int SELLER_SHOP_MORE = 10;     // 셀러샵 더보기

        /**
         * NATION_TAB through ITEMS_MORE form the goods area fed by the main goods list; the
         * sections numbered below it come from expand data and appear only when their lists are
         * non-empty.
         */
        public static final int NATION_TAB = 11;           // Global/Only Nation Tab
        public static final int CATEGORY_SUB = 12;         // 검색어 or Sub Category Area
        public static final int SORT_TYPE = 13;            // 정렬 Tab

        public static final int ITEMS_NO_RESULT = 14;      // 상품영역 상품 없음

        /**
         * ITEMS is the only goods key ever put in mViewInfoMap; getItemViewType swaps it for
         * ITEMS_GALLERY or ITEMS_CARD according to mCurrentListType, so those two slots never hold
         * a count of their own.
         */
        public static final int ITEMS = 15;                // 상품영역
        public static final int ITEMS_GALLERY = 16;        // 상품영역 격자형
        public static final int ITEMS_CARD = 17;           // 상품영역 카드형
        public static final int ITEMS_MORE = 18;           // 상품영역 더보기
        public static final int QSTORE_PLUS = 19;          // QStore Plus

        public static final int QSPECIAL_TITLE = 20;       // QSPECIAL (QCOLLECTION) Title
        public static final int QSPECIAL = 21;             // QSPECIAL (QCOLLECTION)
        public static final int QSPECIAL_MORE = 22;        // QSPECIAL (QCOLLECTION) 더보기

        public static final int SHOP_TITLE = 23;           // 미니샵(QCOLLECTION) Title
        public static final int SHOP = 24;                 // 미니샵(QCOLLECTION)
        public static final int SHOP_MORE = 25;            // 미니샵(QCOLLECTION) 더보기

        public static final int POST_TITLE = 26;           // 쇼핑톡 Title
        public static final int POST = 27;                 // 쇼핑톡
        public static final int POST_MORE = 28;            // 쇼핑톡 더보기

        public static final int SQUAREMARKET_TITLE = 29;   // 광고 타이틀
        public static final int SQUAREMARKET = 30;         // 광고 (Qflier 형태)
        public static final int SQUAREMARKET_MORE = 31;    // 광고 더보기
        /**
         * Added only when expand data exists, giving a spacer as the last row.
         */
        public static final int EMPTY = 32;                // 빈공간 (맨 아래에 하나 추가)

        /**
         * Loop bound for every walk over the map, so it must stay one above the highest type; a
         * type at or above it would be left out of counts and positions.
         */
        public static final int COUNT = 33;
    }

    /**
     * Whole response; replaced by changeItems and read during binding for page info and
     * categories.
     */
    private SearchResultDataList mData;                                                 // 전체 데이터 정보
    /**
     * Extra-section data taken from the response in makeViewInfoMap; most binding branches read
     * their lists from it directly.
     */
    private SearchResultDataList.ExpendData mExpandData;                                // 플러스영역 데이터 정보
    private Searches.SearchHistory mCurrentSearch;                                      // 현재 검색 정보
    /**
     * Read by the seller shop more button: while false a click asks the subclass for more, while
     * true a click collapses the section.
     */
    private boolean isSellerShopAllExpended;                                            // 셀러샵 초과 오픈시(모두펼치기 버튼)
    /**
     * True while the seller shop section shows all loaded rows; flipped by the title row and read
     * to choose the title's action text and the more button's state.
     */
    private boolean isSellerShopOpened;                                                 // 셀러샵 숨김/펼치기
    private Context mContext;
    /**
     * Section type to row count; a missing key means the section is absent. Counts are rows, not
     * items: SQUAREMARKET holds two items per row and POST is one row for its whole list.
     */
    private HashMap<Integer, Integer> mViewInfoMap;                                     // 해당 인덱스 태그 아이템 cout map (index, cout)
    /**
     * Ship-from nation list after sortNationFromLocale, bound into the nation tab.
     */
    private List<CategorySearchResult> mShippingList;                                   // 배송 정보 nation tab list
    /**
     * Goods list taken from the response; addMoreItems appends later pages to it and the ITEMS
     * count follows its size.
     */
    private List<SytadorSearchAPIResult> mGoodsList;                                     // 상품 아이템 list
    /**
     * Square market items, laid out two per row.
     */
    private List<SytadorSearchAPIResult> mSquareMarketList;                               // QSquare QFlier 아이템 list
    private List<BannerDataList.BannerDataItem> mQspecialList;                          // QSpecial 아이템 list
    private List<BannerDataList.BannerDataItem> mShopList;                              // QShop Item list
    private List<BannerDataList.BannerDataItem> mPostList;                              // 쇼핑 톡 list
    private List<SearchResultDataList.SellerShopItem> mSellerShopList;                  // 셀러 샵 list
    /**
     * Chooses the holder used for goods rows; changeViewType updates it and rebinds only the goods
     * range.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;             // 상품 영역 리스트 타입(리스트, 갤러리, 카드)
    /**
     * Cached position of the first goods row; 0 means not yet computed, which cannot clash with a
     * real value because the history, nation tab and sort rows always precede goods. Any change to
     * a section ahead of goods must reset it to 0, as the seller shop methods do.
     */
    private int beforeItemsPostion;                                                     // 상품영역 시작 포지션값

    /****
     * 상품검색 결과 Adapter 생성자
     * @param context        Context
     * @param data           전체 데이터
     * @param currentSearch  현재 검색 데이터
     * @param isRefineSearch 이전 키워드 내 검색 여부
     */
    public SearchKeywordAdapter(Context context, GridLayoutManager RecyclerViewLayoutManager, SearchResultDataList data, Searches.SearchHistory currentSearch, boolean isRefineSearch) {
        mContext = context;
        mData = data;
        mCurrentSearch = currentSearch;

        // A new adapter always starts with the seller shop collapsed and not fully expanded.
        isSellerShopOpened = false;
        isSellerShopAllExpended = false;

        // The map must exist before the span lookup is installed, since getSpanSize calls
        // getItemViewType, which walks it.
        makeViewInfoMap(isRefineSearch);

        RecyclerViewLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Gallery cells take one span and every other row takes two, so in gallery mode
                // goods cells can sit side by side while titles, tabs and buttons stay full width.
                return getItemViewType(position) == SearchKeywordAdapter.ContentsViewType.ITEMS_GALLERY ? 1 : 2;
            }
        });
    }

    /****
     * 태그별 아이템 갯수를 맵에 저정
     * @param isRefineSearch 이전 키워드 내 검색 여부
     */
    private void makeViewInfoMap(boolean isRefineSearch) {
        // Clear the cached goods start, since every section count is about to be rebuilt.
        beforeItemsPostion = 0;
        mViewInfoMap = new HashMap<>();
        // The search history header is always the first row, even when the response carries no
        // data.
        mViewInfoMap.put(ContentsViewType.SEARCH_HISTORY, 1);

        List<SytadorSearchAPIResult> goodsList = null;
        // With no search result data, goodsList stays null so the no-goods branch runs, and
        // mExpandData is not reassigned.
        if (mData.getSearchResultData() != null) {
            goodsList = mData.getSearchResultData().getGoodsList();
            mExpandData = mData.getSearchResultData().getExpandData();
        }
        mGoodsList = goodsList;

        if (goodsList == null || goodsList.size() == 0) {                                   // Contents - 상품없음일 때
            // A fresh search with no goods shows a single no-result row; a refine search instead
            // keeps the nation tab and sort row with an in-area no-result row. The put order here
            // does not matter: screen order follows the type numbers, giving tab, sort, then
            // no-result.
            if (isRefineSearch == false) {
                mViewInfoMap.put(ContentsViewType.NO_RESULT, 1);
            } else {
                mViewInfoMap.put(ContentsViewType.NATION_TAB, 1);
                mViewInfoMap.put(ContentsViewType.ITEMS_NO_RESULT, 1);
                mViewInfoMap.put(ContentsViewType.SORT_TYPE, 1);
            }
        } else {                                                                            // Contents - 상품있을 때
            mViewInfoMap.put(ContentsViewType.NATION_TAB, 1);

            // Only the first category group (index 0) decides whether the sub-category row
            // appears; CATEGORY_SUB binding reads the same group.
            if (mData.getSearchResultData().getArrayOfCategorySearchResult() != null) {
                List<CategorySearchResult> categorySearchResult = mData.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                if (categorySearchResult != null && categorySearchResult.size() > 0)
                    mViewInfoMap.put(ContentsViewType.CATEGORY_SUB, 1);
            }

            mViewInfoMap.put(ContentsViewType.SORT_TYPE, 1);
            // One row per loaded goods item, followed by a single more button row.
            mViewInfoMap.put(ContentsViewType.ITEMS, goodsList.size());
            mViewInfoMap.put(ContentsViewType.ITEMS_MORE, 1);
        }

        if (mExpandData != null) {
            // mShippingList is refreshed only when expand data exists.
            mShippingList = sortNationFromLocale(mExpandData.getSearchShipFromNationList());

            List<SytadorSearchAPIResult> plusList = mExpandData.getPlusItemList();
            if (plusList != null && plusList.size() > 0) {          //플러스아이템
                mViewInfoMap.put(ContentsViewType.PLUS_ITEM_TITLE, 1);
                // Plus items are capped at five rows; with eight plus items only indexes 0 to 4
                // are ever bound.
                mViewInfoMap.put(ContentsViewType.PLUS_ITEM, Math.min(plusList.size(), 5));
            }

            List<BannerDataList.BannerDataItem> list = mExpandData.getQspecialPlusList();
            if (list != null && list.size() > 0) {                  //QStore.com
                mViewInfoMap.put(ContentsViewType.QSPECIAL_PLUS, 1);
            }

            List<SytadorSearchAPIResult> shopPlusList = mExpandData.getShopKeywordList();
            if (shopPlusList != null && shopPlusList.size() > 0) {  //유사키워드
                mViewInfoMap.put(ContentsViewType.SHOP_PLUS, 1);
            }

            List<SearchResultDataList.SearchBrand> brandList = mExpandData.getSearchBrandList();
            if (brandList != null && brandList.size() > 0) {        //브랜드
                mViewInfoMap.put(ContentsViewType.BRAND, 1);
            }

            List<SearchResultDataList.SellerShopItem> sellerShopList = mExpandData.getKeywordSearchSellerShopList();
            mSellerShopList = sellerShopList;
            // The seller shop starts collapsed at one row; openSellerShop widens SELLER_SHOP to
            // the full list size.
            if (sellerShopList != null && sellerShopList.size() > 0) {
                mViewInfoMap.put(ContentsViewType.SELLER_SHOP_TITLE, 1);
                mViewInfoMap.put(ContentsViewType.SELLER_SHOP, 1);
                mViewInfoMap.put(ContentsViewType.SELLER_SHOP_MORE, 1);
            }

            List<QstorePlusDataList.QstorePlusItem> qStorePlusList = mExpandData.getSearchQstorPlustList();
            if (qStorePlusList != null && qStorePlusList.size() > 0) {
                mViewInfoMap.put(ContentsViewType.QSTORE_PLUS, 1);
            }

            List<BannerDataList.BannerDataItem> qspecialList = mExpandData.getSearchQspecialList();
            if (qspecialList != null && qspecialList.size() > 0) {
                mQspecialList = qspecialList;
                mViewInfoMap.put(ContentsViewType.QSPECIAL_TITLE, 1);
                mViewInfoMap.put(ContentsViewType.QSPECIAL_MORE, 1);
                // QSPECIAL and SHOP take one row per item, while POST below always takes a single
                // row holding the whole list.
                mViewInfoMap.put(ContentsViewType.QSPECIAL, qspecialList.size());
            }

            List<BannerDataList.BannerDataItem> shopList = mExpandData.getSearchMinishopList();
            if (shopList != null && shopList.size() > 0) {
                mShopList = shopList;
                mViewInfoMap.put(ContentsViewType.SHOP_TITLE, 1);
                mViewInfoMap.put(ContentsViewType.SHOP_MORE, 1);
                mViewInfoMap.put(ContentsViewType.SHOP, shopList.size());
            }

            List<BannerDataList.BannerDataItem> postList = mExpandData.getSearchShoppingTalkPost();
            if (postList != null && postList.size() > 0) {
                mPostList = postList;
                mViewInfoMap.put(ContentsViewType.POST_TITLE, 1);
                mViewInfoMap.put(ContentsViewType.POST_MORE, 1);
                mViewInfoMap.put(ContentsViewType.POST, 1);
            }

            List<SytadorSearchAPIResult> squareMarketList = mExpandData.getSquareMarketInfo();
            if (squareMarketList != null && squareMarketList.size() > 0) {
                mSquareMarketList = squareMarketList;
                // Two items per row, rounded up: 4 items give 2 rows and 5 items give 5/2+1 = 3,
                // the last row binding with an empty right cell.
                int listSize = squareMarketList.size();
                if(listSize % 2 == 0)
                {
                    listSize = listSize / 2;
                }
                else
                {
                    listSize = listSize / 2 + 1;
                }

                mViewInfoMap.put(ContentsViewType.SQUAREMARKET_TITLE, 1);
                mViewInfoMap.put(ContentsViewType.SQUAREMARKET_MORE, 1);
                mViewInfoMap.put(ContentsViewType.SQUAREMARKET, listSize);
            }

            mViewInfoMap.put(ContentsViewType.EMPTY, 1);
        }
    }

    /****
     * 현재 국가코드 순서에 따라 국가 리스트 정렬(for CN & HK changle landing)
     * @param list 배송 국가 리스트
     * @return 현재 국가를 두번째 위치로 옮긴 리스트
     */
    private List<CategorySearchResult> sortNationFromLocale(List<CategorySearchResult> list) {
        ArrayList<CategorySearchResult> sortedList = new ArrayList<>();

        // Reordering applies only when the current search is global, AppUtils reports a CN or HK
        // package, or the package name equals one specific value; otherwise the input list, even
        // null, is returned unchanged.
        if ("Y".equals(mCurrentSearch.getGlobalYN()) || AppUtils.getPackageCNorHK(mContext) || mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            if (list != null && list.size() > 0) {
                CategorySearchResult localItem = null;
                // Lowercased country of the device locale, falling back to the language when the
                // locale has no country.
                String locale = mContext.getResources().getConfiguration().locale.getCountry().toLowerCase();

                if (TextUtils.isEmpty(locale)) {
                    locale = mContext.getResources().getConfiguration().locale.getLanguage().toLowerCase();
                }

                // Any item whose category code matches the locale is pulled out of the main list;
                // if several match, only the last one is kept as localItem.
                for (CategorySearchResult item : list) {
                    if (!TextUtils.isEmpty(locale) && locale.equals(item.getCategoryCode().toLowerCase())) {
                        localItem = item;
                    } else {
                        sortedList.add(item);
                    }
                }

                if (localItem != null)
                    sortedList.add(Math.min(1, sortedList.size()), localItem);// 현재 국가는 두번째 위치에 둔다.
            }
            // When reordering applies, a null or empty input yields a new empty list rather than
            // null.
            list = sortedList;
        }

        return list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        // Every branch tags its view with the view type; a type not handled below leaves the
        // holder null.
        RecyclerView.ViewHolder holder = null;

        if (viewType == ContentsViewType.SEARCH_HISTORY) {                      // viewType: 검색히스토리
            View view = new SearchHistoryView(mContext);
            view.setTag(viewType);
            holder = new HistoryHolder(view);

        } else if (viewType == ContentsViewType.NO_RESULT) {                    // viewType: Contents - 상품없음
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_no_result, parent, false);
            view.setTag(viewType);
            // The no-result row is given the current keyword when it is created rather than when
            // it is bound.
            holder = new NoResultHolder(view, mCurrentSearch.getKeyword());

        } else if (viewType == ContentsViewType.PLUS_ITEM) {                    // viewType: 플러스아이템
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_plusitem, parent, false);
            view.setTag(viewType);
            holder = new PlusItemHolder(view);

        } else if (viewType == ContentsViewType.QSPECIAL_PLUS) {                // viewType: QStore.com
            CategoryQSpecialBannerSlide qspecialView = new CategoryQSpecialBannerSlide(mContext);
            View view = qspecialView.getContentsView();
            view.setTag(viewType);
            holder = new QspecialPlusHolder(qspecialView);

        } else if (viewType == ContentsViewType.SHOP_PLUS) {                    // viewType: 유사 키워드 메니저샵
            ShopPlusView shopPlusView = new ShopPlusView(mContext);
            View view = shopPlusView.getContentsView();
            view.setTag(viewType);
            holder = new ShopPlusHolder(shopPlusView);

        } else if (viewType == ContentsViewType.BRAND) {                        // viewType: 브랜드
            View view = new SearchBrandView(mContext);
            view.setTag(viewType);
            holder = new ViewHolder(view);

        } else if (viewType == ContentsViewType.SELLER_SHOP_TITLE) {            // viewType: 셀러샵(제목)
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_title, parent, false);
            view.setTag(viewType);
            // The seller shop title toggles the section instead of opening a link: it opens or
            // closes the rows, then flips isSellerShopOpened. The title rebind queued by that call
            // runs on a later layout pass, so it already sees the new flag when choosing its text.
            holder = new TitleHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    if (isSellerShopOpened == false) {
                        openSellerShop();
                    } else {
                        closeSellerShop();
                    }
                    isSellerShopOpened = !isSellerShopOpened;
                }
            };

        } else if (viewType == ContentsViewType.SELLER_SHOP) {                  // viewType: 셀러샵
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_seller_shop, parent, false);
            view.setTag(viewType);
            holder = new SellerShopHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if (viewType == ContentsViewType.SELLER_SHOP_MORE) {             // view Type: 셀러샵 더보기
            View view = LayoutInflater.from(mContext).inflate(R.layout.btn_total_more, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTag(viewType);
            // Until all seller shops are expanded the button asks the subclass for more with
            // SELLER_SHOP_MORE; once expanded it collapses the section back to one row and marks
            // it closed.
            holder = new MoreButtonHolder(view) {
                @Override
                public void onClickListener(View v) {
                    if (isSellerShopAllExpended == false) {
                        onMoreClick(v, ContentsViewType.SELLER_SHOP_MORE);
                    } else {
                        closeSellerShop();
                        isSellerShopOpened = false;
                    }
                }
            };

        } else if (viewType == ContentsViewType.NATION_TAB) {                   // viewType: Global/Only Nation Tab
            // Three specific package names get the global tab layout with shipping and
            // available-nation callbacks; every other package gets the plain tab with a
            // global/local switch. onBindViewHolder repeats the same check, so its cast always
            // matches the holder made here.
            if (mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") || mContext.getPackageName().equals("net.sytador.shopping.hk") || mContext.getPackageName().equals("net.sytador.shopping.hub")) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_tab_global, parent, false);
                view.setTag(viewType);
                holder = new GlobalTabHolder(view, new GlobalTabHolder.ButtonClickListener() {
                    @Override
                    public void changeShippingNation(String nationName) {
                        onChangeGlobalShippingNation(nationName);
                    }

                    @Override
                    public void changeAvailableNation(String nationCode) {
                        onChangeAvailableNation(nationCode);
                    }
                });

            } else {
                View view = LayoutInflater.from(mContext).inflate(R.layout.view_search_tab, parent, false);
                view.setTag(viewType);
                holder = new TabHolder(view, new TabHolder.ButtonClickListener() {
                    @Override
                    public void onChangeTab(String globalYN) {
                        onChangeTabClick(globalYN);
                    }

                    @Override
                    public void changeShippingNation(String nationName) {
                        onChangeGlobalShippingNation(nationName);
                    }
                });
            }

        } else if (viewType == ContentsViewType.CATEGORY_SUB) {                 // viewType: 검색어 or Sub Category Area
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_keyword_sub, parent, false);
            view.setTag(viewType);
            holder = new SubHolder(view, new SubHolder.ButtonClickListener() {
                @Override
                public void onRefineClick() {
                    onRefineButtonClick();
                }
            });

        } else if (viewType == ContentsViewType.SORT_TYPE) {                    // viewType: 정렬 Tab
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_sort, parent, false);
            view.setTag(viewType);
            holder = new SortTypeHolder(view);

        } else if (viewType == ContentsViewType.ITEMS_NO_RESULT) {              // viewType: 상품영역 상품 없음
            View view = LayoutInflater.from(mContext).inflate(R.layout.category_image_no_item_view, parent, false);
            view.setTag(viewType);
            holder = new ViewHolder(view);

        } else if (viewType == ContentsViewType.ITEMS) {                        // viewType: 상품영역
            View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_search_one, parent, false);
            view.setTag(viewType);
            holder = new ListTypeViewHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if (viewType == ContentsViewType.ITEMS_GALLERY) {                // viewType: 상품영역 격자형
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_gallery, parent, false);
            view.setTag(viewType);
            holder = new GalleryTypeViewHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if (viewType == ContentsViewType.ITEMS_CARD) {                   // viewType: 상품영역 카드형
            // Card rows use a custom view through a plain ViewHolder; content and click handling
            // are set on the view itself in onBindViewHolder.
            View view = new QplaySearchView(mContext, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red);
            view.setTag(viewType);
            holder = new ViewHolder(view);
            
        } else if (viewType == ContentsViewType.ITEMS_MORE) {                   // viewType: 상품영역 더보기
            View view = LayoutInflater.from(mContext).inflate(R.layout.btn_total_more, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTag(viewType);
            holder = new MoreButtonHolder(view) {
                @Override
                public void onClickListener(View v) {
                    // The goods more button always delegates to onItemMoreClick; new pages arrive
                    // through addMoreItems(SearchResultDataList).
                    onItemMoreClick(v);
                }
            };

        } else if (viewType == ContentsViewType.QSTORE_PLUS) {          // viewType: QStore Plus
            QstorePlusView qstorePlusView = new QstorePlusView(mContext);
            View view = qstorePlusView.getContentsView();
            view.setTag(viewType);
            holder = new QstorePlusHolder(qstorePlusView);

        } else if ((viewType == ContentsViewType.QSPECIAL_TITLE) || (viewType == ContentsViewType.SHOP_TITLE) || (viewType == ContentsViewType.POST_TITLE) || (viewType == ContentsViewType.SQUAREMARKET_TITLE) || (viewType == ContentsViewType.PLUS_ITEM_TITLE)) {         // viewType: QSPECIAL / 미니샵 / 쇼핑톡 / 광고 / 플러스아이템 제목
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_title, parent, false);
            view.setTag(viewType);
            holder = new TitleHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if ((viewType == ContentsViewType.QSPECIAL_MORE) || (viewType == ContentsViewType.SHOP_MORE) || (viewType == ContentsViewType.POST_MORE) || (viewType == ContentsViewType.SQUAREMARKET_MORE)) {          // viewType: QSPECIAL 미니샵 쇼핑톡 광고 더보기
            View view = LayoutInflater.from(mContext).inflate(R.layout.btn_total_more, parent, false);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setTag(viewType);
            // viewType is captured as a final parameter, so each more button reports its own type
            // to onMoreClick.
            holder = new MoreButtonHolder(view) {
                @Override
                public void onClickListener(View v) {
                    onMoreClick(v, viewType);
                }
            };

        } else if (viewType == ContentsViewType.QSPECIAL) {          // viewType: QSPECIAL
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_qspecial, parent, false);
            view.setTag(viewType);
            holder = new QspecialHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if (viewType == ContentsViewType.SHOP) {          // viewType: 미니샵
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_shop, parent, false);
            view.setTag(viewType);
            holder = new ShopHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if (viewType == ContentsViewType.POST) {          // viewType: 쇼핑톡
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_post, parent, false);
            view.setTag(viewType);
            holder = new PostHolder(view) {
                // The shopping talk row can ask for a full list refresh through notifyView.
                @Override
                public void notifyView() {
                    notifyDataSetChanged();
                }

                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if (viewType == ContentsViewType.SQUAREMARKET) {          // viewType: 광고 쿼리
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_total_qsquare_qflier, parent, false);
            view.setTag(viewType);
            holder = new QsquareQflierHolder(view) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            };

        } else if (viewType == ContentsViewType.EMPTY) {                       // viewType: 맨아래에 빈간을 주기 위해
            View view = new View(mContext);
            // Full-width spacer, 60dp tall, converted to pixels for the current screen density.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 60)));
            view.setTag(viewType);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ContentsViewType.SEARCH_HISTORY) {
            HistoryHolder viewHolder = (HistoryHolder) holder;
            // The header total is the goods total from page info plus the QSpecial, mini shop and
            // shopping talk counts when expand data exists. Page info is read without a check, so
            // search result data must be present whenever this row is bound.
            int totalCount = mData.getSearchResultData().getPageInfo().getTotalSize();
            if (mExpandData != null) {
                totalCount += mExpandData.getSearchQSpecialCount() + mExpandData.getSearchMinishopCount() + mExpandData.getSearchShoppingTalkCount();
            }
            viewHolder.bindData(totalCount, mCurrentSearch.getKeywords(), mCurrentSearch.getCategoryName());

        } else if (holder.getItemViewType() == ContentsViewType.PLUS_ITEM_TITLE) {
            TitleHolder viewHolder = (TitleHolder) holder;
            viewHolder.bindDataPlusItem(R.string.plus_items);
        } else if (holder.getItemViewType() == ContentsViewType.PLUS_ITEM) {
            List<SytadorSearchAPIResult> plusList = mExpandData.getPlusItemList();
            if (plusList != null && plusList.size() > 0) {
                PlusItemHolder viewHolder = (PlusItemHolder) holder;
                // Section-relative index: the row position minus the rows before PLUS_ITEM; with 3
                // rows ahead, position 3 binds plus item 0.
                viewHolder.bindData(plusList.get(position - getBeforeCount(ContentsViewType.PLUS_ITEM)));
            }

        } else if (holder.getItemViewType() == ContentsViewType.QSPECIAL_PLUS) {
            List<BannerDataList.BannerDataItem> list = mExpandData.getQspecialPlusList();
            if (list != null && list.size() > 0) {
                QspecialPlusHolder viewHolder = (QspecialPlusHolder) holder;
                viewHolder.bindData(list);
            }

        } else if (holder.getItemViewType() == ContentsViewType.SHOP_PLUS) {
            List<SytadorSearchAPIResult> list = mExpandData.getShopKeywordList();
            if (list != null && list.size() > 0) {
                ShopPlusHolder viewHolder = (ShopPlusHolder) holder;
                viewHolder.bindData(list);
            }

        } else if (holder.getItemViewType() == ContentsViewType.BRAND) {
            List<SearchResultDataList.SearchBrand> list = mExpandData.getSearchBrandList();
            if (list != null && list.size() > 0) {
                SearchResultDataList.SearchBrandShopInfo brandShopInfo = mExpandData.getSearchBrandShopInfo();
                // The brand row uses a plain ViewHolder, so binding goes straight to its
                // SearchBrandView; the selection listener is set again on every bind and forwards
                // only the brand number.
                SearchBrandView brandView = (SearchBrandView) holder.itemView;
                boolean isBrandExtend = false;
                if (mExpandData.getSearchExtendOption() != null) {
                    isBrandExtend = mExpandData.getSearchExtendOption().isBrandSearchAreaOpen();
                }

                brandView.setBrandShop(isBrandExtend, brandShopInfo, list.size());
                brandView.setContents(list, mCurrentSearch.getBrandNo());
                brandView.setBrandSelectedListener(new SearchBrandView.BrandSelectedListener() {
                    @Override
                    public void onSelected(String brandNo, String brandNm) {
                        onBrandClick(brandNo);
                    }
                });
            }

        } else if (holder.getItemViewType() == ContentsViewType.SELLER_SHOP_TITLE) {
            TitleHolder viewHolder = (TitleHolder) holder;
            int mSellerShopCount = mExpandData.getKeywordSearchSellerShopCount();
            // The title action reads close while the section is open and the brand_detail text
            // while it is collapsed.
            int seeAllId = isSellerShopOpened ? R.string.close_text : R.string.brand_detail;
            viewHolder.bindData(R.string.seller_shop, seeAllId, mSellerShopCount, false, "");

        } else if (holder.getItemViewType() == ContentsViewType.SELLER_SHOP) {
            if (mSellerShopList != null && mSellerShopList.size() > 0) {
                SellerShopHolder viewHolder = (SellerShopHolder) holder;
                // Index within the seller shop section; while collapsed only item 0 is shown.
                viewHolder.bindData(mSellerShopList.get(position - getBeforeCount(ContentsViewType.SELLER_SHOP)));
            }

        } else if (holder.getItemViewType() == ContentsViewType.SELLER_SHOP_MORE) {
            int sellerShopCount = mExpandData.getKeywordSearchSellerShopCount();
            int currentCount = mViewInfoMap.get(ContentsViewType.SELLER_SHOP);
            MoreButtonHolder viewHolder = (MoreButtonHolder) holder;
            // The first flag is true only while the section is open and the server count exceeds
            // the rows shown; with a count of 12, 4 open rows give true and 12 give false.
            viewHolder.bindData(isSellerShopOpened && sellerShopCount > currentCount, isSellerShopAllExpended);

        } else if (holder.getItemViewType() == ContentsViewType.NATION_TAB) {
            if (mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") || mContext.getPackageName().equals("net.sytador.shopping.hk") || mContext.getPackageName().equals("net.sytador.shopping.hub")) {
                GlobalTabHolder viewHolder = (GlobalTabHolder) holder;
                viewHolder.bindData(mShippingList, mExpandData.getAvailableNationList(), mCurrentSearch.getFilterDelivery(), mCurrentSearch.getShipTo());
            } else {
                TabHolder viewHolder = (TabHolder) holder;
                viewHolder.bindData(mData.getSearchResultData().getPageInfo(), mShippingList, mCurrentSearch.getGlobalYN(), mCurrentSearch.getFilterDelivery());
            }
        } else if (holder.getItemViewType() == ContentsViewType.CATEGORY_SUB) {
            if (mData.getSearchResultData().getArrayOfCategorySearchResult() != null) {
                // Same first-group check as in makeViewInfoMap, so the row only binds when it was
                // counted.
                List<CategorySearchResult> categorySearchResult = mData.getSearchResultData().getArrayOfCategorySearchResult().get(0);
                if (categorySearchResult != null && categorySearchResult.size() > 0) {
                    SubHolder viewHolder = (SubHolder) holder;
                    viewHolder.sortCategoryResult(categorySearchResult, "");
                }
            }
        } else if (holder.getItemViewType() == ContentsViewType.SORT_TYPE) {
            SortTypeHolder viewHolder = (SortTypeHolder) holder;
            viewHolder.setSortState(mCurrentSearch.getSortType(), mCurrentSearch.getFilterDelivery(), mCurrentListType);
            // The price range control is set only when the response carries price ranges.
            if (mExpandData.getPriceRangeInfoList() != null) {
                viewHolder.setPriceRange(mExpandData.getPriceRangeInfoList(), mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice());
            }

        } else if (holder.getItemViewType() == ContentsViewType.ITEMS) {
            if (mGoodsList != null && mGoodsList.size() > 0) {
                String lastNationCode = mExpandData.getLastDeliveryNationCode();
                ListTypeViewHolder viewHolder = (ListTypeViewHolder) holder;
                // The goods start is computed once and reused. Example: history, nation tab,
                // category and sort rows ahead of ITEMS give 4, so position 4 binds goods item 0
                // and position 5 binds item 1.
                if (beforeItemsPostion == 0) {
                    beforeItemsPostion = getBeforeCount(ContentsViewType.ITEMS);
                }
                int p = position - beforeItemsPostion;
                // Only the list-style holder checks the index against the list size before
                // binding.
                if (p < mGoodsList.size())
                    viewHolder.bindData(mGoodsList.get(p), lastNationCode, mCurrentSearch.getGlobalYN());
            }

        } else if (holder.getItemViewType() == ContentsViewType.ITEMS_GALLERY) {
            if (mGoodsList != null && mGoodsList.size() > 0) {
                GalleryTypeViewHolder viewHolder = (GalleryTypeViewHolder) holder;
                if (beforeItemsPostion == 0) {
                    beforeItemsPostion = getBeforeCount(ContentsViewType.ITEMS);
                }
                int p = position - beforeItemsPostion;
                viewHolder.bindData(mGoodsList.get(p), mCurrentSearch.getGlobalYN());
            }

        } else if (holder.getItemViewType() == ContentsViewType.ITEMS_CARD) {
            if (mGoodsList != null && mGoodsList.size() > 0) {
                QplaySearchView qView = (QplaySearchView) holder.itemView;
                if (beforeItemsPostion == 0) {
                    beforeItemsPostion = getBeforeCount(ContentsViewType.ITEMS);
                }
                int p = position - beforeItemsPostion;
                final SytadorSearchAPIResult data = mGoodsList.get(p);

                if (data != null) {
                    if (AppUtils.getPackageCNorHK(mContext)) {
                        qView.initCellCnHk(data);
                    } else {
                        qView.initCell(data, mCurrentSearch.getGlobalYN());
                    }

                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A card click builds the goods page address from the application's
                            // site base and the item's goods number, then opens it in the web
                            // screen.
                            String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, data.getGdNo());
                            startWebActivity(openUrl);
                        }
                    });
                }

            }

        } else if (holder.getItemViewType() == ContentsViewType.ITEMS_MORE) {
            MoreButtonHolder viewHolder = (MoreButtonHolder) holder;
            int currentSize = mViewInfoMap.get(ContentsViewType.ITEMS);
            int totalSize = mData.getSearchResultData().getPageInfo().getTotalSize();
            // More shows while the page total exceeds the loaded goods, for example 120 total with
            // 40 loaded.
            viewHolder.bindData(totalSize > currentSize, false);

        } else if (holder.getItemViewType() == ContentsViewType.QSTORE_PLUS) {
            List<QstorePlusDataList.QstorePlusItem> list = mExpandData.getSearchQstorPlustList();
            if (list != null && list.size() > 0) {
                QstorePlusHolder plusHolder = (QstorePlusHolder) holder;
                plusHolder.bindData(list);
            }
        } else if (holder.getItemViewType() == ContentsViewType.QSPECIAL_TITLE) {
            TitleHolder viewHolder = (TitleHolder) holder;
            int count = mExpandData.getSearchQSpecialCount();
            // These titles pass a path pattern with a %s slot for the keyword; the square market
            // title further down passes its path already formatted with the keyword.
            viewHolder.bindData(R.string.search_qspecial_theme, 0, count, false, "/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=%s");

        } else if (holder.getItemViewType() == ContentsViewType.QSPECIAL) {
            if (mQspecialList != null && mQspecialList.size() > 0) {
                QspecialHolder viewHolder = (QspecialHolder) holder;
                viewHolder.bindData(mQspecialList.get(position - getBeforeCount(ContentsViewType.QSPECIAL)));     // QSPECIAL 영역 시작 위치 기준 인덱스
            }

        } else if (holder.getItemViewType() == ContentsViewType.QSPECIAL_MORE) {
            MoreButtonHolder viewHolder = (MoreButtonHolder) holder;
            int currentSize = mViewInfoMap.get(ContentsViewType.QSPECIAL);
            int totalSize = mExpandData.getSearchQSpecialCount();
            // More shows while the server's QSpecial count exceeds the rows shown.
            viewHolder.bindData(totalSize > currentSize, false);

        } else if (holder.getItemViewType() == ContentsViewType.SHOP_TITLE) {
            TitleHolder viewHolder = (TitleHolder) holder;
            int count = mExpandData.getSearchMinishopCount();
            viewHolder.bindData(R.string.total_shop, 0, count, true, "/gmkt.inc/Mobile/Search/SearchMiniShop.aspx?keyword=%s");

        } else if (holder.getItemViewType() == ContentsViewType.SHOP) {
            if (mShopList != null && mShopList.size() > 0) {
                ShopHolder viewholder = (ShopHolder) holder;
                viewholder.bindData(mShopList.get(position - getBeforeCount(ContentsViewType.SHOP)));
            }

        } else if (holder.getItemViewType() == ContentsViewType.SHOP_MORE) {
            MoreButtonHolder viewHolder = (MoreButtonHolder) holder;
            int currentSize = mViewInfoMap.get(ContentsViewType.SHOP);
            int totalSize = mExpandData.getSearchMinishopCount();
            // Same rule for mini shops: server count against rows shown.
            viewHolder.bindData(totalSize > currentSize, false);

        } else if (holder.getItemViewType() == ContentsViewType.POST_TITLE) {            // 쇼핑톡
            TitleHolder viewHolder = (TitleHolder) holder;
            int count = mExpandData.getSearchShoppingTalkCount();
            viewHolder.bindData(R.string.total_post, 0, count, false, "/gmkt.inc/Mobile/Search/SearchShoppingtalkPost.aspx?keyword=%s");

        } else if (holder.getItemViewType() == ContentsViewType.POST) {
            if (mPostList != null && mPostList.size() > 0) {
                PostHolder viewHolder = (PostHolder) holder;
                // The single POST row receives the whole post list.
                viewHolder.bindData(mPostList);
            }
        } else if (holder.getItemViewType() == ContentsViewType.POST_MORE) {
            MoreButtonHolder viewHolder = (MoreButtonHolder) holder;
            // Compares against the list size, because the map holds only 1 for POST however many
            // posts are loaded.
            int currentSize = mPostList != null ? mPostList.size() : 0;
            int totalSize = mExpandData.getSearchShoppingTalkCount();
            viewHolder.bindData(totalSize > currentSize, false);

        } else if (holder.getItemViewType() == ContentsViewType.SQUAREMARKET_TITLE) {            // 광고 쿼리 제목
            TitleHolder viewHolder = (TitleHolder) holder;
            int count = mExpandData.getSqaureMarketCount();
            viewHolder.bindData(R.string.square_market, 0, count, true, String.format("/gmkt.inc/Mobile/Search/SearchQSpecificItem.aspx?keyword=%s", mCurrentSearch.getKeyword()));

        } else if (holder.getItemViewType() == ContentsViewType.SQUAREMARKET) {          // 광고 쿼리 아이템 리스트
            if (mSquareMarketList != null && mSquareMarketList.size() > 0) {
                QsquareQflierHolder viewHolder = (QsquareQflierHolder) holder;
                // Row r of the section shows items 2r and 2r+1. Example with 5 items: row 2 gives
                // mPosition 4, so the left cell is item 4 and the right cell is null.
                int mPosition = (position - getBeforeCount(ContentsViewType.SQUAREMARKET)) * 2;
                SytadorSearchAPIResult itemLeft = mPosition < mSquareMarketList.size() ? mSquareMarketList.get(mPosition) : null;
                SytadorSearchAPIResult itemRight = mPosition + 1 < mSquareMarketList.size() ? mSquareMarketList.get(mPosition + 1) : null;
                // A row is bound only when it has at least a left item; the right item may be
                // null.
                if (itemLeft != null)
                    viewHolder.setContents(itemLeft, itemRight);
            }

        } else if (holder.getItemViewType() == ContentsViewType.SQUAREMARKET_MORE) {          // 광고 더보기
            MoreButtonHolder viewHolder = (MoreButtonHolder) holder;
            // Rows times two stands for items shown: with 5 items in 3 rows this gives 6, so a
            // server count of 5 hides the button.
            int currentSize = mViewInfoMap.get(ContentsViewType.SQUAREMARKET) * 2;
            int totalSize = mExpandData.getSqaureMarketCount();
            viewHolder.bindData(totalSize > currentSize, false);

        }
    }

    @Override
    public int getItemCount() {
        int count = 0;

        // Sums every section's rows in type order; absent keys add nothing.
        if (mViewInfoMap != null) {
            for (int i = 0; i < ContentsViewType.COUNT; i++) {
                if (mViewInfoMap.get(i) != null) {
                    count += mViewInfoMap.get(i);
                }
            }
        }
        return count;
    }

    /****
     * ViewType 정의
     */
    @Override
    public int getItemViewType(int position) {
        // Walks sections in type order with a running total; the first section whose total exceeds
        // the position owns it. Example: history 1, nation tab 1, sort 1, items 20: position 2 is
        // SORT_TYPE and position 3 is a goods row mapped by the list type.
        int viewCount = 0;
        for (int i = 0; i < ContentsViewType.COUNT; i++) {
            if (mViewInfoMap.get(i) != null) {
                viewCount += mViewInfoMap.get(i);
                if (position < viewCount) {
                    if (i != ContentsViewType.ITEMS) {
                        return i;
                    }
                    if (mCurrentListType == Searches.ListType.oneList) {
                        return ContentsViewType.ITEMS;
                    }
                    if (mCurrentListType == Searches.ListType.twoList) {
                        return ContentsViewType.ITEMS_GALLERY;
                    }
                    if (mCurrentListType == Searches.ListType.qPlayList) {
                        return ContentsViewType.ITEMS_CARD;
                    }
                }
            }
        }
        // Positions past the last row, or a goods row with an unmatched list type, fall back to 0,
        // the history type.
        return 0;
    }

    /****
     * 셀러샵 열기
     */
    public void openSellerShop() {
        // The seller shop section sits ahead of goods, so the cached goods start is cleared before
        // it grows.
        beforeItemsPostion = 0;
        int currentSize = mSellerShopList.size();
        mViewInfoMap.put(ContentsViewType.SELLER_SHOP, currentSize);
        // Positions are taken after the map update. Example with 4 seller shops and the title at
        // t: the first row stays at t+1, three rows are inserted at t+2, and the more button, now
        // at t+5, is rebound.
        notifyItemChanged(getBeforeCount(ContentsViewType.SELLER_SHOP_TITLE));
        notifyItemRangeInserted(getBeforeCount(ContentsViewType.SELLER_SHOP) + 1, currentSize - 1);
        notifyItemChanged(getBeforeCount(ContentsViewType.SELLER_SHOP_MORE));
    }

    /****
     * 셀러샵 닫기
     */
    public void closeSellerShop() {
        // Clear the cached goods start, since the section ahead of goods shrinks.
        beforeItemsPostion = 0;
        notifyItemChanged(getBeforeCount(ContentsViewType.SELLER_SHOP_TITLE));
        // Both positions are read while the section still holds all its rows, and only then is the
        // count reset to 1; reading them afterwards would make the removal empty. Example: title
        // t, rows t+1..t+4, more at t+5: 3 rows are removed starting at t+2.
        int sellerShopStart = getBeforeCount(ContentsViewType.SELLER_SHOP) + 1;
        int sellerShopMore = getBeforeCount(ContentsViewType.SELLER_SHOP_MORE);
        mViewInfoMap.put(ContentsViewType.SELLER_SHOP, 1);
        notifyItemChanged(sellerShopMore);
        notifyItemRangeRemoved(sellerShopStart, (sellerShopMore - sellerShopStart));
    }

    /****
     * 상품영역 리스트 타입 변경
     * @param listType Searches.ListType
     */
    public void changeViewType(Searches.ListType listType) {
        mCurrentListType = listType;
        // Only goods rows change type, so only that range is rebound; getItemViewType then reports
        // the new type and RecyclerView builds holders of the new kind.
        if (mViewInfoMap.get(ContentsViewType.ITEMS) != null) {
            notifyItemRangeChanged(getBeforeCount(ContentsViewType.ITEMS), mViewInfoMap.get(ContentsViewType.ITEMS));
        }
    }

    /****
     * 해당 인덱스 이전 영역의 item view type count
     */
    public int getBeforeCount(int type) {
        // Sum of the rows in every section with a lower type number, which is the position of the
        // section's first row whether or not that section exists. Example: history 1 and nation
        // tab 1 present gives getBeforeCount(SORT_TYPE) = 2.
        int itemsBeforeViewCount = 0;
        for (int i = 0; i < type; i++) {
            if (mViewInfoMap.get(i) != null) {
                itemsBeforeViewCount += mViewInfoMap.get(i);
            }
        }
        return itemsBeforeViewCount;
    }

    /****
     * Contents Adapter Data 변경
     */
    public void changeItems(SearchResultDataList data, Searches.SearchHistory currentSearch, boolean isRefineSearch) {
        mData = data;
        mCurrentSearch = currentSearch;

        // Seller shop flags are reset and all sections rebuilt, then the whole list is refreshed,
        // since any section may appear, vanish or change size.
        isSellerShopAllExpended = false;
        isSellerShopOpened = false;
        makeViewInfoMap(isRefineSearch);
        notifyDataSetChanged();
    }

    /****
     * 상품영역 더보기 데이터 Adapter 추가
     * @param data 추가할 데이터
     */
    public void addMoreItems(SearchResultDataList data) {
        // A page with no goods list is ignored; new items are appended to mGoodsList, so the first
        // response must have produced a non-null goods list.
        if (data.getSearchResultData() != null && data.getSearchResultData().getGoodsList() != null) {
            mGoodsList.addAll(data.getSearchResultData().getGoodsList());
            int size = mGoodsList.size();

            mViewInfoMap.put(ContentsViewType.ITEMS, size);
            // The map already holds the new count, so the more button's position minus the added
            // count is where new rows start. Example: 3 rows before goods, 20 loaded plus 20 new
            // puts the button at 43; 20 rows are inserted at 23 and the button at 43 is rebound.
            notifyItemRangeInserted(getBeforeCount(ContentsViewType.ITEMS_MORE) - data.getSearchResultData().getGoodsList().size(), data.getSearchResultData().getGoodsList().size());
            notifyItemChanged(getBeforeCount(ContentsViewType.ITEMS_MORE));
        }
    }

    /****
     * Qspecial, Minishop, 쇼핑톡 더보기 데이터 Adpater 추가
     */
    public void addMoreItems(List<BannerDataList.BannerDataItem> list, int type) {
        if (list != null && list.size() > 0) {
            int listSize = 0;
            // The old row count is read before the map changes; only QSPECIAL, SHOP and POST are
            // handled.
            int beforeSize = mViewInfoMap.get(type);
            if (type == ContentsViewType.QSPECIAL) {
                mQspecialList.addAll(list);
                listSize = mQspecialList.size();
            } else if (type == ContentsViewType.SHOP) {
                mShopList.addAll(list);
                listSize = mShopList.size();
            } else if (type == ContentsViewType.POST) {
                mPostList.addAll(list);
                // POST stays one row, so the insert below adds nothing and the changed range
                // rebinds the existing row with the longer list.
                listSize = 1;//하나만들어온다.
            }
            mViewInfoMap.put(type, listSize);
            // Rebinds the old rows plus the next position, then inserts the rest. Example:
            // QSPECIAL with 4 rows plus 4 new makes 8; positions start..start+4 are rebound and 4
            // rows are inserted at start+4.
            notifyItemRangeChanged(getBeforeCount(type), (beforeSize + 1));
            notifyItemRangeInserted(getBeforeCount(type) + beforeSize, listSize - beforeSize);
        }
    }

    /****
     * 광고 더보기 데이터 Adpater 추가
     */
    public void addMoreSquareMarketItems(List<SytadorSearchAPIResult> list, int type) {
        if (list != null && list.size() > 0) {
            // Old row count, not item count, read before the list grows.
            int beforeSize = mViewInfoMap.get(ContentsViewType.SQUAREMARKET);
            mSquareMarketList.addAll(list);
            int listSize = mSquareMarketList.size();
            // Same rounding as makeViewInfoMap: item count halved and rounded up.
            if(listSize % 2 == 0)
            {
                listSize = listSize / 2;
            }
            else
            {
                listSize = listSize / 2 + 1;
            }
                mViewInfoMap.put(ContentsViewType.SQUAREMARKET, listSize);
            notifyItemRangeChanged(getBeforeCount(ContentsViewType.SQUAREMARKET), (beforeSize + 1));
            // Example: 6 items in 3 rows plus 3 new make 9 items in 5 rows; 4 positions from the
            // section start are rebound and 2 rows are inserted after the old 3.
            notifyItemRangeInserted(getBeforeCount(ContentsViewType.SQUAREMARKET) + beforeSize, listSize - beforeSize);
        } else {
            // With nothing new, only the row just after the more button is rebound.
            notifyItemChanged(getBeforeCount(ContentsViewType.SQUAREMARKET_MORE) + 1);
        }
    }

    /****
     * 셀러샵 더보기 데이터 Adpater 추가
     */
    public void addMoreSellerShopItems(List<SearchResultDataList.SellerShopItem> list) {
        if (list != null && list.size() > 0) {
            // The seller shop sits ahead of goods, so the cached goods start is cleared; new rows
            // go in just before the more button, whose position already counts them.
            beforeItemsPostion = 0;
            mSellerShopList.addAll(list);
            mViewInfoMap.put(ContentsViewType.SELLER_SHOP, mSellerShopList.size());
            notifyItemRangeInserted(getBeforeCount(ContentsViewType.SELLER_SHOP_MORE) - list.size(), list.size());
        }
    }

    /****
     * 더보기 버튼 데이터 변경
     */
    public void notifyMoreButton(int type) {
        // Rebinds the first row of the given type; for the more types that is their only row, so
        // passing, say, QSPECIAL_MORE refreshes that button.
        notifyItemChanged(getBeforeCount(type));
    }

    /****
     * 웹 페이지 이동
     */
    private void startWebActivity(String url) {
        // Every link and item click in this adapter ends here, opening ShoppingWebActivity with
        // the address in the url extra.
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        mContext.startActivity(webIntent);
    }

    // Adpater Listener
    public abstract void onChangeTabClick(String globalYN);

    /**
     * Called from both the global and the plain nation tab when the shipping-from nation changes.
     */
    public abstract void onChangeGlobalShippingNation(String nationName);

    /**
     * Receives the nation code from GlobalTabHolder's changeAvailableNation.
     */
    public abstract void onChangeAvailableNation(String nationName);

    /**
     * Raised by the refine button in the sub-category row.
     */
    public abstract void onRefineButtonClick();

    /**
     * Raised with the brand number picked in the brand row.
     */
    public abstract void onBrandClick(String brandNo);

    /**
     * type is the view type of the more button clicked: SELLER_SHOP_MORE, QSPECIAL_MORE,
     * SHOP_MORE, POST_MORE or SQUAREMARKET_MORE. The add methods above take the loaded data for
     * these sections.
     */
    public abstract void onMoreClick(View v, int type);

    /**
     * Raised by the goods more button; addMoreItems(SearchResultDataList) takes the next page.
     */
    public abstract void onItemMoreClick(View v);


}
