/*
 * Builds one scrolling grid for a group category screen out of eighteen possible sections, whose
 * view type numbers fix their order. Setters store each content response and notify. getViewCount
 * derives each section's rows, getBeforeCount gives each section's start position, and
 * getItemViewType and onBindViewHolder map a position back to a type and an index. The best seller
 * part shows at most twenty items, and its title, list type tab and more row appear only when
 * there is at least one. Taps on the best seller title or the more button open BestSellerActivity
 * for the current group code.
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
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryBestView;
import net.sytador.common.shopping.contentsview.CategoryDailyDeal;
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand;
import net.sytador.common.shopping.contentsview.CategoryGroupBuy;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner;
import net.sytador.common.shopping.contentsview.GroupDealPlusView;
import net.sytador.common.shopping.search.groupholders.GroupBestItemViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBestThirtyViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBestTitleViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBottomSubViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBrandViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBuyViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupDailyDealViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupDealPlusViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupHistoryViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupIconViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupItemMoreHolder;
import net.sytador.common.shopping.search.groupholders.GroupKeywordViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupMajorCategoryViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupQspecialViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupSortTypeViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupSubViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GroupCategoryBestThirty;
import net.sytador.common.views.QplaySearchView;
import net.sytador.common.views.search.CategorySortTypeHeader;
import net.sytador.common.views.search.CategorySubView;
import net.sytador.common.views.search.SearchHistoryView;

/**
 * 대그룹 화면(GroupCategoryActivity) RecyclerView Adapter.
 * <p/>
 * 위에서부터 그룹 이름, 대분류 카테고리, 브랜드존, 키워드, 대분류별 상품, 데일리딜, 공동구매, 딜플러스(Top Contents),
 * Qspecial 배너, 베스트 밸류, 베스트셀러(정렬 Tab + 리스트/갤러리/카드 + 더보기), 하단 카테고리, 그룹 아이콘 순서로 보여준다.
 */
