/*
 * Builds one scrolling grid for a category search screen out of nineteen possible sections, each a
 * view type whose number fixes its place from top to bottom. The setters store server results (top
 * contents, group icons, first and further goods pages, image classification results) and notify.
 * getViewCount derives each section's row count from that state, and getBeforeCount sums the lower
 * types into a start position. getItemViewType and onBindViewHolder turn a position back into a
 * type and an index inside it. A flag switches the goods area between the plain goods list and the
 * image classification results.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.search.groupholders.GroupBrandViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupIconViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassListViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultNoItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchBottomSubViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchBrandViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchHistoryViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchMoreButtonViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchPlusItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQspecialViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQstorPlusViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchSortTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchSubViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchTwoListTpye;
import net.sytador.common.shopping.search.searchholders.SearchTwoListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchTwoListTypeViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.QplaySearchView;
import net.sytador.common.views.search.CategorySubView;
import net.sytador.common.views.search.KeywordPagerView;
import net.sytador.common.views.search.PlusItemView;
import net.sytador.common.views.search.SearchCategorySortTypeHeader;
import net.sytador.common.views.search.SearchHistoryView;

/**
 * 카테고리 검색 화면(SearchCategoryActivity) RecyclerView Adapter.
 * <p/>
 * 위에서부터 카테고리 히스토리, 하위 카테고리, 브랜드존, 브랜드, 플러스 아이템, Qspecial, Qstore Plus,
 * 이미지 분류(탭 + 이미지), 정렬 Tab, 상품 영역(리스트/갤러리/카드) 또는 이미지 분류 검색 결과, 더보기,
 * 하단 카테고리, 그룹 아이콘 순서로 보여준다.
 */
