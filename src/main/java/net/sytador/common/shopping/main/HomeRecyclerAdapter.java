/*
 * Drives the shopping home list as a fixed run of rows whose view-type constants double as row
 * positions, plus extra rows inserted below the category/keyword row (a keyword or category panel)
 * and below the Qspecial row (a "more" panel). Three flags and expendCount hold that expansion
 * state, and getItemCount and getItemViewType derive the visible layout from them.
 * onCreateViewHolder builds holders and keeps some so logoClickRandomAdapter can reset them.
 * onBindViewHolder fills each holder from the data given to setData, and subclasses supply tab
 * switching and API requests.
 */
package net.sytador.common.shopping.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.holders.AllCategoryViewHolder;
import net.sytador.common.shopping.main.holders.BannerViewHoler;
import net.sytador.common.shopping.main.holders.BestSellerViewHoler;
import net.sytador.common.shopping.main.holders.BrandZoneViewHolder;
import net.sytador.common.shopping.main.holders.CategoryKeywordViewHolder;
import net.sytador.common.shopping.main.holders.DealsCnHkViewHolder;
import net.sytador.common.shopping.main.holders.DealsViewHoler;
import net.sytador.common.shopping.main.holders.DummyCategoryViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.main.holders.ExpendCategoryViewHolder;
import net.sytador.common.shopping.main.holders.ExpendKeywordViewHolder;
import net.sytador.common.shopping.main.holders.FooterViewHolder;
import net.sytador.common.shopping.main.holders.HeaderViewHolder;
import net.sytador.common.shopping.main.holders.KeywordViewHolder;
import net.sytador.common.shopping.main.holders.ModuumViewHoler;
import net.sytador.common.shopping.main.holders.QspecialMoreViewHolder;
import net.sytador.common.shopping.main.holders.QspecialViewHolder;
import net.sytador.common.shopping.main.holders.RankingViewHolder;
import net.sytador.common.shopping.main.holders.ShopHolder;
import net.sytador.common.utils.AppUtils;

