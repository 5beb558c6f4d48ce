/*
 * Drives a RecyclerView of curated themes for one category. Position 0 holds a category menu, then
 * come up to five banners, then optional hot-topic, seller-affiliate and popular-curator rows,
 * then theme cards, then a load-more row. Every change of category, sort order, keyword or page
 * goes through requestThemeListData, which posts a JSON request on the Volley queue; a first-page
 * response replaces the data through setData, a later page appends to themeList, and a network
 * error switches the list to a three-row reload layout. getItemCount, getItemViewType and
 * onBindViewHolder all derive positions from the same offsets, so they must change together. A
 * sticky filter header covers every row from FILLTER_VIEW_POS on, and the host subclass supplies
 * keyboard, scrolling and error handling.
 */
package net.sytador.common.shopping.curation.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.data.QstyleThemeListData;
import net.sytador.common.shopping.curation.holder.CategoryAllListHorHolder;
import net.sytador.common.shopping.curation.holder.CategoryAllListVerHolder;
import net.sytador.common.shopping.curation.holder.CategoryPopularCuratorHolder;
import net.sytador.common.shopping.curation.holder.CuratorRoungeHolder;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.HotTopicsHolder;
import net.sytador.common.shopping.curation.holder.LoadingHolder;
import net.sytador.common.shopping.curation.holder.ReloadHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.ThemeSearchViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.curation.view.ThemeSubMenuView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.views.SwifeLayoutView;

import org.json.JSONObject;

