/*
 * Shows a horizontal, scrollable strip of category icons and keeps one highlighted for the current
 * category. bindData builds an IconView per category on an AsyncTask, then swaps them into the
 * strip, each tagged with its category action. Tapping an icon calls the abstract changeCTG and
 * restyles the strip. Selecting also scrolls the strip so the chosen icon sits near the left, and
 * a scroll listener shows or hides the left and right edge gradations as the strip moves.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.IconView;

public abstract class CTGViewHolder extends MainBaseRecyclerViewAdapter {
    private LinearLayout mCategoryLayout;
    private HorizontalScrollView categoryScrollView;
    private ImageView mGradationLeft;
    private ImageView mGradationRight;
    private View mUnderLine;

    public CTGViewHolder(View itemView) {
        super(itemView);

        categoryScrollView = (HorizontalScrollView) itemView.findViewById(R.id.category_btn_scroll_layout);
        mCategoryLayout = (LinearLayout) itemView.findViewById(R.id.category_btn_layout);
        mGradationLeft = (ImageView) itemView.findViewById(R.id.gradation_left);
        mGradationRight = (ImageView) itemView.findViewById(R.id.gradation_right);
        mUnderLine = itemView.findViewById(R.id.underline);

        mUnderLine.setBackgroundColor(Color.parseColor("#e8e8e8"));

        categoryScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // The left gradation is hidden while scrollX is under 70 px, and the right one
                // once within 80 px of the end; for a 1000 px strip in a 400 px view, the right
                // one hides past x = 520.
                int x = categoryScrollView.getScrollX();
                int totalWidth = mCategoryLayout.getWidth();
                int scrollViewWidth = categoryScrollView.getWidth();

                if (x < 70) {
                    mGradationLeft.setVisibility(View.GONE);
                } else {
                    mGradationLeft.setVisibility(View.VISIBLE);
                }

                if (x > (totalWidth - scrollViewWidth - 80)) {
                    mGradationRight.setVisibility(View.GONE);
                } else {
                    mGradationRight.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    public void bindData(List<DataList.DataItem> parsingDataList, String currentCtg, String localFilePath) {
        // A null or empty list keeps the current icons, but the selection below still runs.
        if (parsingDataList != null && parsingDataList.size() > 0) {
            makeIconList(parsingDataList, localFilePath, currentCtg);
        }

        // This runs before the task below adds the new icons, so it restyles the icons already in
        // the strip; new icons get their first selection state in getCategoryIcon.
        changeSelectedState(currentCtg);
    }

    private void makeIconList(final List<DataList.DataItem> parsingDataList, final String localFilePath, final String currentCtg) {
        // Icons are built in doInBackground and attached only in onPostExecute, which removes the
        // old icons first, so each bind replaces the whole strip.
        AsyncTask<Void, Void, ArrayList<IconView>> iconTask = new AsyncTask<Void, Void, ArrayList<IconView>>() {
            @Override
            protected ArrayList<IconView> doInBackground(Void... params) {
                ArrayList<IconView> iconList = new ArrayList<IconView>();

                for (int i = 0; i < parsingDataList.size(); i++) {
                    iconList.add(getCategoryIcon(parsingDataList.get(i), localFilePath, currentCtg));
                }

                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<IconView> iconList) {
                mCategoryLayout.removeAllViews();

                for (IconView icon : iconList) {
                    mCategoryLayout.addView(icon);
                }
            }

        };

        iconTask.execute();
    }

    private IconView getCategoryIcon(final DataList.DataItem item, final String localFilePath, final String currentCtg) {
        // Each icon is 65 dp wide and 82 dp tall, and its image is a centered square sized by
        // category_btn_width.
        int width = AppUtils.dipToPx(getContext(), 65);
        IconView categoryIcon = new IconView(getContext());
        if (item.getIconImage() != null) {
            categoryIcon.setIconImage(localFilePath, item.getIconImage(), item.getIconImage2(), item.getIconImage2());
        }
        // The action tag is the key matched in changeSelectedState and the value passed to
        // changeCTG.
        categoryIcon.setTag(item.getAction());
        categoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Icons whose action is null carry no tag and ignore taps.
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String ctg = (String) v.getTag();
                    changeCTG(ctg);
                    changeSelectedState(ctg);
                }
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, AppUtils.dipToPx(getContext(), 82));
        categoryIcon.setLayoutParams(params);
        categoryIcon.setGravity(Gravity.CENTER_VERTICAL);

        // 이미지 뷰 Params
        RelativeLayout.LayoutParams rlImage = new RelativeLayout.LayoutParams(
                getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width));
        rlImage.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        categoryIcon.getmIcon().setLayoutParams(rlImage);

        // Without both a sequence number and a title, no title is set on the icon here.
        if (!TextUtils.isEmpty(item.getSeqNo()) && !TextUtils.isEmpty(item.getTitle())) {
            categoryIcon.setMultiTitle("DealCTGMultiLang", item.getSeqNo(), item.getTitle());    //[멀티랭기지]카테고리 타이틀
        }

        // 타이틀 텍스트 뷰 Params
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the title below the sibling with id shopping_home_group_icon, at the full icon
        // width.
        p.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon);

        categoryIcon.getmTitle().setLayoutParams(p);
        categoryIcon.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getContext().getResources().getDimensionPixelOffset(R.dimen.bestseller_category_text_size));
        categoryIcon.getmTitle().setTextColor(getContext().getResources().getColor(R.color.bestseller_category_text_color));
        categoryIcon.getmTitle().setMaxLines(1);
        categoryIcon.setRootPadding();
        // INVISIBLE rather than GONE keeps the line's space in the layout.
        categoryIcon.getmSelectedLine().setVisibility(View.INVISIBLE);

        //첫 설정 : SelectState
        if (currentCtg.equals(item.getAction())) {
            categoryIcon.getmIcon().setSelected(true);
            categoryIcon.getmTitle().setSelected(true);
            categoryIcon.getmTitle().setTypeface(null, Typeface.BOLD);
        }
        return categoryIcon;
    }

    public abstract void changeCTG(String ctg);

     // 선택시, Title의 Bold와 Style설정
    private void changeSelectedState(final String ctg) {
        // Any exception, such as a child that is not an IconView, is printed and the strip keeps
        // whatever styling was already applied.
        try {
            int childCount = mCategoryLayout.getChildCount();
            int pos = 0;

            for (int i = 0; i < childCount; i++) {
                IconView child = (IconView) mCategoryLayout.getChildAt(i);

                if (ctg.equals((child).getTag())) {
                    child.getmIcon().setSelected(true);
                    child.getmTitle().setSelected(true);
                    child.getmTitle().setTypeface(null, Typeface.BOLD);
                    // 스크롤이 선택한 앞으로 오게하기 위해
                    pos = child.getLeft() - child.getWidth();
                } else {
                    // Unselected icons also get a white background and the default typeface.
                    child.setBackgroundColor(Color.WHITE);
                    child.getmIcon().setSelected(false);
                    TextView categoryText = child.getmTitle();
                    categoryText.setSelected(false);
                    categoryText.setTypeface(Typeface.DEFAULT);
                }
            }

            // For an icon at left 390 px and 130 px wide, pos is 260, one icon width before it;
            // with no match pos stays 0 and the strip scrolls back to the start.
            final int pos2 = pos;

            // Posting queues the scroll on the scroll view, so it runs after the current pass
            // instead of immediately.
            categoryScrollView.post(new Runnable() {
                @Override
                public void run() {
                    categoryScrollView.smoothScrollTo(pos2, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUnderLineGone() {
        mUnderLine.setVisibility(View.GONE);
    }

    public void setGroupBuyUnderLine() {
        // Switches the underline to a different gray and makes it visible again, even after
        // setUnderLineGone.
        mUnderLine.setBackgroundColor(Color.parseColor("#e0e0df"));
        mUnderLine.setVisibility(View.VISIBLE);
    }
}