public class SearchGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /****
     * Contents view Type (화면 순서)
     */
    private static final int TYPE_HISTORY = 0;          // 그룹 이름
    private static final int TYPE_SUB_CATEGORY = 1;     // 대분류 카테고리
    private static final int TYPE_BRAND_ZONE = 2;       // 브랜드존
    private static final int TYPE_KEYWORD = 3;          // 인기 키워드
    private static final int TYPE_MAJOR_CATEGORY = 4;   // 대분류별 상품
    private static final int TYPE_DAILY_DEAL = 5;       // 데일리딜
    private static final int TYPE_GROUP_BUY = 6;        // 공동구매
    private static final int TYPE_DEAL_PLUS = 7;        // 딜플러스
    private static final int TYPE_QSPECIAL = 8;         // Qspecial 배너
    private static final int TYPE_BEST_VALUE = 9;       // 베스트 밸류
    private static final int TYPE_BEST_TITLE = 10;      // 베스트셀러 제목
    private static final int TYPE_SORT = 11;            // 리스트 타입 Tab
    private static final int TYPE_BEST_ONE = 12;        // 베스트셀러 리스트형
    private static final int TYPE_BEST_TWO = 13;        // 베스트셀러 갤러리형 (한 줄에 2개)
    private static final int TYPE_BEST_QPLAY = 14;      // 베스트셀러 카드형
    private static final int TYPE_MORE = 15;            // 베스트셀러 더보기
    private static final int TYPE_BOTTOM_SUB = 16;      // 하단 카테고리
    private static final int TYPE_GROUP_ICON = 17;      // 그룹 아이콘
    /**
     * One past the last type. Every loop runs over 0 to TYPE_COUNT-1, so a new section needs a
     * number below it and this value raised.
     */
    private static final int TYPE_COUNT = 18;

    /**
     * With 35 best sellers, 20 rows are shown and the more button is visible. With 12, all 12 show
     * and the more row stays, but its button is hidden.
     */
    private static final int MAX_BEST_ITEM_COUNT = 20;  // 이 화면에 보이는 베스트셀러 개수 (나머지는 베스트셀러 화면)

    private Context mContext;
    /**
     * Column count of the grid, read once in the constructor. Every row except a gallery best
     * seller spans all of it.
     */
    private int mSpanCount;

    private String mTitle;
    private String mGroupCode;
    /**
     * Starts as the gallery layout. Only the list type tab's callback changes it.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.twoList;

    /**
     * Drives both the top sub-category row and the bottom category row, so both appear or neither
     * does.
     */
    private ContentsMainCategoryDataList mGroupContents;
    private List<DataList.DataItem> mBrandZoneList;
    private List<ShoppingHomeDataList.KeywordData> mKeywordList;
    /**
     * Unlike the other sections, this one takes one row per element rather than a single row.
     */
    private List<GroupCategoryQcashContents> mMajorCategoryList;
    private List<SytadorSearchAPIResult> mDailyDealList;
    private List<SytadorSearchAPIResult> mGroupBuyList;
    private List<SytadorSearchAPIResult> mDealPlusList;
    private BannerDataList mBannerList;
    private ArrayList<SytadorSearchAPIResult> mBestValueList;
    private List<SytadorSearchAPIResult> mBestSellerList;
    private GroupDataList mGroupIconList;
    private String mGroupIconDir;

    /**
     * Shared by the best seller title and the more button. The view type passed in is ignored, and
     * both open the best seller screen.
     */
    private GroupBestTitleViewHolder.BestHeaderClickListener mBestHeaderClickListener = new GroupBestTitleViewHolder.BestHeaderClickListener() {
        @Override
        public void onHeaderClick(int viewType) {
            startBestSellerActivity();
        }
    };

    public SearchGroupAdapter(Context context, GridLayoutManager layoutManager) {
        mContext = context;
        mSpanCount = layoutManager.getSpanCount();

        // Gallery best sellers take one column each, so every product is its own grid cell. All
        // other rows span the full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_BEST_TWO ? 1 : mSpanCount;
            }
        });
    }

    public void setTitle(String title) {
        mTitle = title;
        // Only the title row is refreshed. It always exists, so this always notifies position 0.
        notifyViewType(TYPE_HISTORY);
    }

    /**
     * 다국어 그룹 이름으로 제목을 바꾼다.
     */
    public void setChangeTitleText(String title) {
        // Empty titles and the title already shown are ignored, so no rebind happens for them.
        if (!TextUtils.isEmpty(title) && !title.equals(mTitle)) {
            setTitle(title);
        }
    }

    public void setGroupCode(String groupCode) {
        mGroupCode = groupCode;
    }

    /****
     * Top Contents: 브랜드존, 키워드, 대분류별 상품, 데일리딜, 공동구매, 딜플러스
     */
    public void setTopContents(CategoryTopContents contents) {
        // A null contents or null data keeps the previous lists and only notifies.
        CategoryTopContents.SearchCategoryData data = contents != null ? contents.getData() : null;
        if (data != null) {
            // mKeywordList, mMajorCategoryList, mDealPlusList 는 Top Contents 에 없다.
            mBrandZoneList = data.getBrandZoneList();
            mDailyDealList = data.getDailyDealList();
            mGroupBuyList = data.getGroupBuyList();
        }
        notifyDataSetChanged();
    }

    /****
     * 메인 카테고리 (그룹의 대분류 목록)
     */
    public void setGroupContents(ContentsMainCategoryDataList groupContents) {
        mGroupContents = groupContents;
        notifyDataSetChanged();
    }

    public void setSpecailBannerContents(BannerDataList bannerList) {
        mBannerList = bannerList;
        notifyDataSetChanged();
    }

    public void setBestSellerContents(ContentsBestSellerGoodsList bestSellerList, String contentsDir) {
        // The list size also sets how many rows the title, tab, item and more sections take.
        mBestSellerList = bestSellerList;
        notifyDataSetChanged();
    }

    public void setBestValueContents(ContentsBestSellerGoodsList bestValueList) {
        // An empty list hides the best value row.
        mBestValueList = bestValueList;
        notifyDataSetChanged();
    }

    public void setBottomIconContents(GroupDataList groupDataList, String contentsDir) {
        mGroupIconList = groupDataList;
        mGroupIconDir = contentsDir;
        // The icon row needs both a non-empty list and a non-empty directory.
        notifyDataSetChanged();
    }

    private void startBestSellerActivity() {
        Intent bestIntent = new Intent(mContext, BestSellerActivity.class);
        // The group code is added only when set; otherwise the best seller screen opens with no
        // extra.
        if (!TextUtils.isEmpty(mGroupCode))
            bestIntent.putExtra("groupThirtyNo", mGroupCode);
        mContext.startActivity(bestIntent);
    }

    private static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    private boolean isCnHk() {
        return AppUtils.getPackageCNorHK(mContext);
    }

    private int getBestItemCount() {
        // The shown count is capped: 35 items give 20, and a null list gives 0.
        return mBestSellerList == null ? 0 : Math.min(mBestSellerList.size(), MAX_BEST_ITEM_COUNT);
    }

    /****
     * view type 별 item 개수
     */
    private int getViewCount(int type) {
        switch (type) {
            case TYPE_HISTORY:
                return 1;
            case TYPE_SUB_CATEGORY:
            case TYPE_BOTTOM_SUB:
                // The top and bottom category rows share one list, so both appear or neither does.
                return isEmpty(mGroupContents) ? 0 : 1;
            case TYPE_BRAND_ZONE:
                return isEmpty(mBrandZoneList) ? 0 : 1;
            case TYPE_KEYWORD:
                return isEmpty(mKeywordList) ? 0 : 1;
            case TYPE_MAJOR_CATEGORY:
                // Zero or more rows, one per major category.
                return mMajorCategoryList == null ? 0 : mMajorCategoryList.size();
            case TYPE_DAILY_DEAL:
                return isEmpty(mDailyDealList) ? 0 : 1;
            case TYPE_GROUP_BUY:
                return isEmpty(mGroupBuyList) ? 0 : 1;
            case TYPE_DEAL_PLUS:
                return isEmpty(mDealPlusList) ? 0 : 1;
            case TYPE_QSPECIAL:
                return isEmpty(mBannerList) ? 0 : 1;
            case TYPE_BEST_VALUE:
                return isEmpty(mBestValueList) ? 0 : 1;
            case TYPE_BEST_TITLE:
            case TYPE_SORT:
            case TYPE_MORE:
                // The title, the list type tab and the more row appear together, only with at
                // least one best seller.
                return getBestItemCount() > 0 ? 1 : 0;
            case TYPE_BEST_ONE:
                // Only the section matching the current list type has rows; the other two report
                // 0.
                return mCurrentListType == Searches.ListType.oneList ? getBestItemCount() : 0;
            case TYPE_BEST_TWO:
                return mCurrentListType == Searches.ListType.twoList ? getBestItemCount() : 0;
            case TYPE_BEST_QPLAY:
                return mCurrentListType == Searches.ListType.qPlayList ? getBestItemCount() : 0;
            case TYPE_GROUP_ICON:
                return isEmpty(mGroupIconList) || TextUtils.isEmpty(mGroupIconDir) ? 0 : 1;
        }
        // A type outside the switch has no rows.
        return 0;
    }

    private int getBeforeCount(int type) {
        // Sums the counts of all lower types, giving the start position. With only history, a
        // sub-category list and best sellers, getBeforeCount(TYPE_BEST_TWO) is 1 + 1 + 1 + 1 = 4
        // (history, sub-category, title, tab).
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
        // Walks the types in order, adding counts until position falls inside one. In the layout
        // above with 20 gallery items, position 4 is index 0 of TYPE_BEST_TWO, and position 24
        // lands on TYPE_MORE once the running total reaches 25. Positions past the end fall back
        // to TYPE_HISTORY.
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
        // Every type from 0 to 17 has a branch below, so any type returned by getItemViewType gets
        // a holder.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HISTORY) {
            holder = new GroupHistoryViewHolder(new SearchHistoryView(mContext));

        } else if (viewType == TYPE_SUB_CATEGORY) {
            holder = new GroupSubViewHolder(new CategorySubView(mContext));

        } else if (viewType == TYPE_BRAND_ZONE) {
            holder = new GroupBrandViewHolder(new CategoryFeaturedBrand(mContext));

        } else if (viewType == TYPE_KEYWORD) {
            holder = new GroupKeywordViewHolder(new CategoryKeywordView(mContext));

        } else if (viewType == TYPE_MAJOR_CATEGORY) {
            holder = new GroupMajorCategoryViewHolder(new CategoryMajorItemView(mContext));

        } else if (viewType == TYPE_DAILY_DEAL) {
            holder = new GroupDailyDealViewHolder(new CategoryDailyDeal(mContext));

        } else if (viewType == TYPE_GROUP_BUY) {
            holder = new GroupBuyViewHolder(new CategoryGroupBuy(mContext));

        } else if (viewType == TYPE_DEAL_PLUS) {
            holder = new GroupDealPlusViewHolder(new GroupDealPlusView(mContext));

        } else if (viewType == TYPE_QSPECIAL) {
            holder = new GroupQspecialViewHolder(new CategoryQSpecialBanner(parent, mContext));

        } else if (viewType == TYPE_BEST_VALUE) {
            holder = new GroupBestThirtyViewHolder(new GroupCategoryBestThirty(mContext));

        } else if (viewType == TYPE_BEST_TITLE) {
            GroupBestTitleViewHolder titleHolder = new GroupBestTitleViewHolder(inflate(R.layout.item_search_group_best_title, parent), GroupBestTitleViewHolder.BESTSELLER_TITLE);
            titleHolder.setBestHeaderClickListener(mBestHeaderClickListener);
            holder = titleHolder;

        } else if (viewType == TYPE_SORT) {
            GroupSortTypeViewHolder sortHolder = new GroupSortTypeViewHolder(new CategorySortTypeHeader(mContext));
            // The list type switch is applied inside this adapter. Storing it and rebinding moves
            // the best seller rows into the section matching the new type.
            sortHolder.setListTypeChangeListener(new CategorySortTypeHeader.ItemTypeChangeListener() {
                @Override
                public void changeType(Searches.ListType listType) {
                    mCurrentListType = listType;
                    notifyDataSetChanged();
                }
            });
            holder = sortHolder;

        } else if (viewType == TYPE_BEST_ONE) {
            View view = inflate(R.layout.shopping_item_search_one, parent);
            // CN/HK packages get their own holder class, chosen once per holder. onBindViewHolder
            // uses instanceof to make the matching bind call.
            holder = isCnHk() ? new SearchItemListTypeCnHkViewHolder(view) : new SearchItemListTypeViewHolder(view);

        } else if (viewType == TYPE_BEST_TWO) {
            holder = new GroupBestItemViewHolder(new CategoryBestView(mContext));

        } else if (viewType == TYPE_BEST_QPLAY) {
            View view = new QplaySearchView(mContext, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red);
            holder = isCnHk() ? new SearchQPlayListTypeCnHkViewHolder(view) : new SearchQPlayListTypeViewHolder(view);

        } else if (viewType == TYPE_MORE) {
            GroupItemMoreHolder moreHolder = new GroupItemMoreHolder(inflate(R.layout.btn_total_more, parent));
            moreHolder.setOnClickListener(mBestHeaderClickListener);
            holder = moreHolder;

        } else if (viewType == TYPE_BOTTOM_SUB) {
            holder = new GroupBottomSubViewHolder(inflate(R.layout.item_search_category_bottom_sub, parent));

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
        int viewType = holder.getItemViewType();
        // index is the offset inside the section. It picks the major category and the best seller
        // for the rows that show one element each; index stays below 20 because getBestItemCount
        // caps the section.
        int index = position - getBeforeCount(viewType);

        if (viewType == TYPE_HISTORY) {
            ((GroupHistoryViewHolder) holder).setTitleText(mTitle);

        } else if (viewType == TYPE_SUB_CATEGORY) {
            GroupSubViewHolder viewHolder = (GroupSubViewHolder) holder;
            viewHolder.setGroupCode(mGroupCode);
            viewHolder.bindData(mGroupContents);

        } else if (viewType == TYPE_BRAND_ZONE) {
            ((GroupBrandViewHolder) holder).bindData(mBrandZoneList);

        } else if (viewType == TYPE_KEYWORD) {
            ((GroupKeywordViewHolder) holder).bindData(mKeywordList);

        } else if (viewType == TYPE_MAJOR_CATEGORY) {
            ((GroupMajorCategoryViewHolder) holder).bindData(mMajorCategoryList.get(index));

        } else if (viewType == TYPE_DAILY_DEAL) {
            ((GroupDailyDealViewHolder) holder).bindData(mDailyDealList);

        } else if (viewType == TYPE_GROUP_BUY) {
            ((GroupBuyViewHolder) holder).bindData(mGroupBuyList);

        } else if (viewType == TYPE_DEAL_PLUS) {
            ((GroupDealPlusViewHolder) holder).bindData(mDealPlusList);

        } else if (viewType == TYPE_QSPECIAL) {
            ((GroupQspecialViewHolder) holder).bindData(mBannerList);

        } else if (viewType == TYPE_BEST_VALUE) {
            GroupBestThirtyViewHolder viewHolder = (GroupBestThirtyViewHolder) holder;
            viewHolder.setGroupNo(mGroupCode);
            viewHolder.bindData(mBestValueList);

        } else if (viewType == TYPE_BEST_ONE) {
            // Visibility is reset on every bind, so a recycled view shows whatever state it was
            // left in.
            holder.itemView.setVisibility(View.VISIBLE);
            if (holder instanceof SearchItemListTypeCnHkViewHolder) {
                ((SearchItemListTypeCnHkViewHolder) holder).bindData(mBestSellerList.get(index));
            } else {
                ((SearchItemListTypeViewHolder) holder).bindData(mBestSellerList.get(index));
            }

        } else if (viewType == TYPE_BEST_TWO) {
            ((GroupBestItemViewHolder) holder).bindData(mBestSellerList.get(index), index);

        } else if (viewType == TYPE_BEST_QPLAY) {
            // Visibility is reset here too, so a recycled card view always shows.
            holder.itemView.setVisibility(View.VISIBLE);
            if (holder instanceof SearchQPlayListTypeCnHkViewHolder) {
                ((SearchQPlayListTypeCnHkViewHolder) holder).bindData(mBestSellerList.get(index));
            } else {
                ((SearchQPlayListTypeViewHolder) holder).bindData(mBestSellerList.get(index));
            }

        } else if (viewType == TYPE_MORE) {
            ((GroupItemMoreHolder) holder).setVisbile(mBestSellerList.size() > MAX_BEST_ITEM_COUNT);

        } else if (viewType == TYPE_BOTTOM_SUB) {
            GroupBottomSubViewHolder viewHolder = (GroupBottomSubViewHolder) holder;
            // Receives the same group code and category list as the top sub-category row.
            viewHolder.setGroupCode(mGroupCode);
            viewHolder.bindData(mGroupContents);

        } else if (viewType == TYPE_GROUP_ICON) {
            GroupIconViewHolder viewHolder = (GroupIconViewHolder) holder;
            // The icon directory is handed over before the icon list is bound.
            viewHolder.setLocalFilePath(mGroupIconDir);
            viewHolder.bindData(mGroupIconList);
        }
    }
}