public abstract class ThemeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Caps how many banners are shown; any banners past the fifth in the response are never
     * counted or bound.
     */
    private final int MAX_SIZE_BANNER_FIX = 5;
    /**
     * Counts the single menu row at position 0; it is also used as "one row" for the trailing
     * load-more row and the placeholders.
     */
    private final int SIZE_MENU_FIX = 1;
    /**
     * Total reported by the server; the load-more row hides once the loaded themeList size equals
     * it.
     */
    private int TOTAL_THEME_COUNT;
    /**
     * First adapter position of the filter section (menu + capped banners + extra category rows),
     * recomputed by setData; -1 until data arrives.
     */
    private int FILLTER_VIEW_POS = -1;

    private ArrayList<QstyleData> themeList;
    private ArrayList<QstyleData> bannerList;
    private QstyleThemeListData data;

    private Context mContext;
    private SwifeLayoutView mRefreshLayout;
    private EditText fakeEdit;
    private ThemeSearchViewHolder categoryHeader;
    private StickyRecyclerHeadersDecoration decorationView;
    private StickyRecyclerHeadersTouchListener touchListener;


    /**
     * Sent as the keyword parameter; an empty value means no keyword filter, and a category change
     * or refresh clears it.
     */
    private String mSearchKeyword = "";
    /**
     * Page requested next; 1 means the response replaces all data, a higher value means it is
     * appended.
     */
    private int pageNo = 1;
    /**
     * Category code used for re-requests and header ids; it must be a numeric string because
     * getHeaderId parses it.
     */
    private String mCurrentCategory = "1";

    /**
     * When true, the list collapses to menu, reload and empty rows, whatever data is loaded.
     */
    private boolean isNetWorkErrorState = false;
    private int qstyleListPageSize = 30;
    /**
     * Server sort code, one of P, R or V as mapped in sortList; starts as P.
     */
    private String orderType = "P";

    private LinearLayoutManager layoutManager;

    /**
     * Starts the first page of category "1" right away; any exception from building the request is
     * only printed, leaving an empty list until a later request succeeds.
     */
    public ThemeRecyclerAdapter(Context context, SwifeLayoutView refreshLayout) {
        mContext = context;
        mRefreshLayout = refreshLayout;
        try {
            requestThemeListData(mCurrentCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole data set with a first-page response. It then recomputes the filter
     * position: for 7 banners with hot topics and popular curators present, FILLTER_VIEW_POS = 1 +
     * min(7, 5) + 2 = 8.
     */
    private void setData(QstyleThemeListData datas) {
        data = datas;
        themeList = data.getList().getThemeList();
        bannerList = data.getList().getBannerList();

        if (data != null) {
            TOTAL_THEME_COUNT = data.getList().getThemeTotalCount();
        }

        FILLTER_VIEW_POS = SIZE_MENU_FIX + Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX) + getCategoryMoreContentsSize();

        // The sticky header caches its view, so it is invalidated after the rebind to show the new
        // total; this is done only above API level HONEYCOMB_MR2 and only once a decoration has
        // been set.
        this.notifyDataSetChanged();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2) {
            if (decorationView != null) {
                decorationView.invalidateHeaders();
            }
        }
    }

    /**
     * Opens a URL in ShoppingWebActivity; NEW_TASK is added because mContext may not be an
     * Activity context.
     */
    public void startWebActivity(String url) {
        Intent intentWeb = new Intent(mContext, ShoppingWebActivity.class);
        intentWeb.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentWeb.putExtra("url", url);
        mContext.startActivity(intentWeb);
    }

    /**
     * Uses the position as the id, so an id follows the slot, not the item, when data changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Every row at or after the filter position shares one header id taken from the category code,
     * so the filter header sticks over the whole theme list; earlier rows return -1. A non-numeric
     * category code makes Integer.parseInt throw NumberFormatException.
     */
    @Override
    public long getHeaderId(int position) {
        if (data != null && position >= FILLTER_VIEW_POS)
            return Integer.parseInt(mCurrentCategory);
        else
            return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // Builds the sticky filter header once and keeps it in categoryHeader; its callbacks write
        // back into this adapter's sort, keyword and page state.
        categoryHeader = new ThemeSearchViewHolder(mContext, getInflatedView(R.layout.view_theme_filter), touchListener) {

            @Override
            public void sortList(String condition) {
                // Maps the localized sort label back to a server code; a label that matches none
                // of the three keeps the previous orderType.
                if (condition.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_popular)))
                    orderType = "P";
                else if (condition.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_recent)))
                    orderType = "R";
                else if (condition.equals(ThemeRecyclerAdapter.this.mContext.getResources().getString(R.string.most_viewed)))
                    orderType = "V";

                // A new sort order restarts from page 1, so the response replaces the list, and
                // the view scrolls to the filter so the header stays in view.
                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    ThemeRecyclerAdapter.this.scrollToPosition(FILLTER_VIEW_POS);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keywordSearch(String keyword) {

                // The keyword is stored before the request so it is sent with it; if building the
                // request throws, it is cleared again so the header does not show a search that
                // never ran.
                mSearchKeyword = keyword;
                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    ThemeRecyclerAdapter.this.scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                    mSearchKeyword = "";
                }

                hideKeyboard();

            }

            @Override
            public void showKeyboard(EditText target, TextView.OnEditorActionListener listener) {
                ThemeRecyclerAdapter.this.showKeyboard(target,listener);
            }

            @Override
            public void hideKeyboard() {
                ThemeRecyclerAdapter.this.hideKeyboard();
            }
        };

        // The fake EditText must be set through setFakeEditText before headers are created; it is
        // also cleared after every successful response.
        categoryHeader.setFakeEditText(fakeEdit);

        return categoryHeader;
    }

    /**
     * With no keyword the header shows only the server total; with one it shows, for example,
     * "shoes : 42 " plus the theme label, and the search box is refilled with the keyword. Both
     * read data, so a header is bound only once data exists.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeSearchViewHolder vh = (ThemeSearchViewHolder) holder;
        vh.itemView.setVisibility(View.VISIBLE);
        vh.bindOrderType(orderType);

        if (TextUtils.isEmpty(mSearchKeyword)) {
            vh.bindData(data.getList().getThemeTotalCount());
        } else {
            vh.bindData(mSearchKeyword + " : " + data.getList().getThemeTotalCount() + " " + mContext.getResources().getString(R.string.theme));
            vh.setEditTextKeyword(mSearchKeyword);
        }
    }

    /**
     * Each view type gets a holder whose navigation callbacks are routed back to this adapter,
     * mostly to startWebActivity; an unknown type, including the 0 used for the trailing error
     * row, gets a bare empty view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MainBaseRecyclerViewAdapter contentsHolder;
        if (viewType == CategoryAllListHorHolder.VIEW_TYPE) {
            contentsHolder = new CategoryAllListHorHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == HotTopicsHolder.VIEW_TYPE) {
            contentsHolder = new HotTopicsHolder(getInflatedView(R.layout.view_layout_hot_topic)) {
                @Override
                public void startSearchActivity(String keyword) {
                    // Hot-topic keywords open the total-search screen with the keyword as an
                    // extra.
                    Intent intent = new Intent(getContext(), SearchTotalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("keyword", keyword);
                    getContext().startActivity(intent);
                }

                @Override
                public void startWebActivity(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };

        } else if (viewType == CuratorRoungeHolder.VIEW_TYPE) {
            contentsHolder = new CuratorRoungeHolder(getInflatedView(R.layout.view_layout_curator_lounge)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == CategoryPopularCuratorHolder.VIEW_TYPE) {
            contentsHolder = new CategoryPopularCuratorHolder(getInflatedView(R.layout.view_layout_popular_curator)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == CategoryAllListVerHolder.VIEW_TYPE) {
            contentsHolder = new CategoryAllListVerHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == LoadingHolder.VIEW_TYPE) {
            // Load-more advances pageNo before requesting, and rolls it back only if building the
            // request throws; a later network failure leaves pageNo advanced.
            contentsHolder = new LoadingHolder(getInflatedView(R.layout.view_layout_load_more)) {
                @Override
                public void onClickLoadMore() {
                    try {
                        pageNo++;
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pageNo--;
                    }
                }
            };
        } else if (viewType == ScrollMenuHolder.VIEW_TYPE) {
            // The menu view is built with the category current at creation time; onBindViewHolder
            // updates it with the current category on every bind.
            ThemeSubMenuView menuView = new ThemeSubMenuView(mContext);
            menuView.setCategory(mCurrentCategory);

            // A menu tap resets the page and keyword but does not set mCurrentCategory; that
            // changes only when the response for the new category succeeds.
            menuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String category) {
                    try {
                        pageNo = 1;
                        mSearchKeyword = "";
                        requestThemeListData(category);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            contentsHolder = new ScrollMenuHolder(menuView);
        } else if (viewType == ReloadHolder.VIEW_TYPE) {
            // The reload row repeats the last request with the current category, page, sort and
            // keyword.
            contentsHolder = new ReloadHolder(getInflatedView(R.layout.view_layout_nosignal)) {
                @Override
                public void reloadData() {
                    try {
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            contentsHolder = new EmptyHolder(new View(mContext));
        }
        return contentsHolder;
    }

    /**
     * Rows are bound by their view type, which getItemViewType already derived from the position,
     * so the index arithmetic here must match it.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == CategoryAllListHorHolder.VIEW_TYPE) {
            CategoryAllListHorHolder vh = (CategoryAllListHorHolder) holder;
            QstyleData vo;

            int bSize = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
            // Positions 1..bSize are banners (index position - 1); later card positions skip the
            // menu, the banners and the extra category rows. Example: bSize 5, two extra rows,
            // position 9 gives themeList index 9 - 1 - 5 - 2 = 1.
            if (position < bSize + SIZE_MENU_FIX) {
                vo = bannerList.get(position - SIZE_MENU_FIX);
            } else {
                //curation Item 일 경우
                vo = themeList.get(position - SIZE_MENU_FIX - bSize - getCategoryMoreContentsSize());
            }
            // Tags the item with the current category before binding; this writes into the shared
            // QstyleData object.
            vo.setCategoryIndex(mCurrentCategory);
            vh.bindData(vo);
        } else if (holder.getItemViewType() == HotTopicsHolder.VIEW_TYPE) {
            HotTopicsHolder vh = (HotTopicsHolder)holder;
            vh.itemViewShow();

            // The hot-topic row stays visible even without a list; it is just not rebound.
            if(data.getList().getHotTopicsList() != null) {
                vh.bindData(data.getList().getHotTopicsList());
            }
        } else if (holder.getItemViewType() == CuratorRoungeHolder.VIEW_TYPE) {
            CuratorRoungeHolder vh = (CuratorRoungeHolder)holder;

            // Unlike hot topics, these rows are hidden when their list is null.
            if(data.getList().getSellerAffiliateItemList() != null) {
                vh.itemViewShow();
                vh.bindData(data.getList().getSellerAffiliateItemList());
            } else {
                vh.itemViewGone();
            }

        } else if (holder.getItemViewType() == CategoryPopularCuratorHolder.VIEW_TYPE) {
            CategoryPopularCuratorHolder vh = (CategoryPopularCuratorHolder)holder;
            if(data.getList().getPopularCuratorList() != null) {
                vh.itemViewShow();
                vh.bindData(data.getList().getPopularCuratorList());
            } else {
                vh.itemViewGone();
            }
        } else if (holder.getItemViewType() == CategoryAllListVerHolder.VIEW_TYPE) {
            CategoryAllListVerHolder vh = (CategoryAllListVerHolder) holder;
            QstyleData vo;
            int bSize = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);

            if (position < bSize + SIZE_MENU_FIX) {
                vo = bannerList.get(position - SIZE_MENU_FIX);
            } else {
                //curation Item 일 경우
                vo = themeList.get(position - SIZE_MENU_FIX - bSize - getCategoryMoreContentsSize());
            }
            vo.setCategoryIndex(mCurrentCategory);
            vh.bindData(vo);
        } else if (holder.getItemViewType() == LoadingHolder.VIEW_TYPE) {
            LoadingHolder vh = (LoadingHolder) holder;

            // Once all server-reported themes are loaded, the load-more row is hidden; otherwise
            // it is shown and bound with no data.
            if (themeList.size() == TOTAL_THEME_COUNT) {
                vh.itemViewGone();
            } else {
                vh.itemViewShow();
                vh.bindData(null);
            }
        } else if (holder.getItemViewType() == ScrollMenuHolder.VIEW_TYPE) {
            ScrollMenuHolder vh = (ScrollMenuHolder) holder;
            vh.bindData(mCurrentCategory);
        } else if (holder.getItemViewType() == ReloadHolder.VIEW_TYPE) {
            ReloadHolder vh = (ReloadHolder) holder;
            // The reload row needs no model, so a placeholder object is bound, then it is sized to
            // fill the space left below the visible rows.
            Object o = new Object();
            vh.bindData(o);
            vh.setHeight(getStateViewheight());
        }
    }

    /**
     * In the error state the count is always 3: menu, reload row and an empty row. Otherwise it is
     * menu + capped banners + extra category rows + themes (or one placeholder when there are
     * none) + the load-more row; with 7 banners, 2 extra rows and 30 themes that is 1 + 5 + 2 + 30
     * + 1 = 39.
     */
    @Override
    public int getItemCount() {
        int resultSize = 0;
        if (isNetWorkErrorState) {
            resultSize += SIZE_MENU_FIX;
            resultSize += 1;    //StateNetworkView
            resultSize += SIZE_MENU_FIX;    //Empty holder
        } else {
            resultSize += SIZE_MENU_FIX;

            // Before the first response only the menu row is counted.
            if (data != null && data.getList() != null) {
                resultSize += Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
                resultSize += getCategoryMoreContentsSize();

                if (themeList.size() > 0) {
                    resultSize += themeList.size();
                } else {
                    resultSize += SIZE_MENU_FIX;
                }

                resultSize += SIZE_MENU_FIX;
            }
        }

        return resultSize;
    }

    /**
     * Returns the list height minus the bottom of the second attached child, or 0 when no layout
     * manager was set or fewer than two children are attached.
     */
    private int getStateViewheight() {
        int viewHeight = 0;
        if (layoutManager != null) {
            LinearLayoutManager lm = layoutManager;
            if (lm.getChildAt(1) != null) {
                viewHeight = lm.getHeight() - lm.getChildAt(1).getBottom();
            }
        }
        return viewHeight;
    }

    @Override
    public int getItemViewType(int position) {
        // 0 falls through to the empty holder
        int viewType = 0;
        // In the error state, position 0 is the menu, 1 the reload row, and 2 falls to the empty
        // holder.
        if (isNetWorkErrorState) {
            if (position == 0) {
                viewType = ScrollMenuHolder.VIEW_TYPE;
            } else if (position == 1) {
                viewType = ReloadHolder.VIEW_TYPE;
            }
        } else {
            int bSize = 0;
            int clSize = 0;

            if (bannerList == null) {
                bSize = 0;
            } else {
                bSize = Math.min(bannerList.size(), MAX_SIZE_BANNER_FIX);
            }

            if (themeList == null) {
                clSize = 0;
            } else {
                clSize = themeList.size();
            }

            // Ranges in order: 0 menu, then banners, then the extra category rows, then theme
            // cards, and everything after the cards is load-more. When themeList is empty, the
            // placeholder row counted in getItemCount also lands in the load-more range.
            if (position == 0) {
                viewType = ScrollMenuHolder.VIEW_TYPE;
            } else if (position < SIZE_MENU_FIX + bSize) {
                viewType = CategoryAllListHorHolder.VIEW_TYPE;
            } else if (position < SIZE_MENU_FIX + getCategoryMoreContentsSize() + bSize) {
                // Each extra row's offset is its index among the non-empty lists, or -1 when that
                // list is empty. With only hot topics and popular curators, they take offsets 0
                // and 1 at positions 6 and 7 after 5 banners.
                int hotTopicPosCount = getCategoryContentsPosition(data.getList().getHotTopicsList());
                int affliatePosCount = getCategoryContentsPosition(data.getList().getSellerAffiliateItemList());
                int curatorPosCount = getCategoryContentsPosition(data.getList().getPopularCuratorList());

                if (position == SIZE_MENU_FIX + bSize + hotTopicPosCount && hotTopicPosCount > -1) {
                    viewType = HotTopicsHolder.VIEW_TYPE;
                } else if (position == SIZE_MENU_FIX + bSize + affliatePosCount && affliatePosCount > -1) {
                    viewType = CuratorRoungeHolder.VIEW_TYPE;
                } else if (position == SIZE_MENU_FIX + bSize + curatorPosCount && curatorPosCount > -1) {
                    viewType = CategoryPopularCuratorHolder.VIEW_TYPE;
                } else {
                    viewType = ReloadHolder.VIEW_TYPE;
                }
            } else if (position < SIZE_MENU_FIX + getCategoryMoreContentsSize() + bSize + clSize) {
                // Each theme picks its card layout from its own isPortrait flag, so portrait and
                // landscape cards can alternate in the list.
                viewType = themeList.get(position - SIZE_MENU_FIX - getCategoryMoreContentsSize() - bSize).isPortrait() ? CategoryAllListVerHolder.VIEW_TYPE : CategoryAllListHorHolder.VIEW_TYPE;
            } else {
                viewType = LoadingHolder.VIEW_TYPE;
            }
        }

        return viewType;
    }

    /**
     * Inflates each row layout detached from any parent; the RecyclerView attaches it later.
     */
    private View getInflatedView(int resId) {
        View v = LayoutInflater.from(mContext).inflate(resId, null);
        return v;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Same as a menu tap: page 1, no keyword, category applied only on success. Unlike
     * setCategory, it lets request-building exceptions reach the caller.
     */
    public void refreshThemeList(String category) throws Exception {
        mSearchKeyword = "";
        pageNo = 1;
        requestThemeListData(category);
    }

    /**
     * Shows the refresh spinner only for page 1, posted so it runs on the layout's message queue.
     * It logs a page view on every call, builds the request parameters from current state, and
     * captures requestedPage so that a response is dropped if pageNo changed while it was in
     * flight.
     */
    private void requestThemeListData(final String category) throws Exception {
        if (mRefreshLayout != null && pageNo == 1) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }

        writePV(category);

        String openApiURL = new QstyleOpenAPIManager().getOpenAPIFullUrl("GetQStyleCategoryList2");
        CommJsonObject jObject = new CommJsonObject();

        jObject.insert("category_cd", category);
        jObject.insert("page_no", String.valueOf(pageNo));
        jObject.insert("page_size", String.valueOf(qstyleListPageSize));
        jObject.insert("order_type", orderType);
        jObject.insert("keyword", mSearchKeyword);//검색 keyword
        final int requestedPage = pageNo;

        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(openApiURL, jObject, new QooResponseListener(mContext) {

            @Override
            public void onResult(JSONObject json) {
                // Success clears the error state and commits the category, then hides the spinner
                // after a one-second delay.
                isNetWorkErrorState = false;
                mCurrentCategory = category;
                if (mRefreshLayout != null) {
                    mRefreshLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.setRefreshing(false);
                        }
                    }, 1000);
                }
                Gson gson = new Gson();
                QstyleThemeListData qstyleAllDataList = gson.fromJson(json.toString(), QstyleThemeListData.class);
                // A null body or list is ignored. A page above 1 appends to the existing themeList
                // and keeps the banners, extra rows and filter position from page 1.
                if (qstyleAllDataList != null && qstyleAllDataList.getList() != null && requestedPage == pageNo) {
                    if (pageNo > 1) {
                        themeList.addAll(qstyleAllDataList.getList().getThemeList());
                        notifyDataSetChanged();
                    } else {
                        setData(qstyleAllDataList);
                    }
                }
                // Dereferenced on every success, so setFakeEditText must have been called before
                // any response arrives.
                fakeEdit.setText("");
            }

            @Override
            public void onPm() {
                // Only stops the spinner; data and the error state are left as they were.
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }, new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {
                // Flipping the flag before notifyDataSetChanged makes the rebind use the three-row
                // error layout; the subclass is told afterwards.
                isNetWorkErrorState = true;
                if (mRefreshLayout != null) {
                    mRefreshLayout.setRefreshing(false);
                }
                notifyDataSetChanged();
                ThemeRecyclerAdapter.this.onNetworkError(error);
            }

        });
        // mContext must be an Activity here or the cast throws ClassCastException; tagging lets
        // the activity's requests be cancelled together through the Volley queue.
        request.setTag((Activity)mContext);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * 2361 Theme List PV
     *
     */
    private void writePV(String categoryCode) {
        // Sends the same tracking code and category to the tracking API and saves them in
        // preferences, so paging and re-sorting are logged as views too.
        WriteAccessLogger.requestTrackingAPI(mContext, "2361", categoryCode, "");

        PreferenceManager.getInstance(mContext).setTrackingData("2361", categoryCode);
    }

    /**
     * Counts the non-empty extra category lists, 0 to 3; a null list counts as empty. It reads
     * data, so it is valid only after setData.
     */
    private int getCategoryMoreContentsSize() {
        int moreContents = 0;

        if(isCateogoryMoreContents(data.getList().getHotTopicsList())) {
            ++moreContents;
        }
        if(isCateogoryMoreContents(data.getList().getSellerAffiliateItemList())) {
            ++moreContents;
        }
        if(isCateogoryMoreContents(data.getList().getPopularCuratorList())) {
            ++moreContents;
        }
        return moreContents;
    }


    private boolean isCateogoryMoreContents(ArrayList contents) {
        return (contents!=null && contents.size()>0);
    }

    /**
     * Compares by reference against data's own lists, checking hot topics, seller affiliates and
     * popular curators in that order and counting only the non-empty ones. It returns the list's
     * offset among them, or -1 when the list is empty, null or not one of the three.
     */
    private int getCategoryContentsPosition(ArrayList list) {
        int count = 0;

        if (isCateogoryMoreContents(data.getList().getHotTopicsList())) {
            if (list == data.getList().getHotTopicsList()) {
                return count;
            }
            ++count;
        }
        if (isCateogoryMoreContents(data.getList().getSellerAffiliateItemList())) {
            if (list == data.getList().getSellerAffiliateItemList()) {
                return count;
            }
            ++count;
        }
        if (isCateogoryMoreContents(data.getList().getPopularCuratorList())
                && list == data.getList().getPopularCuratorList()) {
            return count;
        }
        count = -1;
        return count;
    }

    /**
     * Needed so setData can invalidate cached sticky headers after new data arrives.
     */
    public void setDecorationView(StickyRecyclerHeadersDecoration decorationView) {
        this.decorationView = decorationView;
    }

    public void setFakeEditText(EditText editText) {
        fakeEdit = editText;
    }

    /**
     * The host must show the soft keyboard for the header's search box and attach the given
     * editor-action listener.
     */
    public abstract void showKeyboard(EditText target, TextView.OnEditorActionListener listener);

    public abstract void hideKeyboard();

    /**
     * The host scrolls the RecyclerView; it is called with FILLTER_VIEW_POS right after a sort or
     * search request is sent, so it uses the position from the previous data.
     */
    public abstract void scrollToPosition(int position);

    /**
     * Called after the adapter has already switched to its error layout.
     */
    public abstract void onNetworkError(VolleyError error);

    public String getmCurrentCategory() {
        return mCurrentCategory;
    }

    /**
     * Unlike refreshThemeList, this commits the category before the request, so header ids and
     * reloads use it even if the request fails.
     */
    public void setCategory(String category){
        try {
            mCurrentCategory = category;
            pageNo = 1;
            mSearchKeyword = "";
            requestThemeListData(category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Used only by getStateViewheight to size the reload row.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
