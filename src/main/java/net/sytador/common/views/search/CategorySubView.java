/*
 * Shows a grid of sub-category names for a search. The grid starts collapsed, with a toggle button
 * that appears only when there are more than ten entries. Data comes from one of two sources:
 * cached category contents, where loadGroupCategory picks one group and passes its categories to
 * sortCategoryResult, or a list of search result categories that are converted, optionally marked
 * as the current one and reordered. Both paths end in setList, which collapses the grid and fills
 * the single adapter. Tapping a visible name collapses the grid if it is open and asks the hosting
 * Searches activity to move down into that category.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategorySubView extends RelativeLayout implements View.OnClickListener {

    /**
     * Marker stored as the selected state of the category matching the current code. It is larger
     * than the position numbers given to other entries, so a descending sort puts it first, and
     * the adapter underlines it.
     */
    private final int CHECKED_STATE = 999;

    private ImageButton mExpanedBtn;
    private GridAdapterView mCategoryListView;

    private CategoryAdapter mAdapter;

    public CategorySubView(Context context) {
        super(context);
        init();
    }

    public CategorySubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sub_category, this, true);

        mExpanedBtn = (ImageButton) findViewById(R.id.category_expand_btn);
        mCategoryListView = (GridAdapterView) findViewById(R.id.category_list);

        mExpanedBtn.setOnClickListener(this);
    }

    /**
     * Also paints the inner grid so its background matches this view.
     */
    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        mCategoryListView.setBackgroundColor(color);
    }

    /**
     * Loads the contents named ContentsMainCategory3 asynchronously through ContentsManager. Any
     * exception thrown while starting the request is printed and swallowed, leaving the current
     * list untouched.
     */
    public void loadGroupCategory(final int cameFromType, final String groupNo) {
        try {
            String contentsName = "ContentsMainCategory3";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isResponseMainServerQueryStatusSuccess, int responseMainServerQueryStatusCode, ContentsLoadData target, T queriedObject) {
                    // When cameFromType is -1 and the group is "-99", the loaded data is ignored
                    // and the list stays as it was.
                    if (cameFromType == -1 && groupNo.equals("-99")) {
                        return;
                    }

                    target.getContentsDir();
                    ContentsMainCategoryDataList contentsDataList = (ContentsMainCategoryDataList) queriedObject;
                    // A group of "-1", a null result or an empty list also leave the list
                    // unchanged.
                    if (contentsDataList != null && contentsDataList.size() > 0 && !groupNo.equals("-1")) {

                        // find the group matching groupNo; falls back to the first group
                        int index = 0;
                        for (int i = 0; i < contentsDataList.size(); i++) {
                            int checkGroupNo;
                            if (!TextUtils.isEmpty(contentsDataList.get(i).getGrGdInfo())) {
                                checkGroupNo = Integer.parseInt(contentsDataList.get(i).getGrGdInfo());
                            } else {
                                checkGroupNo = contentsDataList.get(i).getGrNumber();
                            }
                            if (checkGroupNo == Integer.parseInt(groupNo)) {
                                index = i;
                                break;
                            }
                        }
                        sortCategoryResult(contentsDataList.get(index).getGdlcList());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each raw category into a result holding its code and a localized name from the
     * CategoryMultiLang cache, falling back to the raw name. Order is kept and no entry is marked
     * selected.
     */
    public void sortCategoryResult(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();
        for (ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            CategorySearchResult data = new CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));

            underCategoryList.add(data);
        }

        setList(underCategoryList);
    }

    /**
     * Builds the displayed list from search result categories. It keeps the first comma-separated
     * part of each code and copies the result count. Entries are numbered 0, 1, 2 in the order
     * they are added, except the one whose code equals gdscCode, which gets CHECKED_STATE.
     */
    public void sortCategoryResult(List<CategorySearchResult> categorySearchResult, String gdscCode) {
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();
        int i = 0;
        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();
            // Processing stops at the first entry whose code is empty or splits into exactly two
            // comma-separated parts; the entries after it are not shown.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()))
                break;

            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2)
                break;

            data.setCategoryCode(temp[0]);
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName()))
                return;

            // The name lookup uses the code as received, while data keeps only its first part.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());

            if (gdscCode.equals(data.getCategoryCode()))
                data.setSelectedState(CHECKED_STATE);
            else
                data.setSelectedState(i);

            underCategoryList.add(data);
            i++;
        }

        // A descending sort by selected state moves the checked entry first and reverses the rest.
        // With codes A, B, C and gdscCode B, the states are 0, 999, 2, so the order becomes B, C,
        // A. With an empty gdscCode the received order is kept.
        if (!TextUtils.isEmpty(gdscCode)) {
            Collections.sort(underCategoryList, new Comparator<CategorySearchResult>() {
                @Override
                public int compare(CategorySearchResult lhs, CategorySearchResult rhs) {
                    return lhs.getSelectedState() > rhs.getSelectedState() ? -1 : (lhs.getSelectedState() == rhs.getSelectedState() ? 0 : 1);
                }
            });
        }

        setList(underCategoryList);
    }

    /**
     * Collapses the grid first so a new list never appears expanded. The first call creates the
     * adapter around the given list and binds it to the grid. Later calls reuse that adapter,
     * clearing and refilling it, so the grid is bound only once.
     */
    public void setList(ArrayList<CategorySearchResult> list) {
        close();
        // For example, 11 entries show the toggle, while 10 entries, an empty list or a null list
        // hide it.
        setExpanedBtnVisibility(list != null && list.size() > 10);

        if (mAdapter == null) {
            mAdapter = new CategoryAdapter(getContext(), 0, list);
            mCategoryListView.setAdapter(mAdapter);
        } else {
            mAdapter.clear();
            mAdapter.addAll(list);
        }
    }

    public void setExpanedBtnVisibility(boolean isShow) {
        if (isShow) {
            mExpanedBtn.setVisibility(VISIBLE);
        } else {
            mExpanedBtn.setVisibility(GONE);
        }
    }

    /**
     * Chooses open or close from the grid's own expanded state, not from a separate flag.
     */
    @Override
    public void onClick(View v) {
        if (v == mExpanedBtn && mCategoryListView != null) {
            if (!mCategoryListView.isExpanded()) {
                open();
            } else {
                close();
            }
        }
    }

    /**
     * open and close keep the toggle icon in step with the grid: the close icon shows while the
     * grid is expanded, the open icon while it is collapsed.
     */
    public void open() {
        mExpanedBtn.setImageResource(R.drawable.comm_btn_category_close);
        mCategoryListView.setExpanded(true);
    }

    public void close() {
        mExpanedBtn.setImageResource(R.drawable.comm_btn_category_open);
        mCategoryListView.setExpanded(false);
    }

    private class CategoryAdapter extends ArrayAdapter<CategorySearchResult> {
        public CategoryAdapter(Context context, int textViewResourceId, ArrayList<CategorySearchResult> underCategoryList) {
            super(context, textViewResourceId, underCategoryList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Builds a new TextView for every position; convertView is never reused.
            final TextView text = new TextView(getContext());
            text.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.category_history_text_size));
            text.setTextColor(Color.parseColor("#646468"));
            // The text is bold while a touch is down and normal on any other touch action.
            // Returning false lets the usual click handling run.
            text.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        text.setTypeface(null, Typeface.BOLD);
                    } else {
                        text.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });
            text.setText(getItem(position).getCategoryName());
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only positions the grid reports as visible respond to a tap. The cast
                    // requires this view to sit in a Searches context.
                    if (mCategoryListView.isVisibleChild(position)) {
                        if (mCategoryListView.isExpanded()) {
                            close();
                        }
                        String categoryCode = getItem(position).getCategoryCode();
                        String categoryName = getItem(position).getCategoryName();
                        ((Searches) getContext()).moveDownCategory(categoryCode, categoryName);
                    }
                }
            });
            // Underlines only the entry marked as the current category.
            if (getItem(position).getSelectedState() == CHECKED_STATE) {
                text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            }
            return text;
        }
    }
}