public class SearchCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /****
     * Contents view Type (화면 순서)
     */
    private static final int TYPE_HISTORY = 0;              // 카테고리 히스토리
    private static final int TYPE_SUB_CATEGORY = 1;         // 하위 카테고리
    private static final int TYPE_BRAND_ZONE = 2;           // 브랜드존 (Top Contents)
    private static final int TYPE_BRAND = 3;                // 브랜드 키워드
    private static final int TYPE_PLUS_ITEM = 4;            // 플러스 아이템
    private static final int TYPE_QSPECIAL = 5;             // Qspecial
    private static final int TYPE_QSTORE_PLUS = 6;          // Qstore Plus
    private static final int TYPE_IMAGE_CLASS_HEADER = 7;   // 이미지 분류 탭
    private static final int TYPE_IMAGE_CLASS = 8;          // 이미지 분류 이미지
    private static final int TYPE_SORT = 9;                 // 정렬 Tab
    private static final int TYPE_ITEM_ONE = 10;            // 상품 영역 리스트형
    private static final int TYPE_ITEM_TWO = 11;            // 상품 영역 갤러리형 (한 줄에 2개)
    private static final int TYPE_ITEM_QPLAY = 12;          // 상품 영역 카드형
    private static final int TYPE_IMAGE_RESULT_HEADER = 13; // 이미지 분류 검색 결과 개수
    private static final int TYPE_IMAGE_RESULT = 14;        // 이미지 분류 검색 결과 (한 줄에 3개)
    private static final int TYPE_IMAGE_RESULT_NO_ITEM = 15;// 이미지 분류 검색 결과 없음
    private static final int TYPE_MORE = 16;                // 더보기
    private static final int TYPE_BOTTOM_SUB = 17;          // 하단 카테고리
    private static final int TYPE_GROUP_ICON = 18;          // 그룹 아이콘
    /**
     * One past the last type. Every loop runs over 0 to TYPE_COUNT-1, so a new section needs a
     * number below it and this value raised.
     */
    private static final int TYPE_COUNT = 19;

    private Context mContext;
    /**
     * Column count of the grid, read once in the constructor. Every row except an image result
     * spans all of it.
     */
    private int mSpanCount;

    /**
     * Current category path. Its category names feed both the history row and getTitleString.
     */
    private Searches.SearchHistory mCurrentSearch;
    /**
     * Selects which one of TYPE_ITEM_ONE, TYPE_ITEM_TWO or TYPE_ITEM_QPLAY gets rows. The other
     * two report zero rows.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;

    // GetCategoryTopContents
    private List<DataList.DataItem> mBrandZoneList;
    /**
     * When this is null or empty, both the image class header and the image class row disappear.
     */
    private List<ImageClassfication> mImageClassList;

    // ContentsGroupCategory4
    private GroupDataList mGroupIconList;
    /**
     * The group icon row shows only when both this directory and mGroupIconList are non-empty.
     */
    private String mGroupIconDir;

    // SearchItems7
    private SearchResultDataList mSearchData;
    private String mGdscCode;
    private List<CategorySearchResult> mSubCategoryList;
    private List<String> mBrandNameList;
    /**
     * Replaced by a copy on each new first page and grown by each further page, so its size is the
     * number of goods already loaded.
     */
    private List<SytadorSearchAPIResult> mGoodsList = new ArrayList<>();

    // CategoryImageSearchAll
    private boolean mIsListItemTypeDefault = true;
    private List<SytadorSearchAPIResult> mImageItemList = new ArrayList<>();
    private CategoryImageResultInfo mImagePageInfo;
    /**
     * -1 means nothing is selected. Both values are handed to the image class rows only when those
     * rows are bound.
     */
    private int mImageSelectedTab = -1;
    private int mImageSelectedPosition = -1;

    /**
     * While true, the more button is hidden whatever hasMore returns.
     */
    private boolean mRefreshFlag;

    /**
     * The last holders bound for these single-row sections, each null until first bound. They let
     * getTitleString, the tab callback and moreStopAnimation reach the visible row.
     */
    private SearchHistoryViewHolder mHistoryHolder;
    private SearchImageClassViewHolder mImageClassHolder;
    private SearchMoreButtonViewHolder mMoreHolder;

    /**
     * The more listener is handed over when a holder is created, so a holder created earlier keeps
     * the old one. The item change listener is handed over on every bind of the image class row.
     */
    private SearchMoreButtonViewHolder.ItemMoreClickListener mMoreClickListener;
    private ImageClassRecyclerAdapter.ItemListChangeListener mItemChangeListener;

    public SearchCategoryAdapter(Context context, GridLayoutManager layoutManager) {
        mContext = context;
        mSpanCount = layoutManager.getSpanCount();

        // Each image result takes one column, so with a span count of 3 three results sit side by
        // side. Every other row spans the full width. The lookup calls getItemViewType, so it
        // follows the current section counts.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_IMAGE_RESULT ? 1 : mSpanCount;
            }
        });
    }

    public void setCurrentSearch(Searches.SearchHistory currentSearch) {
        mCurrentSearch = currentSearch;
        // The history row reads mCurrentSearch when bound, so the whole list is rebound.
        notifyDataSetChanged();
    }

    public void setMoreClickListener(SearchMoreButtonViewHolder.ItemMoreClickListener listener) {
        mMoreClickListener = listener;
    }

    public void setItemChangeListener(ImageClassRecyclerAdapter.ItemListChangeListener listener) {
        mItemChangeListener = listener;
    }

    /**
     * 선택된 이미지 분류 (탭, 이미지 위치). -1 이면 선택 없음
     */
    public void setSelectedPosition(int imageSelectedTab, int imageSelectedPosition) {
        // Only stored. The image class rows pick these values up on their next bind, which this
        // method does not request.
        mImageSelectedTab = imageSelectedTab;
        mImageSelectedPosition = imageSelectedPosition;
    }

    /**
     * 새로고침 중에는 더보기를 막는다. (페이지 번호가 초기화되었으므로)
     */
    public void setRefreshFlag(boolean refreshFlag) {
        // Only a real change notifies, and only the more row's range is refreshed.
        // onBindViewHolder then hides the button while the flag is true.
        if (mRefreshFlag != refreshFlag) {
            mRefreshFlag = refreshFlag;
            notifyViewType(TYPE_MORE);
        }
    }

    /****
     * Top Contents: 브랜드존, 이미지 분류
     */
    public void setTopCategoryContents(CategoryTopContents contents) {
        // A null contents or null data clears both lists, which hides the brand zone and both
        // image class sections.
        mBrandZoneList = contents != null && contents.getData() != null ? contents.getData().getBrandZoneList() : null;
        mImageClassList = contents != null && contents.getData() != null ? contents.getData().getImageClassList() : null;
        notifyDataSetChanged();
    }

    /****
     * 하단 그룹 아이콘
     */
    public void setGroupCategory4Contents(GroupDataList groupDataList, String contentsDir) {
        mGroupIconList = groupDataList;
        mGroupIconDir = contentsDir;
        notifyDataSetChanged();
    }

    /****
     * 첫 페이지 검색 결과
     */
    public void setSearchItems7Contents(String gdscCode, SearchResultDataList data) {
        // data and its search result data must be non-null, since both are dereferenced here and
        // in setSearchData.
        mGdscCode = gdscCode;
        setSearchData(data);

        SearchResultDataList.ExpendData expand = data.getSearchResultData().getExpandData();
        // Reset first, so a result without brands also hides a brand row left from an earlier
        // search.
        mBrandNameList = null;
        if (expand != null && expand.getSearchBrandList() != null && expand.getSearchBrandList().size() > 0) {
            mBrandNameList = new ArrayList<>();
            for (SearchResultDataList.SearchBrand brand : expand.getSearchBrandList()) {
                // Empty names are skipped. If every name is empty the list stays empty and the
                // brand row is still hidden.
                if (!TextUtils.isEmpty(brand.getBrandName()))
                    mBrandNameList.add(brand.getBrandName());
            }
        }
        notifyDataSetChanged();
    }

    /****
     * 정렬, 가격, 배송 필터가 바뀐 검색 결과 (상품 영역만 바뀐다)
     */
    public void setSearchItemsFilterContents(SearchResultDataList data) {
        // Unlike setSearchItems7Contents, the brand names and the gdsc code stay as they were.
        setSearchData(data);
        notifyDataSetChanged();
    }

    private void setSearchData(SearchResultDataList data) {
        mSearchData = data;
        // Copied into a new list, so goods appended later by setSearchItems7MoreContents never
        // change the list held by data.
        mGoodsList = new ArrayList<>(data.getSearchResultData().getGoodsList());

        List<List<CategorySearchResult>> categoryResult = data.getSearchResultData().getArrayOfCategorySearchResult();
        // Only the first group of category results is used, and it feeds both the sub-category row
        // and the bottom category row.
        mSubCategoryList = categoryResult != null && categoryResult.size() > 0 ? categoryResult.get(0) : null;
    }

    /****
     * 상품 영역 더보기 결과
     */
    public void setSearchItems7MoreContents(SearchResultDataList data) {
        // A null page adds nothing but still notifies. The more row is then rebound, which stops
        // its loading icon.
        if (data != null && data.getSearchResultData() != null && data.getSearchResultData().getGoodsList() != null) {
            mGoodsList.addAll(data.getSearchResultData().getGoodsList());
        }
        notifyDataSetChanged();
    }

    /****
     * 새 검색 결과를 받기 전: 기본 상품 리스트 상태로 되돌린다.
     */
    public void filterChangeReset() {
        // Does not notify, so the reset state only appears once a later call notifies. The image
        // results are cleared as well.
        mIsListItemTypeDefault = true;
        mGoodsList = new ArrayList<>();
        imageItemListReset();
    }

    /****
     * 이미지 분류 검색 결과 (첫 페이지). result 가 null 이면 결과 없음
     */
    public void setCategoryImageSearchAllContents(CategoryImageResult.ResultData result) {
        // Switches the goods area to image results. A null result leaves an empty list and no page
        // info, which gives the no-item row and a hidden more button.
        mIsListItemTypeDefault = false;
        mImageItemList = new ArrayList<>();
        mImagePageInfo = null;
        if (result != null) {
            if (result.getImageResult() != null)
                mImageItemList.addAll(result.getImageResult());
            mImagePageInfo = result.getPageInfo();
        }
        notifyDataSetChanged();
    }

    /****
     * 이미지 분류 검색 결과 더보기
     */
    public void setCategoryImageSearchAllMoreContents(CategoryImageResult.ResultData result) {
        if (result != null) {
            if (result.getImageResult() != null)
                mImageItemList.addAll(result.getImageResult());
            // Page info is replaced only when the new page carries one; otherwise the previous
            // total is kept for hasMore.
            if (result.getPageInfo() != null)
                mImagePageInfo = result.getPageInfo();
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the image results without notifying. In image mode hasMore then returns false until
     * new page info arrives.
     */
    public void imageItemListReset() {
        mImageItemList = new ArrayList<>();
        mImagePageInfo = null;
    }

    /****
     * 같은 이미지 분류를 다시 선택: 이전 이미지 분류 검색 결과를 다시 보여준다.
     */
    public void setPreImageItemListContents() {
        // Only flips the flag, so the image results still held in mImageItemList are shown again
        // without a new request.
        mIsListItemTypeDefault = false;
        notifyDataSetChanged();
    }

    /****
     * 이미지 분류 선택 해제: 기본 상품 리스트를 보여준다.
     */
    public void setDefaultItemListContents() {
        mIsListItemTypeDefault = true;
        notifyDataSetChanged();
    }

    public boolean isListItemTpyeDefault() {
        return mIsListItemTypeDefault;
    }

    public void moreStopAnimation() {
        // Does nothing until the more row has been bound at least once.
        if (mMoreHolder != null)
            mMoreHolder.stopLoadingIconView();
    }

    /****
     * 상품 영역 리스트 타입 변경
     */
    public void changeViewType(Searches.ListType listType) {
        mCurrentListType = listType;
        notifyDataSetChanged();
    }

    /****
     * 공유/페이지 로그 제목 (카테고리 히스토리)
     */
    public String getTitleString() {
        // A title from the bound history row wins. Otherwise the last non-empty category name is
        // used, e.g. names {"A","B",""} give "B", and no current search gives "".
        if (mHistoryHolder != null && !TextUtils.isEmpty(mHistoryHolder.getTitleString()))
            return mHistoryHolder.getTitleString();

        String title = "";
        if (mCurrentSearch != null) {
            for (String name : mCurrentSearch.getCategoryName()) {
                if (!TextUtils.isEmpty(name))
                    title = name;
            }
        }
        return title;
    }

    private boolean isCnHk() {
        return AppUtils.getPackageCNorHK(mContext);
    }

    private boolean hasMore() {
        // In default mode, more exists when the page total exceeds the goods loaded, e.g. a total
        // of 100 with 40 loaded gives true. Without search data or page info it gives false.
        if (mIsListItemTypeDefault) {
            return mSearchData != null && mSearchData.getSearchResultData().getPageInfo() != null
                    && mSearchData.getSearchResultData().getPageInfo().getTotalSize() > mGoodsList.size();
        }

        // In image mode the total arrives as a string and is parsed before it is compared with the
        // image results loaded. No page info or an empty total gives false.
        if (mImagePageInfo != null && !TextUtils.isEmpty(mImagePageInfo.getTotalSize())) {
            return Integer.parseInt(mImagePageInfo.getTotalSize()) > mImageItemList.size();
        }
        return false;
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    /****
     * view type 별 item 개수
     */
    private int getViewCount(int type) {
        // expand is null until search data exists, which hides the plus item, Qspecial and Qstore
        // Plus rows.
        SearchResultDataList.ExpendData expand = mSearchData != null ? mSearchData.getSearchResultData().getExpandData() : null;

        switch (type) {
            case TYPE_HISTORY:
                // The history row is always present, so position 0 is always TYPE_HISTORY and the
                // list never has fewer than one row.
                return 1;
            case TYPE_SUB_CATEGORY:
            case TYPE_BOTTOM_SUB:
                // The top and bottom category rows share one list, so both appear or neither does.
                return isEmpty(mSubCategoryList) ? 0 : 1;
            case TYPE_BRAND_ZONE:
                return isEmpty(mBrandZoneList) ? 0 : 1;
            case TYPE_BRAND:
                return isEmpty(mBrandNameList) ? 0 : 1;
            case TYPE_PLUS_ITEM:
                return expand == null || isEmpty(expand.getPlusItemList()) ? 0 : 1;
            case TYPE_QSPECIAL:
                return expand == null || isEmpty(expand.getQspecialPlusList()) ? 0 : 1;
            case TYPE_QSTORE_PLUS:
                return expand == null || isEmpty(expand.getSearchQstorPlustList()) ? 0 : 1;
            case TYPE_IMAGE_CLASS_HEADER:
            case TYPE_IMAGE_CLASS:
                return isEmpty(mImageClassList) ? 0 : 1;
            case TYPE_SORT:
                // The sort tab shows only in default mode once search data has arrived.
                return mIsListItemTypeDefault && mSearchData != null ? 1 : 0;
            case TYPE_ITEM_ONE:
                return mIsListItemTypeDefault && mCurrentListType == Searches.ListType.oneList ? mGoodsList.size() : 0;
            case TYPE_ITEM_TWO:
                // Two goods per row, rounded up: 5 goods give (5 + 1) / 2 = 3 rows, the last with
                // only a left item.
                return mIsListItemTypeDefault && mCurrentListType == Searches.ListType.twoList ? (mGoodsList.size() + 1) / 2 : 0;
            case TYPE_ITEM_QPLAY:
                return mIsListItemTypeDefault && mCurrentListType == Searches.ListType.qPlayList ? mGoodsList.size() : 0;
            case TYPE_IMAGE_RESULT_HEADER:
                return mIsListItemTypeDefault ? 0 : 1;
            case TYPE_IMAGE_RESULT:
                return mIsListItemTypeDefault ? 0 : mImageItemList.size();
            case TYPE_IMAGE_RESULT_NO_ITEM:
                // The no-item row shows only in image mode with zero results. The result header
                // row still shows above it.
                return !mIsListItemTypeDefault && mImageItemList.size() == 0 ? 1 : 0;
            case TYPE_MORE:
                // The more row exists in image mode even before any search data, or in default
                // mode once data has arrived. Whether its button shows is decided at bind time.
                return !mIsListItemTypeDefault || mSearchData != null ? 1 : 0;
            case TYPE_GROUP_ICON:
                return isEmpty(mGroupIconList) || TextUtils.isEmpty(mGroupIconDir) ? 0 : 1;
        }
        // A type outside the switch has no rows.
        return 0;
    }

    /****
     * 해당 view type 이전 영역의 item 개수 (= 그 영역의 시작 위치)
     */
    private int getBeforeCount(int type) {
        // Sums the counts of all lower types, which is the position where the given type starts,
        // whether or not it has rows. With history, sub-category and sort as the only rows before
        // the goods, getBeforeCount(TYPE_ITEM_ONE) is 3.
        int count = 0;
        for (int i = 0; i < type; i++) {
            count += getViewCount(i);
        }
        return count;
    }

    private void notifyViewType(int type) {
        // An empty section has no positions to refresh, so nothing is sent.
        if (getViewCount(type) > 0)
            notifyItemRangeChanged(getBeforeCount(type), getViewCount(type));
    }

    @Override
    public int getItemCount() {
        // Counting the rows before a type one past the last gives the total of all sections.
        return getBeforeCount(TYPE_COUNT);
    }

    @Override
    public int getItemViewType(int position) {
        // Walks the types in order, adding counts until position falls inside one. With history 1,
        // sub-category 1, sort 1 and 10 list goods, position 3 first lies below the running total
        // at TYPE_ITEM_ONE, where that total reaches 13. Positions past the end fall back to
        // TYPE_HISTORY.
        int count = 0;
        for (int i = 0; i < TYPE_COUNT; i++) {
            count += getViewCount(i);
            if (position < count)
                return i;
        }
        return TYPE_HISTORY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every type from 0 to 18 has a branch below, so any type returned by getItemViewType gets
        // a holder.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HISTORY) {
            holder = new SearchHistoryViewHolder(new SearchHistoryView(mContext));

        } else if (viewType == TYPE_SUB_CATEGORY) {
            holder = new SearchSubViewHolder(new CategorySubView(mContext));

        } else if (viewType == TYPE_BRAND_ZONE) {
            holder = new GroupBrandViewHolder(new CategoryFeaturedBrand(mContext));

        } else if (viewType == TYPE_BRAND) {
            holder = new SearchBrandViewHolder(new KeywordPagerView(mContext));

        } else if (viewType == TYPE_PLUS_ITEM) {
            holder = new SearchPlusItemViewHolder(new PlusItemView(mContext));

        } else if (viewType == TYPE_QSPECIAL) {
            holder = new SearchQspecialViewHolder(new CategoryQSpecialBannerSlide(mContext));

        } else if (viewType == TYPE_QSTORE_PLUS) {
            holder = new SearchQstorPlusViewHolder(inflate(R.layout.item_search_category_qstore_plus, parent));

        } else if (viewType == TYPE_IMAGE_CLASS_HEADER) {
            SearchImageClassHeaderViewHolder headerHolder = new SearchImageClassHeaderViewHolder(inflate(R.layout.item_search_category_image_class_header, parent));
            // The tab header and the image row are separate holders. A tab tap is forwarded to the
            // last bound image class holder, and is ignored if none has been bound yet.
            headerHolder.setImageHeaderListener(new SearchImageClassHeaderViewHolder.ImageHeaderClickListener() {
                @Override
                public void onTabSelect(int position) {
                    if (mImageClassHolder != null)
                        mImageClassHolder.setChangeImage(position);
                }
            });
            holder = headerHolder;

        } else if (viewType == TYPE_IMAGE_CLASS) {
            holder = new SearchImageClassViewHolder(inflate(R.layout.item_search_category_image_class, parent));

        } else if (viewType == TYPE_SORT) {
            SearchSortTypeViewHolder sortHolder = new SearchSortTypeViewHolder(new SearchCategorySortTypeHeader(mContext));
            // The list type change is passed to the hosting activity rather than applied here, so
            // mContext must be a Searches instance for the cast to succeed.
            sortHolder.setTypeChangeListener(new SearchCategorySortTypeHeader.SearchCategoryTypeChangeListener() {
                @Override
                public void chagneType(Searches.ListType listType) {
                    ((Searches) mContext).initByListMode(listType);
                }
            });
            holder = sortHolder;

        } else if (viewType == TYPE_ITEM_ONE) {
            View view = inflate(R.layout.shopping_item_search_one, parent);
            // CN/HK packages get their own holder class, chosen once per holder. onBindViewHolder
            // uses instanceof to make the matching bind call.
            holder = isCnHk() ? new SearchItemListTypeCnHkViewHolder(view) : new SearchItemListTypeViewHolder(view);

        } else if (viewType == TYPE_ITEM_TWO) {
            View view = inflate(R.layout.shopping_item_best_seller_two, parent);
            holder = isCnHk() ? new SearchTwoListTypeCnHkViewHolder(view) : new SearchTwoListTypeViewHolder(view);

        } else if (viewType == TYPE_ITEM_QPLAY) {
            View view = new QplaySearchView(mContext, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red);
            holder = isCnHk() ? new SearchQPlayListTypeCnHkViewHolder(view) : new SearchQPlayListTypeViewHolder(view);

        } else if (viewType == TYPE_IMAGE_RESULT_HEADER) {
            holder = new ImageResultClassHeaderViewHolder(inflate(R.layout.item_search_category_image_result_header, parent));

        } else if (viewType == TYPE_IMAGE_RESULT) {
            holder = new ImageResultClassListViewHolder(inflate(R.layout.item_search_category_image_result, parent));

        } else if (viewType == TYPE_IMAGE_RESULT_NO_ITEM) {
            holder = new ImageResultNoItemViewHolder(inflate(R.layout.category_image_no_item_view, parent));

        } else if (viewType == TYPE_MORE) {
            SearchMoreButtonViewHolder moreHolder = new SearchMoreButtonViewHolder(inflate(R.layout.btn_total_more, parent));
            // The listener is captured now, so a later setMoreClickListener does not reach a
            // holder that was already created.
            moreHolder.setItemMoreClickListener(mMoreClickListener);
            holder = moreHolder;

        } else if (viewType == TYPE_BOTTOM_SUB) {
            holder = new SearchBottomSubViewHolder(inflate(R.layout.item_search_category_bottom_sub, parent));

        } else if (viewType == TYPE_GROUP_ICON) {
            holder = new GroupIconViewHolder(inflate(R.layout.item_search_group_icon, parent));
        }

        if (holder != null)
            holder.itemView.setTag(viewType);

        return holder;
    }

    private View inflate(int layoutId, ViewGroup parent) {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is passed so
        // the layout's own params are kept.
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type comes from the holder, and index is the offset of position inside that type's
        // section. For example, position 5 in a goods section starting at 3 gives index 2 into
        // mGoodsList.
        int viewType = holder.getItemViewType();
        int index = position - getBeforeCount(viewType);
        // The plus item, Qspecial and Qstore Plus branches read expand without a null check. They
        // rely on getViewCount giving those sections no rows while expand is null.
        SearchResultDataList.ExpendData expand = mSearchData != null ? mSearchData.getSearchResultData().getExpandData() : null;

        if (viewType == TYPE_HISTORY) {
            // Kept so getTitleString can ask the bound row for its title.
            mHistoryHolder = (SearchHistoryViewHolder) holder;
            bindHistory(mHistoryHolder);

        } else if (viewType == TYPE_SUB_CATEGORY) {
            SearchSubViewHolder viewHolder = (SearchSubViewHolder) holder;
            viewHolder.setGdscCode(mGdscCode);
            viewHolder.bindData(mSubCategoryList);

        } else if (viewType == TYPE_BRAND_ZONE) {
            ((GroupBrandViewHolder) holder).bindData(mBrandZoneList);

        } else if (viewType == TYPE_BRAND) {
            ((SearchBrandViewHolder) holder).bindData(mBrandNameList);

        } else if (viewType == TYPE_PLUS_ITEM) {
            ((SearchPlusItemViewHolder) holder).bindData(expand.getPlusItemList());

        } else if (viewType == TYPE_QSPECIAL) {
            ((SearchQspecialViewHolder) holder).bindData(expand.getQspecialPlusList());

        } else if (viewType == TYPE_QSTORE_PLUS) {
            ((SearchQstorPlusViewHolder) holder).bindData(expand.getSearchQstorPlustList());

        } else if (viewType == TYPE_IMAGE_CLASS_HEADER) {
            SearchImageClassHeaderViewHolder viewHolder = (SearchImageClassHeaderViewHolder) holder;
            viewHolder.setSelectedTab(mImageSelectedTab);
            viewHolder.bindData(mImageClassList);

        } else if (viewType == TYPE_IMAGE_CLASS) {
            // Stored so the header's tab callback can switch this row's images. The selection and
            // the listener are set before bindData.
            mImageClassHolder = (SearchImageClassViewHolder) holder;
            mImageClassHolder.setSelectedPosition(mImageSelectedTab, mImageSelectedPosition);
            mImageClassHolder.setItemListChangeListener(mItemChangeListener);
            mImageClassHolder.bindData(mImageClassList);

        } else if (viewType == TYPE_ITEM_ONE) {
            if (holder instanceof SearchItemListTypeCnHkViewHolder) {
                SearchItemListTypeCnHkViewHolder viewHolder = (SearchItemListTypeCnHkViewHolder) holder;
                // Without expand data an empty nation code is passed.
                viewHolder.setLastDeliveryNationCode(expand != null ? expand.getLastDeliveryNationCode() : "");
                viewHolder.bindData(mGoodsList.get(index));
            } else {
                SearchItemListTypeViewHolder viewHolder = (SearchItemListTypeViewHolder) holder;
                viewHolder.setLastDeliveryNationCode(expand != null ? expand.getLastDeliveryNationCode() : "");
                viewHolder.bindData(mGoodsList.get(index));
            }

        } else if (viewType == TYPE_ITEM_TWO) {
            SearchTwoListTpye viewHolder = (SearchTwoListTpye) holder;
            // Visibility is reset on every bind, so a recycled view shows whatever state it was
            // left in.
            holder.itemView.setVisibility(View.VISIBLE);
            // Row index maps to goods 2*index and 2*index+1. With 5 goods, row 2 binds goods 4 on
            // the left and null on the right.
            int leftIndex = index * 2;
            viewHolder.bindLeft(mGoodsList.get(leftIndex));
            viewHolder.bindRight(leftIndex + 1 < mGoodsList.size() ? mGoodsList.get(leftIndex + 1) : null);

        } else if (viewType == TYPE_ITEM_QPLAY) {
            holder.itemView.setVisibility(View.VISIBLE);
            if (holder instanceof SearchQPlayListTypeCnHkViewHolder) {
                ((SearchQPlayListTypeCnHkViewHolder) holder).bindData(mGoodsList.get(index));
            } else {
                ((SearchQPlayListTypeViewHolder) holder).bindData(mGoodsList.get(index));
            }

        } else if (viewType == TYPE_IMAGE_RESULT_HEADER) {
            ((ImageResultClassHeaderViewHolder) holder).setCount(mImagePageInfo);

        } else if (viewType == TYPE_IMAGE_RESULT) {
            ImageResultClassListViewHolder viewHolder = (ImageResultClassListViewHolder) holder;
            viewHolder.setPadding(index);
            viewHolder.bindData(mImageItemList.get(index));

        } else if (viewType == TYPE_MORE) {
            mMoreHolder = (SearchMoreButtonViewHolder) holder;
            // Every bind stops the loading icon, so any notify that rebinds this row ends the
            // loading animation.
            mMoreHolder.stopLoadingIconView();
            mMoreHolder.setItemListType(mIsListItemTypeDefault);
            // The button is hidden while refreshing or once everything has been loaded. The
            // current mode is handed over first.
            mMoreHolder.setMoreButtonVisible(!mRefreshFlag && hasMore());

        } else if (viewType == TYPE_BOTTOM_SUB) {
            ((SearchBottomSubViewHolder) holder).bindData(mSubCategoryList);

        } else if (viewType == TYPE_GROUP_ICON) {
            GroupIconViewHolder viewHolder = (GroupIconViewHolder) holder;
            viewHolder.setLocalFilePath(mGroupIconDir);
            viewHolder.bindData(mGroupIconList);
        }
    }

    /****
     * 카테고리 히스토리: 마지막 카테고리 이름을 굵게, 그 앞의 이름들을 함께 보여준다.
     */
    private void bindHistory(SearchHistoryViewHolder viewHolder) {
        // Without a current search, the history row keeps whatever it showed before.
        if (mCurrentSearch == null)
            return;

        String[] names = mCurrentSearch.getCategoryName();
        // lastIndex becomes the last non-empty name, or stays -1 when all names are empty.
        int lastIndex = -1;
        for (int i = 0; i < names.length; i++) {
            if (!TextUtils.isEmpty(names[i]))
                lastIndex = i;
        }

        // The names before lastIndex, empty ones included, become the leading names. {"A","","C"}
        // gives {"A",""} and "C". Math.max keeps the size at 0 when lastIndex is -1, and "" is
        // then shown as the last name.
        String[] beforeNames = new String[Math.max(0, lastIndex)];
        for (int i = 0; i < beforeNames.length; i++) {
            beforeNames[i] = names[i];
        }
        viewHolder.setNames(beforeNames, lastIndex >= 0 ? names[lastIndex] : "");
    }
}
