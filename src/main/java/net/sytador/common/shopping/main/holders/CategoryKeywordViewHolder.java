/*
 * Shows a category toggle button and a keyword area that cycles through the first ten hot
 * keywords, one every three seconds. A Handler drives the cycle: each message's what value is the
 * index to show, and each tick schedules the next index. Attach and detach listeners stop the
 * cycle and resume it from the saved index. Tapping the keyword area or the category button flips
 * its expanded flag, swaps the arrow, hides the other control and then calls the matching abstract
 * hook that subclasses supply.
 */
package net.sytador.common.shopping.main.holders;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.DataBindable;

public abstract class CategoryKeywordViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList.HotPopularKeyword> {

    public static int VIEW_TYPE = 2;

    private View mMainView;
    private RelativeLayout keywordLayout;
    private Button btnCategory;
    private Button btnKeyword;
    private ImageView keywordDrawable;

    /**
     * These flags record the current expanded state; only the *Setting methods change them, and
     * the click handlers branch on them.
     */
    private boolean categoryWide = false;
    private boolean keywordWide = false;

    private Handler mKeywordHandler;
    /**
     * Holds the index of the keyword shown last, so the cycle can resume from it after the view is
     * reattached.
     */
    private int rank;

    private ArrayList<ShoppingHomeDataList.KeywordData> mHotList;
    private ShoppingHomeDataList.HotPopularKeyword mKeywordData;

    public CategoryKeywordViewHolder(View itemView) {
        super(itemView);
        mMainView = itemView;
        btnKeyword = (Button) findViewById(R.id.btn_keyword);
        btnCategory = (Button) findViewById(R.id.btn_category);
        keywordLayout = (RelativeLayout) findViewById(R.id.keyword_layout);
        keywordDrawable = (ImageView) findViewById(R.id.keyword_wide);

        mMainView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMainView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (mKeywordHandler != null) {
                    // Pending messages are cleared first so a reattach cannot start a second cycle
                    // beside an old one; the cycle then resumes at once from the saved rank.
                    mKeywordHandler.removeCallbacksAndMessages(null);
                    mKeywordHandler.sendEmptyMessage(rank);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (mKeywordHandler != null)
                    mKeywordHandler.removeCallbacksAndMessages(null);
            }
        });

        btnKeyword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = btnKeyword.getText().toString();
                // An empty keyword, as before the first tick sets any text, opens nothing.
                if (!TextUtils.isEmpty(keyword)) {
                    startSearchActivity(keyword);
                }
            }
        });

        keywordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!keywordWide) {
                    // The setting call runs first so the flag and arrow are already updated when
                    // the subclass hook runs.
                    keywordExpendSetting();
                    expendKeyword();
                } else {
                    keywordCloseSetting();
                    closeKeyword();
                }
            }
        });

        btnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!categoryWide) {
                    categoryExpendSetting();
                    expendCategory();
                } else {
                    categoryCloseSetting();
                    closeCategory();
                }
            }
        });
    }

    public abstract void expendCategory();

    public abstract void closeCategory();

    public abstract void expendKeyword();

    public abstract void closeKeyword();

    public abstract void expendKeywordSet(String keyword);

    /**
     * Expanding the category hides the keyword area, and closing shows it again. Both redraw the
     * category icon on the left and the up or down arrow on the right.
     */
    public void categoryExpendSetting() {
        keywordLayout.setVisibility(View.GONE);
        Drawable dr = getContext().getResources().getDrawable(R.drawable.ma_img_arrow_up);

        btnCategory.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_category_30), null, dr, null);
        btnCategory.requestLayout();

        this.categoryWide = true;
    }

    public void categoryCloseSetting() {
        keywordLayout.setVisibility(View.VISIBLE);

        Drawable dr = getContext().getResources().getDrawable(R.drawable.ma_img_arrow_down);

        btnCategory.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.icon_category_30), null, dr, null);
        btnCategory.requestLayout();

        this.categoryWide = false;
    }

    /**
     * Expanding the keywords hides the category button, and keywordCloseSetting shows it again.
     */
    public void keywordExpendSetting() {
        btnCategory.setVisibility(View.GONE);
        keywordDrawable.setImageResource(R.drawable.ma_img_arrow_up);
        keywordLayout.requestLayout();
        this.keywordWide = true;
    }

    public void keywordCloseSetting() {
        btnCategory.setVisibility(View.VISIBLE);
        keywordDrawable.setImageResource(R.drawable.ma_img_arrow_down);
        keywordLayout.requestLayout();
        this.keywordWide = false;
    }

    /**
     * The keyword goes to the search screen as the "keyword" extra.
     */
    private void startSearchActivity(String keyword) {
        Intent keywordSearchIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordSearchIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordSearchIntent);
    }

    @Override
    public void bindData(ShoppingHomeDataList.HotPopularKeyword data) {
        // Comparison is by reference, so binding the same object again does nothing; a different
        // object replaces the data even if it holds the same keywords.
        if (data != null && mKeywordData != data) {
            mKeywordData = data;
            // The cycle starts only when the popular list is non-empty, yet the keywords it shows
            // come from the hot list.
            if (mKeywordData.getPopularKeywordList() != null && mKeywordData.getPopularKeywordList().size() > 0) {
                mHotList = mKeywordData.getHotKeywordList();
                // The handler is made only once. Later binds just replace mHotList, which the
                // running cycle reads on its next tick.
                if (mKeywordHandler == null) {
                    mKeywordHandler = new Handler() {
                        @Override
                        public void handleMessage(final Message msg) {
                            ((Activity) getContext()).runOnUiThread(new Runnable() {
                                public void run() {
                                    rank = msg.what;

                                    if (mHotList != null && mHotList.size() > 0) {
                                        int mListSize = -1;

                                        // At most the first ten keywords take part. With 14
                                        // keywords the size is 10, and after index 9 the next
                                        // index is (9+1)%10=0.
                                        if (mHotList.size() <= 10) {
                                            mListSize = mHotList.size();
                                        } else
                                            mListSize = 10;

                                        // A saved rank can exceed a newer, shorter list; the text
                                        // is then left as is, but the modulo below brings the next
                                        // index back in range. For example, rank 7 with 5 keywords
                                        // schedules 8%5=3.
                                        if (mListSize > rank) {
                                            if (btnKeyword != null) {
                                                btnKeyword.setText(mHotList.get(rank).getKeyword());
                                                expendKeywordSet(btnKeyword.getText().toString());
                                            }
                                        }

                                        // Each tick schedules exactly one next tick, 3000 ms
                                        // later, and that is what keeps the cycle running.
                                        if (mKeywordHandler != null)
                                            mKeywordHandler.sendEmptyMessageDelayed((rank + 1) % mListSize, 3000);

                                    }
                                }

                            });
                        }
                    };
                    // The first keyword is shown at once, starting at index 0.
                    mKeywordHandler.sendEmptyMessage(0);
                }
            }
        }
    }

    public String getBtnKeyword() {
        return btnKeyword.getText().toString();
    }
}
