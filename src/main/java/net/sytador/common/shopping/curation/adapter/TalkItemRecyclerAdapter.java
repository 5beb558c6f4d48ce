/*
 * Feeds a RecyclerView with a category menu at position 0, then one talk item per search result,
 * or a single empty cell when there are no results, and supplies the sticky header that shows the
 * count, sort order and search box. Taps in the menu and header are forwarded to the
 * ContentsControllable given by setControllable, so it must be set before the user can interact.
 * Results arrive through bindData, which replaces them, or addData, which appends to them. The
 * header reads totalCount, orderType and mSearchKeyword each time it is bound. setTouchListener
 * and setFakeEditText must come before the header is created, because their values are handed to
 * it only then.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.ItemSearchViewHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.TalkItemViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostSubMenuView;
import net.sytador.common.utils.QMathUtils;

public class TalkItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Must stay a numeric string, because getHeaderId runs Integer.parseInt on it and would throw
     * otherwise.
     */
    private String mCurrentCategory = "0";
    private ContentsControllable mActivityControllable;
    private EditText fakeEdit;
    /**
     * bindData swaps in the list it receives and addData appends to that same list, so the list
     * must be mutable.
     */
    private ArrayList<SytadorSearchAPIResult> datas = new ArrayList<SytadorSearchAPIResult>();
    /**
     * The total reported by the data source; it is shown in the header and can differ from
     * datas.size().
     */
    private int totalCount = 0;

    private ItemSearchViewHolder categoryHeader;
    private StickyRecyclerHeadersTouchListener touchListener;
    /**
     * "P" or "N", chosen in the header's sortList and sent back with every reload.
     */
    private String orderType = "P";
    /**
     * When empty, the header shows only the count; otherwise it shows the keyword as well.
     */
    private String mSearchKeyword = "";

    public TalkItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void startWebPage(String url) {
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        // Needed because starting an Activity from a non-Activity Context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == ScrollMenuHolder.VIEW_TYPE) {
            PostSubMenuView view = new PostSubMenuView(mContext);
            view.setCategory(mCurrentCategory);
            view.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String category) {
                    // Clears the keyword before the category reload, so the next header bind shows
                    // the plain count.
                    mSearchKeyword = "";
                    mCurrentCategory = category;
                    mActivityControllable.changeCategory(QMathUtils.parseInt(category));
                    mActivityControllable.hideKeyboard();
                }
            });
            holder = new ScrollMenuHolder(view);
        } else if (viewType == TalkItemViewHolder.VIEW_TYPE) {
            holder = new TalkItemViewHolder(getInflatedView(parent, R.layout.view_item_talk_item)) {
                @Override
                public void next(String url) {
                    startWebPage(url);
                }
            };
        } else {
            holder = new EmptyHolder(new View(mContext));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ScrollMenuHolder.VIEW_TYPE) {
            ((ScrollMenuHolder) holder).bindData(mCurrentCategory);
            setFullSpanView(holder);
        } else if (holder.getItemViewType() == TalkItemViewHolder.VIEW_TYPE) {
            TalkItemViewHolder viewHolder = (TalkItemViewHolder) holder;
            // Offset by one because position 0 holds the menu.
            viewHolder.bindData(this.datas.get(position - 1));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public long getHeaderId(int position) {
        // Position 0 gets -1 and every other position shares one id taken from the category, e.g.
        // "3" gives 3, so all items sit under a single header whose id changes with the category.
        return position > 0 ? Integer.parseInt(mCurrentCategory) : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {

        // The header captures touchListener and fakeEdit at this moment; changing them later does
        // not reach an existing header.
        categoryHeader = new ItemSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String orderType) {
                String most_popular = mContext.getResources().getString(R.string.most_popular);
                String most_recent = mContext.getResources().getString(R.string.most_recent);
                // The comparison is against localized display strings, so a label matching neither
                // leaves orderType unchanged but still triggers a reload.
                if (orderType.equals(most_popular)) {
                    TalkItemRecyclerAdapter.this.orderType = "P";
                } else if (orderType.equals(most_recent)){
                    TalkItemRecyclerAdapter.this.orderType = "N";
                }

                mActivityControllable.reloadByCondition(TalkItemRecyclerAdapter.this.orderType);
            }

            @Override
            public void keywordSearch(String keyword) {
                mSearchKeyword = keyword;
                mActivityControllable.searchKeyword(keyword);
            }

            @Override
            public void showKeyboard(EditText editText, TextView.OnEditorActionListener listener) {
                mActivityControllable.showKeyboard(editText, listener);
            }

            @Override
            public void hideKeyboard() {
                mActivityControllable.hideKeyboard();
            }
        };
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ItemSearchViewHolder viewHolder = (ItemSearchViewHolder) holder;
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.bindOrderType(this.orderType);

        // For example, totalCount 1234 with keyword "bag" binds "bag : 1,234 " followed by the
        // item_count string.
        String dspCnt = getDisplaycount(String.valueOf(totalCount));

        if(TextUtils.isEmpty(mSearchKeyword)) {
            viewHolder.bindData(dspCnt + " " + mContext.getResources().getString(R.string.item_count));
        }else{
            viewHolder.bindData(mSearchKeyword + " : " + dspCnt + " " + mContext.getResources().getString(R.string.item_count));
            viewHolder.setEditTextKeyword(mSearchKeyword);
        }

        // Makes the header stretch across every grid column instead of filling one cell.
        setFullSpanView(holder);
    }

    protected String getDisplaycount(String count) {

        // Stays 0 when parsing fails, so the header shows 0 instead of throwing.
        int countInt = 0;
        try {
            countInt = Integer.parseInt(count);
        } catch (Exception e) {
            // not a number: show 0
        }
        // Groups digits with the default locale's separator, e.g. 1234567 becomes "1,234,567" in
        // English.
        return String.format("%,d", countInt);
    }


    @Override
    public int getItemCount() {
        // An empty result still yields two rows, the menu and one empty cell, and getItemViewType
        // gives position 1 the empty type.
        if (this.datas == null || this.datas.size() == 0) {
            return 2;
        } else {
            return this.datas.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ScrollMenuHolder.VIEW_TYPE;
        } else if (this.datas != null && this.datas.size() != 0) {
            return TalkItemViewHolder.VIEW_TYPE;
        } else {
            return EmptyHolder.VIEW_TYPE;
        }
    }

    /**
     * Sets the value without notifying the adapter, so the caller must trigger a refresh itself.
     */
    public void setCategory(String category) {
        try {
            mCurrentCategory = category;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getInflatedView(ViewGroup parent, int layoutId) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    public void setFullSpanView(RecyclerView.ViewHolder holder) {
        // Full span only applies under StaggeredGridLayoutManager; the menu and header use it to
        // cover all columns.
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager
                .LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
        layoutParams.setFullSpan(true);
        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setControllable(ContentsControllable postControllable) {
        mActivityControllable = postControllable;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }


    public void bindData(QstyleTalkItemInfo qStyleItemInfo) {

        this.totalCount = qStyleItemInfo.getTotalCount();
        // Keeps the list object it is given instead of copying it, so later addData calls append
        // to that list.
        datas = qStyleItemInfo.getDatas();

        // The controllable is told to update decorations only after the refresh, and only if it
        // has been set.
        notifyDataSetChanged();

        if (mActivityControllable != null) {
            mActivityControllable.decorationViewUpdate();
        }
    }

    public void addData(QstyleTalkItemInfo qStyleItemInfo) {
        this.totalCount = qStyleItemInfo.getTotalCount();

        // When the list was empty, position 1 held the empty cell, so a range insert would
        // describe the change wrongly and a full refresh is used.
        boolean wasEmpty = this.datas.isEmpty();
        // Equals datas.size() + 1, which is the adapter position of the first appended item; with
        // 10 items and 5 new ones, positions 11 to 15 are inserted.
        int curSize = getItemCount();
        this.datas.addAll(qStyleItemInfo.getDatas());

        if (wasEmpty) {
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(curSize, qStyleItemInfo.getDatas().size());
        }
    }

    public void setFakeEditText(EditText fakeEdit) {
        // Only headers created after this call receive the field.
        this.fakeEdit =fakeEdit;
    }
}
