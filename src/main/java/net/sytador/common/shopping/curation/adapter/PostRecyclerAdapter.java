/*
 * Feeds a staggered grid of posts. Position 0 is always a full-width category menu; after it comes
 * one row per post, or a single empty placeholder when there are none. Every position after 0 sits
 * under a sticky search-and-sort header that shows the total count and the current keyword. Taps
 * in the menu, the header and the post items are passed on to mActivityControllable, which
 * setPostControllable must set first. bindData replaces the posts, addData appends a further page,
 * and needToLoadMore compares the reported total with the number loaded so far. mCurrentCategory,
 * orderType and mSearchKeyword are shared by the header binding and the callbacks.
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
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.fragment.PostFragment;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.PostItemViewHolder;
import net.sytador.common.shopping.curation.holder.PostSearchViewHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.shopping.curation.view.PostSubMenuView;
import net.sytador.common.utils.QMathUtils;

public class PostRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Must stay a numeric string, because getHeaderId runs it through Integer.parseInt, which
     * throws on anything else.
     */
    private String mCurrentCategory = "0";

    private ArrayList<QstyleSearchPostInfo.QstyleSearchPost> datas = new ArrayList<>();

    private int totlaCount = 0;
    /**
     * Starts as "P"; sortList only ever switches it to "L" or "N".
     */
    private String orderType = "P";

    private String mSearchKeyword = "";

    private ContentsControllable mActivityControllable;
    private PostSearchViewHolder categoryHeader;

    private StickyRecyclerHeadersTouchListener touchListener;

    public PostRecyclerAdapter(Context context) {
        mContext = context;
    }

    public void startWebPage(String url) {
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == ScrollMenuHolder.VIEW_TYPE) {
            PostSubMenuView view = new PostSubMenuView(mContext);

            // The category given here is only the starting value; onBindViewHolder binds the
            // current category again each time.
            view.setCategory(mCurrentCategory);

            view.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String category) {
                    // The keyword is cleared before the category changes so the header no longer
                    // shows the old search. Taps are ignored while no controllable is set.
                    if (mActivityControllable != null) {
                        mSearchKeyword = "";
                        mCurrentCategory = category;
                        mActivityControllable.changeCategory(QMathUtils.parseInt(category));
                        mActivityControllable.hideKeyboard();
                    }
                }
            });

            holder = new ScrollMenuHolder(view);
        } else if (viewType == PostItemViewHolder.VIEW_TYPE) {
            holder = new PostItemViewHolder(new PostItemView(mContext) {
                @Override
                public void requestAPIForRecommend(int pos, boolean isRecomm, String Qid, String postNo) {
                    if (mActivityControllable != null) {
                        mActivityControllable.requestSetShoppingBoardListRecommendCnt(pos, isRecomm, Qid, postNo);
                    }
                }

                @Override
                public void next(String url) {
                    startWebPage(url);
                }
            });
        } else {
            holder = new EmptyHolder(new View(mContext));
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == ScrollMenuHolder.VIEW_TYPE) {
            ScrollMenuHolder viewHolder = (ScrollMenuHolder) holder;

            viewHolder.bindData(mCurrentCategory);

            setFullSpanView(holder);
        } else if (holder.getItemViewType() == PostItemViewHolder.VIEW_TYPE) {
            // Adapter positions are one ahead of data indexes because of the menu row, so position
            // 1 maps to datas[0].
            QstyleSearchPostInfo.QstyleSearchPost item = datas.get(position - 1);

            PostItemViewHolder viewHolder = (PostItemViewHolder) holder;
            viewHolder.bindData(position - 1, item);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // With no posts the count is 2, the menu plus the empty placeholder; with 3 posts it is 4.
        return (datas == null || datas.size() == 0) ? 2 : datas.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ScrollMenuHolder.VIEW_TYPE;
        } else {
            // onBindViewHolder binds nothing for the empty type, so the placeholder stays a blank
            // View.
            return (datas == null || datas.size() == 0) ? EmptyHolder.VIEW_TYPE : PostItemViewHolder.VIEW_TYPE;
        }
    }

    private View getInflatedView(ViewGroup parent, int resID) {
        View v = LayoutInflater.from(mContext).inflate(resID, parent, false);

        return v;
    }

    /**
     * Full span stretches the row across every column of the staggered grid instead of filling one
     * cell.
     */
    public void setFullSpanView(RecyclerView.ViewHolder holder) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);

        layoutParams.setFullSpan(true);

        holder.itemView.setLayoutParams(layoutParams);
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    // sticky header
    @Override
    public long getHeaderId(int position) {
        // Position 0 gets -1, and every other position shares one id built from the category, so
        // all post rows sit under one header whose id changes only with the category.
        return position > 0 ? Integer.parseInt(mCurrentCategory) : -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        // These callbacks use mActivityControllable without a null check, so setPostControllable
        // must be called before the header reacts to any input.
        categoryHeader = new PostSearchViewHolder(mContext, getInflatedView(parent, R.layout.view_theme_filter), touchListener) {

            @Override
            public void sortList(String sortHex) {
                // The choice is matched against localized label strings. Any other label leaves
                // orderType as it was, but the list is still reloaded.
                if (sortHex.equals(mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "L";
                } else if (sortHex.equals(mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "N";
                }

                mActivityControllable.reloadByCondition(orderType);
            }

            @Override
            public void keywordSearch(String keyword) {
                mSearchKeyword = keyword;
                mActivityControllable.searchKeyword(keyword);
            }

            @Override
            public void showKeyboard(EditText fakeEditText, TextView.OnEditorActionListener listener) {
                mActivityControllable.showKeyboard(fakeEditText, listener);
            }

            @Override
            public void hideKeyboard() {
                mActivityControllable.hideKeyboard();
            }
        };

        // fakeEdit must be set through setFakeEditText before the first header is created, or the
        // header receives null.
        categoryHeader.setFakeEditText(fakeEdit);

        return categoryHeader;
    }

    /**
     * Any parse failure falls back to 0, and the result uses the default locale's grouping, so
     * "1234567" becomes "1,234,567" in an English locale.
     */
    protected String getDisplaycount(String cnt) {
        // 문자열로 숫자가 들어올때 예외처리
        int count = 0;
        try {
            count = Integer.parseInt(cnt);
        } catch (Exception e) {
        }

        return String.format("%,d", count);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostSearchViewHolder viewHolder = (PostSearchViewHolder) holder;

        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.bindOrderType(orderType);

        String dspCnt = getDisplaycount(String.valueOf(totlaCount));

        // With no keyword the header reads "count label"; with a keyword it reads "keyword : count
        // label" and the search box is filled again.
        if (TextUtils.isEmpty(mSearchKeyword)) {
            viewHolder.bindData(dspCnt + " " + mContext.getResources().getString(R.string.post_count));
        } else {
            viewHolder.bindData(mSearchKeyword + " : " + dspCnt + " " + mContext.getResources().getString(R.string.post_count));
            viewHolder.setEditTextKeyword(mSearchKeyword);
        }

        setFullSpanView(holder);
    }

    public void bindData(QstyleSearchPostInfo data) {
        // The total is updated even when the response has no post list, which changes what
        // needToLoadMore returns.
        totlaCount = data.getTotalCount();

        if (data.getDatas() != null) {
            // The response's list is used directly, so addData later appends into that same list.
            datas = data.getDatas();

            notifyDataSetChanged();

            if (mActivityControllable != null) {
                mActivityControllable.decorationViewUpdate();
            }
        }
    }

    public void addData(QstyleSearchPostInfo data) {
        totlaCount = data.getTotalCount();

        if (data.getDatas() != null) {
            // When the list was empty, position 1 held the placeholder row, so a range insert
            // would not match; a full refresh swaps the placeholder for real rows.
            boolean wasEmpty = datas.size() == 0;
            // Before appending, getItemCount is datas.size() + 1, which is the adapter position of
            // the first new post. For example, with 10 posts and 3 added, this gives
            // notifyItemRangeInserted(11, 3).
            int start = getItemCount();
            int addedCount = data.getDatas().size();

            datas.addAll(data.getDatas());

            if (wasEmpty) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(start, addedCount);
            }
        }
    }

    public void setPostControllable(PostFragment postControllable) {
        mActivityControllable = postControllable;
    }

    private EditText fakeEdit;

    public void setFakeEditText(EditText edit) {
        fakeEdit = edit;
    }

    /**
     * position is a data index, the adapter position minus one, as passed to
     * PostItemViewHolder.bindData.
     */
    public void editDataValueForRecomm(int position, int recommendCount, boolean isRecomm) {
        datas.get(position).setRecommCnt(recommendCount, isRecomm);

        notifyDataSetChanged();
    }

    /**
     * This stays true while the reported total is above the number loaded: a total of 50 with 20
     * loaded gives true.
     */
    public boolean needToLoadMore() {
        if (totlaCount > datas.size()) {
            return true;
        }

        return false;
    }
}
