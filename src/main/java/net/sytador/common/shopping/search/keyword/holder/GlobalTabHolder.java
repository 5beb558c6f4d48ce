/*
 * Runs the header row of keyword search results: a horizontal strip of shipping-origin tabs, each
 * with a red result count, and a ship-to label that opens a drop-down list of nations. bindData
 * must run before the label is tapped, because it stores the nation list that the popup is lazily
 * built from on the first tap. A tab tap reports the tab's category name through
 * changeShippingNation, and a list tap reports the nation code through changeAvailableNation.
 * Gradient images at both ends are shown or hidden from the scroll position.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;

public class GlobalTabHolder extends RecyclerView.ViewHolder {

    HorizontalScrollView scrollView;
    LinearLayout tabLayout;
    ImageView leftImage;
    ImageView rightImage;
    TextView shippingNationText;
    RelativeLayout shippingLayout;
    /**
     * The popup is built lazily on the first tap of the ship-to label and is discarded by bindData
     * when a different nation list arrives.
     */
    PopupWindow nationListPopup;

    private List<CategorySearchResult> mAvailableNationList;

    /**
     * A running sum of the measured widths of the tabs added, compared with the screen width to
     * decide whether the end gradients can show at all.
     */
    private int addTabWidth = 0;
    private NationHashMap nationMap;

    public interface ButtonClickListener {
        void changeShippingNation(String nationCode);

        void changeAvailableNation(String nationCode);
    }

    ButtonClickListener mListener;

    public GlobalTabHolder(View itemView, ButtonClickListener listener) {
        super(itemView);

        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.tab_scroll_layout);
        tabLayout = (LinearLayout) itemView.findViewById(R.id.tab_inner_layout);
        leftImage = (ImageView) itemView.findViewById(R.id.gradation_left);
        rightImage = (ImageView) itemView.findViewById(R.id.gradation_right);

        shippingLayout = (RelativeLayout) itemView.findViewById(R.id.shipping_nation_layout);
        shippingNationText = (TextView) itemView.findViewById(R.id.shipping_nation_default_text);
        shippingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Building the popup here rather than in bindData means the label has been laid
                // out, so its real width and height size the popup.
                if (nationListPopup == null) {
                    setGlobalShippingList(mAvailableNationList);
                }
                // The up arrow marks the list as open; the popup's dismiss listener puts the down
                // arrow back.
                shippingNationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_search_shippingfrom_selectbox_arrow_t, 0);
                nationListPopup.showAsDropDown(shippingNationText, 0, -1);
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int x = scrollView.getScrollX();
                int totalWidth = tabLayout.getWidth();
                int scrollViewWidth = scrollView.getWidth();

                // Thresholds are in pixels: the left gradient hides within 70 px of the start and
                // the right one within 80 px of the end. For example, a 1000 px tab row in a 400
                // px scroll view has a maximum scroll of 600, so the right gradient hides once x
                // passes 520.
                if (x < 70) {
                    leftImage.setVisibility(View.GONE);
                } else {
                    leftImage.setVisibility(View.VISIBLE);
                }

                if (x > (totalWidth - scrollViewWidth) - 80) {
                    rightImage.setVisibility(View.GONE);
                } else {
                    rightImage.setVisibility(View.VISIBLE);
                }

                // Returning false leaves the touch to the scroll view, so this listener only reads
                // the scroll position as it was before the event is handled.
                return false;
            }
        });

        setButtonClickListener(listener);

        nationMap = NationHashMap.getInstance();
    }

    public void bindData(List<CategorySearchResult> shippingList, List<CategorySearchResult> availableNationList, String filterDelivery, String shipTo) {
        // The lists are compared by reference, so a new list object with the same content still
        // makes the next tap rebuild the popup.
        if (nationListPopup != null && availableNationList != mAvailableNationList) {
            nationListPopup.dismiss();
            nationListPopup = null;
        }
        mAvailableNationList = availableNationList;

        // tab
        tabLayout.removeAllViews();
        // Only nations with a positive result count get a tab. A null or empty list gives a single
        // ALL tab with an empty code and a zero count. A non-empty list whose counts are all zero
        // leaves the strip empty.
        if (shippingList != null && shippingList.size() > 0) {
            addTabWidth = 0;

            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            for (CategorySearchResult nation : shippingList) {
                if (nation != null && nation.getResultCount() > 0) {
                    addTabInfo(nation);
                }
            }
        } else {
            CategorySearchResult all = new CategorySearchResult();
            all.setCategoryCode("");
            all.setCategoryName("ALL");
            all.setResultCount(0);
            addTabInfo(all);
        }
        changeCurrentTabState(filterDelivery);

        // available shipping nation
        setCurrentAvailableNation(shipTo, availableNationList);

        // arrow visibility
        visibleArrow();
    }

    private void visibleArrow() {
        // If the tabs fit within the screen width, nothing can scroll, so both gradients hide. For
        // example, three 400 px tabs on a 1080 px screen total 1200 and go on to the checks below.
        if (addTabWidth <= itemView.getContext().getResources().getDisplayMetrics().widthPixels) {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        } else {
            if (scrollView.getScrollX() < 70) {
                leftImage.setVisibility(View.GONE);
            } else {
                leftImage.setVisibility(View.VISIBLE);
            }
            // Before layout these widths are 0, so the right gradient keeps the visibility it
            // already had.
            if (tabLayout.getWidth() != 0 && scrollView.getWidth() != 0) {
                if (scrollView.getScrollX() > (tabLayout.getWidth() - scrollView.getWidth()) - 80) {
                    rightImage.setVisibility(View.GONE);
                } else {
                    rightImage.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public void addTabInfo(CategorySearchResult nation) {
        // The display title comes from NationHashMap by code, falling back to the category name
        // when the map has no entry.
        String title = nationMap.get(nation.getCategoryCode());
        if (TextUtils.isEmpty(title)) {
            title = nation.getCategoryName();
        }

        int count = nation.getResultCount();

        final View layout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_keyword_sub_tab, null, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.rightMargin = AppUtils.dipToPx(itemView.getContext(), 3);
        layout.setLayoutParams(lp);
        layout.setMinimumWidth(AppUtils.dipToPx(itemView.getContext(), 100));
        TextView tabTitle = (TextView) layout.findViewById(R.id.tab_title);
        TextView tabCount = (TextView) layout.findViewById(R.id.tab_count);
        tabTitle.setText(title);
        // The count is grouped by the default locale, so 12345 becomes (12,345). The red span runs
        // from index 1 to length minus 1, so only the digits are red and the parentheses keep the
        // default color.
        String countString = String.format("(%,d)", count);
        SpannableStringBuilder spCount = new SpannableStringBuilder(countString);
        spCount.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 1, countString.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabCount.setText(spCount);
        // The tag holds the category name, not the code; both the click handler and
        // changeCurrentTabState match on it.
        layout.setTag(nation.getCategoryName());
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && v.getTag() != null) {
                    String nationName = (String) v.getTag();

                    mListener.changeShippingNation(nationName);
                    changeCurrentTabState(nationName);
                }
            }
        });

        // Measuring with 0, 0 asks for the natural size with no limits, since the tab is not laid
        // out yet; the right margin is not included in this width.
        layout.measure(0, 0);
        addTabWidth += layout.getMeasuredWidth();

        tabLayout.addView(layout);
    }

    public void changeCurrentTabState(String currentTab) {
        int scrollPosition = 0;
        boolean isSelectedTab = false;
        if (tabLayout.getChildCount() > 0) {
            if (TextUtils.isEmpty(currentTab)) {
                currentTab = "All";
            }

            for (int i = 0; i < tabLayout.getChildCount(); i++) {
                View child = tabLayout.getChildAt(i);

                String nation;
                if (child.getTag() != null) {
                    nation = (String) child.getTag();
                } else {
                    nation = "All";
                }

                // Any tag containing korea, in any case, is reduced to Korea, so a current tab
                // such as South Korea matches it through the contains check.
                if (nation.toLowerCase().contains("korea")) {
                    nation = "Korea";
                }
                // A tab matches on equality, or when the lowercased current tab contains the
                // lowercased tag, so "All" matches an ALL tab. Several tabs can match, and the
                // last match sets the scroll position.
                if (currentTab.equals(nation) || currentTab.toLowerCase().contains(nation.toLowerCase())) {
                    scrollPosition = child.getLeft();
                    child.setBackgroundResource(R.drawable.shopping_search_selecttab);
                    ((TextView) child.findViewById(R.id.tab_title)).setTypeface(null, Typeface.BOLD);
                    isSelectedTab = true;
                } else {
                    child.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                }
            }

            // When nothing matched, the first tab is styled as selected, while scrollPosition
            // stays 0.
            if (!isSelectedTab) {
                tabLayout.getChildAt(0).setBackgroundResource(R.drawable.shopping_search_selecttab);
                ((TextView) tabLayout.getChildAt(0).findViewById(R.id.tab_title)).setTypeface(null, Typeface.BOLD);
            }
        }

        // The selected tab's left edge is read now, and the scroll leaves 100 dp of earlier tabs
        // in view; a tab at 500 px on a density-3 screen scrolls to 200. Posting delays the scroll
        // until the view's message queue runs, and a target of zero or less is skipped.
        final int leftPos = scrollPosition - AppUtils.dipToPx(itemView.getContext(), 100);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (leftPos > 0) {
                    scrollView.smoothScrollTo(leftPos, 0);
                }
            }
        });
    }

    public void setCurrentAvailableNation(String shipTo, List<CategorySearchResult> availableNationList) {
        // Codes are compared ignoring case, and the first match sets the label, using the
        // NationHashMap title before the category name.
        if (availableNationList != null && availableNationList.size() > 0 && !TextUtils.isEmpty(shipTo)) {
            for (CategorySearchResult categorySearchResult : availableNationList) {
                if (shipTo.toLowerCase().equals(categorySearchResult.getCategoryCode().toLowerCase())) {
                    String nation = nationMap.get(categorySearchResult.getCategoryCode());
                    if (TextUtils.isEmpty(nation)) {
                        nation = categorySearchResult.getCategoryName();
                    }

                    shippingNationText.setText(nation);
                    return;
                }
            }
        }

        // With no match, no list or no shipTo, the label falls back to the map's All entry, or to
        // "All Nations" when the map has none.
        String allCode = "All Nations";
        if (!TextUtils.isEmpty(nationMap.get("All"))) {
            allCode = nationMap.get("All");
        }

        shippingNationText.setTag("All");
        shippingNationText.setText(allCode);
    }

    public void setGlobalShippingList(final List<CategorySearchResult> shippingList) {
        if (nationListPopup == null) {
            ListView listView = new ListView(itemView.getContext());
            listView.setAdapter(new NationAdapter(itemView.getContext(), 0, shippingList, shippingNationText));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (parent.getAdapter() != null && parent.getChildCount() > 0) {
                        CategorySearchResult selectedItem = (CategorySearchResult) parent.getAdapter().getItem(position);
                        if (mListener != null) {
                            String code = selectedItem.getCategoryCode();
                            // An empty code is reported to the listener as ALL, while the label's
                            // tag keeps the raw code.
                            if (TextUtils.isEmpty(code)) {
                                code = "ALL";
                            }
                            mListener.changeAvailableNation(code);
                        }

                        // Only visible rows are recolored, grey for all of them and then red for
                        // the tapped one, and each row must be a TextView for these casts.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            View child = parent.getChildAt(i);
                            ((TextView) child).setTextColor(Color.parseColor("#9497a3"));
                        }
                        ((TextView) view).setTextColor(Color.parseColor("#ff595f"));

                        nationListPopup.dismiss();
                        shippingNationText.setText(((TextView) view).getText());
                        shippingNationText.setTag(selectedItem.getCategoryCode());
                    }
                }
            });

            listView.setBackgroundResource(R.drawable.shopping_search_shippingfrom_selectbox_1);
            listView.setDivider(null);
            listView.setVerticalScrollBarEnabled(false);

            int childCount = 0;
            if (listView.getAdapter() != null) {
                childCount = listView.getAdapter().getCount();
            }

            // Each row is assumed to be as tall as the label. A 120 px label and 5 nations give
            // 600 px, capped at 190 dp, which is 570 px at density 3.
            int height = Math.min(shippingNationText.getHeight() * childCount, AppUtils.dipToPx(itemView.getContext(), 190));
            nationListPopup = new PopupWindow(listView, shippingNationText.getWidth(), height);
            // Because the popup is focusable and outside-touchable with a background drawable set,
            // a touch outside it closes it.
            nationListPopup.setTouchable(true);
            nationListPopup.setFocusable(true);
            nationListPopup.setOutsideTouchable(true);
            nationListPopup.setBackgroundDrawable(new BitmapDrawable());
            nationListPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    shippingNationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_search_shippingfrom_selectbox_arrow_b, 0);
                }
            });
        }
    }
}