public abstract class HomeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ShoppingHomeDataList data;
    /**
     * References to the most recently created holder of each resettable type; each is overwritten
     * when RecyclerView creates another holder of that type, and stays null until its row is first
     * created.
     */
    private RankingViewHolder rankingViewHolder;
    private BestSellerViewHoler bestSellerViewHoler;
    private DealsViewHoler dealsViewHoler;
    private ExpendKeywordViewHolder expendKeywordViewHolder;
    private BannerViewHoler bannerViewHoler;
    private ModuumViewHoler moduumViewHoler;
    private CategoryKeywordViewHolder categoryKeywordViewHolder;
    private BrandZoneViewHolder brandZoneViewHolder;
    private DealsCnHkViewHolder dealsCnHkViewHolder;

    /**
     * The base rows occupy positions 0 through FooterViewHolder.VIEW_TYPE, so the footer is the
     * last base row and the base count is its type plus one.
     */
    private static final int HOME_COUNT = FooterViewHolder.VIEW_TYPE + 1;

    /**
     * Expansion flags read by getItemViewType; when keywordExpend and categoryExpend are both set,
     * the keyword panel is the one shown.
     */
    private boolean keywordExpend = false;
    private boolean categoryExpend = false;
    private boolean moreQspecial = false;

    /**
     * Number of inserted rows currently visible; it is added to the item count and subtracted from
     * positions below the inserted rows to map them back to their base view type.
     */
    private int expendCount = 0;

    public HomeRecyclerAdapter(Context con) {
        mContext = con;
    }

    /**
     * Builds the holder for a view type; expandable rows get anonymous subclasses whose callbacks
     * change this adapter's flags and counts, and unknown types get an empty placeholder view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == HeaderViewHolder.VIEW_TYPE) {
            viewHolder = new HeaderViewHolder(getInflatedView(R.layout.recycler_view_header));
        } else if (viewType == DummyCategoryViewHolder.VIEW_TYPE) {
            viewHolder = new DummyCategoryViewHolder(getInflatedView(R.layout.recycler_view_dummy_category));
        } else if (viewType == CategoryKeywordViewHolder.VIEW_TYPE) {
            // Each open or close callback changes the flag and expendCount before notifying,
            // because RecyclerView immediately re-reads getItemCount and getItemViewType and must
            // already see the new layout.
            categoryKeywordViewHolder = new CategoryKeywordViewHolder(getInflatedView(R.layout.recycler_view_category_keyword)) {
                @Override
                public void expendKeywordSet(String text) {
                    // Only updates the open keyword panel; with nothing expanded there is no panel
                    // row to change.
                    if (keywordExpend && expendKeywordViewHolder != null) {
                        expendKeywordViewHolder.setKeywordText(text);
                        expendKeywordViewHolder.setKeywordBold();
                    }
                }

                @Override
                public void expendKeyword() {
                    keywordExpend = true;
                    expendCount++;
                    // The panel row always goes directly under the category/keyword row, which
                    // sits at the position equal to its own view type.
                    notifyItemInserted(CategoryKeywordViewHolder.VIEW_TYPE + 1);
                }

                @Override
                public void closeKeyword() {
                    keywordExpend = false;
                    expendCount--;
                    notifyItemRemoved(CategoryKeywordViewHolder.VIEW_TYPE + 1);
                }

                @Override
                public void expendCategory() {
                    categoryExpend = true;
                    expendCount++;
                    notifyItemInserted(CategoryKeywordViewHolder.VIEW_TYPE + 1);
                }

                @Override
                public void closeCategory() {
                    categoryExpend = false;
                    expendCount--;
                    notifyItemRemoved(CategoryKeywordViewHolder.VIEW_TYPE + 1);
                }
            };
            viewHolder = categoryKeywordViewHolder;
        } else if (viewType == BannerViewHoler.VIEW_TYPE) {
            bannerViewHoler = new BannerViewHoler(getInflatedView(R.layout.recycler_view_banner));
            viewHolder = bannerViewHoler;
        } else if (viewType == BestSellerViewHoler.VIEW_TYPE) {
            bestSellerViewHoler = new BestSellerViewHoler(getInflatedView(R.layout.recycler_view_best));
            viewHolder = bestSellerViewHoler;
        } else if (viewType == DealsViewHoler.VIEW_TYPE) {
            // The deals row uses a different holder class for CN/HK packages; onBindViewHolder
            // repeats the same check so its cast matches the holder created here.
            if (AppUtils.getPackageCNorHK(mContext)) {
                dealsCnHkViewHolder = new DealsCnHkViewHolder(getInflatedView(R.layout.recycler_view_deals_cn)) {
                    @Override
                    public void moveNativeTab(String tabTag, boolean isCategoryExpend) {
                        moveTab(tabTag, isCategoryExpend);
                    }
                };
                viewHolder = dealsCnHkViewHolder;
            } else {
                dealsViewHoler = new DealsViewHoler(getInflatedView(R.layout.recycler_view_delas)) {
                    @Override
                    public void moveNativeTab(String tabTag, boolean isCategoryExpend) {
                        moveTab(tabTag, isCategoryExpend);
                    }
                };
                viewHolder = dealsViewHoler;
            }
        } else if (viewType == ModuumViewHoler.VIEW_TYPE) {
            moduumViewHoler = new ModuumViewHoler(getInflatedView(R.layout.recycler_view_moduum));
            viewHolder = moduumViewHoler;
        } else if (viewType == 7) {
            brandZoneViewHolder = new BrandZoneViewHolder(getInflatedView(R.layout.recycler_view_brand_zone));
            viewHolder = brandZoneViewHolder;
        } else if (viewType == QspecialViewHolder.VIEW_TYPE) {
            viewHolder = new QspecialViewHolder(getInflatedView(R.layout.recycler_view_qspecial)) {
                @Override
                public void moreQspecial() {
                    // Opening the Qspecial "more" panel inserts one row directly under the
                    // Qspecial row.
                    moreQspecial = true;
                    expendCount++;
                    notifyItemInserted(QspecialViewHolder.VIEW_TYPE + 1);
                }
            };
        } else if (viewType == AllCategoryViewHolder.VIEW_TYPE) {
            viewHolder = new AllCategoryViewHolder(getInflatedView(R.layout.recycler_view_all_category));
        } else if (viewType == KeywordViewHolder.VIEW_TYPE) {
            viewHolder = new KeywordViewHolder(getInflatedView(R.layout.recycler_view_keyword));
        } else if (viewType == FooterViewHolder.VIEW_TYPE) {
            viewHolder = new FooterViewHolder(getInflatedView(R.layout.recycler_view_footer));
        } else if (viewType == ExpendKeywordViewHolder.VIEW_TYPE) {
            // Both panel holders close through closeExpandView, so the category/keyword row is
            // reset along with the adapter state.
            expendKeywordViewHolder = new ExpendKeywordViewHolder(getInflatedView(R.layout.recycler_view_expend_keyword)) {
                @Override
                public void closeKeyword() {
                    closeExpandView();
                }
            };
            viewHolder = expendKeywordViewHolder;
        } else if (viewType == ExpendCategoryViewHolder.VIEW_TYPE) {
            viewHolder = new ExpendCategoryViewHolder(getInflatedView(R.layout.recycler_view_category)) {
                @Override
                public void closeCategory() {
                    closeExpandView();
                }
            };
        } else if (viewType == QspecialMoreViewHolder.VIEW_TYPE) {
            viewHolder = new QspecialMoreViewHolder(getInflatedView(R.layout.recycler_view_qspecial_more));
        } else if (viewType == ShopHolder.VIEW_TYPE) {
            viewHolder = new ShopHolder(getInflatedView(R.layout.recycler_view_shop));
        } else if (viewType == RankingViewHolder.VIEW_TYPE) {
            // Only the ranking layout is inflated against the parent, so its root layout
            // parameters are applied; the other rows use the parentless inflate.
            rankingViewHolder = new RankingViewHolder(getInflatedView(R.layout.main_layout_ranking, parent));
            viewHolder = rankingViewHolder;
        } else {
            // Types with no matching holder still get a holder with an empty View, so RecyclerView
            // always receives a non-null result.
            viewHolder = new EmptyViewHolder(new View(mContext));
        }

        return viewHolder;
    }

    /**
     * Binds nothing until setData has supplied data; header, all-category, footer and placeholder
     * rows get no data here.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (data != null) {
            if (holder.getItemViewType() == DummyCategoryViewHolder.VIEW_TYPE) {
                DummyCategoryViewHolder viewHolder = (DummyCategoryViewHolder) holder;
                viewHolder.bindData(data.getDummyCategoryList());
            } else if (holder.getItemViewType() == CategoryKeywordViewHolder.VIEW_TYPE) {
                CategoryKeywordViewHolder viewHoler = (CategoryKeywordViewHolder) holder;
                viewHoler.bindData(data.getHotPopularKeyword());
            } else if (holder.getItemViewType() == BannerViewHoler.VIEW_TYPE) {
                BannerViewHoler viewHoler = (BannerViewHoler) holder;
                viewHoler.bindData(data.getBannerDataItems());
            } else if (holder.getItemViewType() == BestSellerViewHoler.VIEW_TYPE) {
                BestSellerViewHoler viewHoler = (BestSellerViewHoler) holder;
                viewHoler.bindData(data.getBestSeller());
            } else if (holder.getItemViewType() == DealsViewHoler.VIEW_TYPE) {
                if (AppUtils.getPackageCNorHK(mContext)) {
                    DealsCnHkViewHolder viewHolder = (DealsCnHkViewHolder) holder;
                    viewHolder.bindData(data);
                } else {
                    // A missing time-sale section asks the subclass to request it, and the holder
                    // is still bound with the current data in the meantime.
                    if (data.getTimeSaleData() == null){
                        requestAPI(position);
                    }

                    DealsViewHoler viewHoler = (DealsViewHoler) holder;
                    viewHoler.bindData(data);
                }
            } else if (holder.getItemViewType() == ModuumViewHoler.VIEW_TYPE) {
                ModuumViewHoler viewHoler = (ModuumViewHoler) holder;
                viewHoler.bindData(data);
            } else if (holder.getItemViewType() == 7) {
                BrandZoneViewHolder viewHolder = (BrandZoneViewHolder) holder;
                viewHolder.setContentsDirPath(data.getBrandZoneDirPath());
                viewHolder.bindData(data.getBrandZondData());
            } else if (holder.getItemViewType() == QspecialViewHolder.VIEW_TYPE) {
                QspecialViewHolder viewHoler = (QspecialViewHolder) holder;
                viewHoler.bindData(data.getqSpecialDataList());
            } else if (holder.getItemViewType() == KeywordViewHolder.VIEW_TYPE) {
                KeywordViewHolder viewHoler = (KeywordViewHolder) holder;
                viewHoler.bindData(data.getHotPopularKeyword());
            } else if (holder.getItemViewType() == ExpendKeywordViewHolder.VIEW_TYPE) {
                ExpendKeywordViewHolder viewHolder = (ExpendKeywordViewHolder) holder;
                // The panel shows the keyword currently on the category/keyword row's button; this
                // relies on that row's holder having been created first.
                viewHolder.setKeywordText(categoryKeywordViewHolder.getBtnKeyword());
                viewHolder.bindData(data.getHotPopularKeyword());
            } else if (holder.getItemViewType() == ExpendCategoryViewHolder.VIEW_TYPE) {
                ExpendCategoryViewHolder viewHolder = (ExpendCategoryViewHolder) holder;
                viewHolder.setContentsDirPath(data.getCategoryDirPath());
                viewHolder.bindData(data.getCategoryData());
            } else if (holder.getItemViewType() == QspecialMoreViewHolder.VIEW_TYPE) {
                QspecialMoreViewHolder viewHolder = (QspecialMoreViewHolder) holder;
                viewHolder.bindData(data.getqSpecialDataList());
            } else if (holder.getItemViewType() == ShopHolder.VIEW_TYPE) {
                ShopHolder viewHolder = (ShopHolder) holder;
                viewHolder.bindData(data.getExpressShopList(), data.getGlobalQshop());
            } else if (holder.getItemViewType() == RankingViewHolder.VIEW_TYPE) {
                RankingViewHolder viewHolder = (RankingViewHolder) holder;
                viewHolder.bindData(data.getRankingData());
            }
        }
    }

    /**
     * Ids equal adapter positions, so an id moves to a different row when panel rows are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, with the keyword panel and the Qspecial more panel both open, expendCount is 2
     * and the list has two rows past the footer type.
     */
    @Override
    public int getItemCount() {
        return HOME_COUNT + expendCount;
    }

    /**
     * Maps an adapter position back to a view type by undoing the inserted rows; with nothing
     * expanded and no more panel, position and type are equal.
     */
    @Override
    public int getItemViewType(int position) {
        if (!keywordExpend && !categoryExpend) {
            // With only the more panel open (expendCount 1), position Qspecial+1 is the panel and
            // every later position shifts back one, so Qspecial+2 shows the base row at
            // Qspecial+1.
            if (moreQspecial && position > QspecialViewHolder.VIEW_TYPE) {
                if (position == QspecialViewHolder.VIEW_TYPE + 1) {
                    position = QspecialMoreViewHolder.VIEW_TYPE;
                } else {
                    position -= expendCount;
                }
            }
        } else {
            // With a panel under the category/keyword row, position CategoryKeyword+1 is that
            // panel and rows after it shift back by one.
            if (position > CategoryKeywordViewHolder.VIEW_TYPE) {
                if (position == CategoryKeywordViewHolder.VIEW_TYPE + 1) {
                    if (keywordExpend) {
                        position = ExpendKeywordViewHolder.VIEW_TYPE;
                    } else {
                        position = ExpendCategoryViewHolder.VIEW_TYPE;
                    }
                } else {
                    // Past the Qspecial row, the more panel (if open) sits one row lower than
                    // usual, at Qspecial+2, and later rows subtract every inserted row; with
                    // keyword panel and more panel open (expendCount 2), Qspecial+3 maps back to
                    // Qspecial+1.
                    if (position > QspecialViewHolder.VIEW_TYPE + 1) {
                        if (moreQspecial) {
                            if (position == QspecialViewHolder.VIEW_TYPE + 2) {
                                position = QspecialMoreViewHolder.VIEW_TYPE;
                            } else {
                                position -= expendCount;
                            }
                        } else {
                            position -= expendCount;
                        }
                    } else {
                        // Rows between the panel and the Qspecial row are shifted back only by the
                        // one panel row.
                        position -= 1;
                    }
                }
            }
        }

        return position;
    }

    /**
     * Inflates with no parent, so the layout root's own layout_ attributes are ignored and
     * RecyclerView supplies default layout parameters.
     */
    private View getInflatedView(int layout) {
        View v = LayoutInflater.from(mContext).inflate(layout, null);

        return v;
    }

    private View getInflatedView(int layout, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(layout, parent, false);

        return v;
    }

    /**
     * Only stores the reference without notifying, so rows already on screen keep their old
     * content until the caller notifies the adapter.
     */
    public void setData(ShoppingHomeDataList data) {
        this.data = data;
    }

    public ShoppingHomeDataList getData() {
        return data;
    }

    /**
     * Resets each resettable row whose holder has been created; the null checks skip rows not yet
     * scrolled into view, and the package check picks which deals holder to reset.
     */
    public void logoClickRandomAdapter() {
        if (bannerViewHoler != null) {
            bannerViewHoler.bannerAdapterReset();
        }
        if (AppUtils.getPackageCNorHK(mContext)) {
            if (dealsCnHkViewHolder != null) {
                dealsCnHkViewHolder.dealsAdapterReset();
            }
        } else {
            if (dealsViewHoler != null) {
                dealsViewHoler.dealsAdapterReset();
            }
        }
        if (brandZoneViewHolder != null) {
            brandZoneViewHolder.brandZoneAdapterReset();
        }
        if (moduumViewHoler != null) {
            moduumViewHoler.moduumDataReset();
        }
        if (bestSellerViewHoler != null) {
            bestSellerViewHoler.bestsellerDataRest();
        }
        if (rankingViewHolder != null) {
            rankingViewHolder.rankingDataReset();
        }

    }

    /**
     * 전체 확장뷰 닫기
     */
    public void closeExpandView() {
        // Lets the category/keyword row clear its own open state for whichever panel was open.
        if (keywordExpend) {
            keywordExpend = false;
            categoryKeywordViewHolder.keywordCloseSetting();
        } else if (categoryExpend) {
            categoryExpend = false;
            categoryKeywordViewHolder.categoryCloseSetting();
        }

        // Removes the single panel row under the category/keyword row; the count and flags change
        // first so RecyclerView re-reads the layout without the panel.
        expendCount -= 1;
        notifyItemRemoved(CategoryKeywordViewHolder.VIEW_TYPE + 1);
    }

    /**
     * Called by either deals holder when it asks to switch to a native tab.
     */
    public abstract void moveTab(String tabTag, boolean isCategoryExpend);

    /**
     * Called while binding the deals row when the time-sale data is still missing; receives that
     * row's adapter position.
     */
    public abstract void requestAPI(int position);

}
