/*
 * Renders a search-result header row with an all-items tab, domestic and global tabs, and a
 * ship-from nation selector, and reports user choices through ButtonClickListener. The bindData
 * overloads fill tab titles and counts via setTabInfo and pick the highlighted tab via
 * setCurrentTabState. The full overload also shows the domestic and global tabs only when both
 * counts are positive, and labels the selector via setCurrentShippingNation. Clicking the selector
 * lazily builds a dropdown PopupWindow from the last bound nation list. That popup stays cached in
 * nationListPopup until bindData receives a different list.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;

public class TabHolder extends ViewHolder implements View.OnClickListener {
    /**
     * Receives tab and nation choices; when null, onClick ignores every click, including clicks on
     * the nation selector.
     */
    ButtonClickListener mListener;

    /**
     * Built on the first selector click and reused afterwards; bindData discards it when the
     * nation list changes.
     */
    PopupWindow nationListPopup;
    LinearLayout tabAllLayout;
    LinearLayout tabDomesticLayout;
    LinearLayout tabGlobalLayout;
    RelativeLayout shippingLayout;
    TextView shippingNationText;

    /**
     * List last passed to bindData, compared by reference to decide whether the cached popup is
     * stale.
     */
    private List<CategorySearchResult> mShippingNationList;
    private NationHashMap nationMap;

    /**
     * Tab flags are passed both to the listener's onChangeTab and to setCurrentTabState as switch
     * case labels, so each must stay a distinct compile-time constant.
     */
    private final String FLAG_TAP_ALL = "";
    private final String FLAG_TAB_DOMESTIC = "N";
    private final String FLAG_TAB_GLOBAL = "Y";
    private String currentTab;

    public TabHolder(View itemView, ButtonClickListener listener) {
        super(itemView);

        tabAllLayout = itemView.findViewById(R.id.tab_all);
        tabDomesticLayout = itemView.findViewById(R.id.tab_domestic);
        tabGlobalLayout = itemView.findViewById(R.id.tab_global);
        shippingLayout = itemView.findViewById(R.id.shipping_nation_layout);
        shippingNationText = itemView.findViewById(R.id.shipping_nation_default_text);

        tabAllLayout.setOnClickListener(this);
        tabDomesticLayout.setOnClickListener(this);
        tabGlobalLayout.setOnClickListener(this);
        shippingLayout.setOnClickListener(this);

        setButtonClickListener(listener);
        // Shared lookup from category codes, and from the key "All", to the text shown in the
        // selector.
        nationMap = NationHashMap.getInstance();
    }

    public void bindData(SearchResultDataList.PageInfo pageInfo, List<CategorySearchResult> list, String globalYn, String filterDelivery) {
        // The cached popup's adapter holds the old list, so a different list (by reference, not
        // content) closes and drops it; the next selector click rebuilds it.
        if (nationListPopup != null && list != mShippingNationList) {
            nationListPopup.dismiss();
            nationListPopup = null;
        }
        mShippingNationList = list;

        setTabInfo(tabAllLayout, itemView.getContext().getString(R.string.search_all_items), pageInfo.getAllItemCount());
        // Domestic and global tabs are shown only when both kinds of items exist; otherwise they
        // become INVISIBLE, keeping their layout space, and the all tab is highlighted.
        if (pageInfo.getGlobalItemCount() > 0 && pageInfo.getDomesticItemCount() > 0) {
            tabDomesticLayout.setVisibility(View.VISIBLE);
            tabGlobalLayout.setVisibility(View.VISIBLE);

            // The domestic tab's title depends on the running app's package name; when none
            // matches, the title text is left as it was.
            if (itemView.getContext().getPackageName().equals("net.sytador.shopping.sg")) {
                setTabInfo(tabDomesticLayout, "Qoo10.sg", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("net.sytador.shopping.id")) {
                setTabInfo(tabDomesticLayout, "Qoo10.id", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("net.sytador.shopping.my")) {
                setTabInfo(tabDomesticLayout, "Qoo10.my", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("com.m18.mobile.android")) {
                setTabInfo(tabDomesticLayout, "Qoo10.m18", pageInfo.getDomesticItemCount());
            } else if (itemView.getContext().getPackageName().equals("net.sytador.shopping.jp")) {
                setTabInfo(tabDomesticLayout, "Qoo10.jp", pageInfo.getDomesticItemCount());
            }
            setTabInfo(tabGlobalLayout, "Qoo10.com", pageInfo.getGlobalItemCount());

            setCurrentShippingNation(filterDelivery, mShippingNationList);
            setCurrentTabState(globalYn);
        } else {
            tabDomesticLayout.setVisibility(View.INVISIBLE);
            tabGlobalLayout.setVisibility(View.INVISIBLE);

            setCurrentTabState("");
        }
    }

    /**
     * Binding for results with no domestic/global split: only the total appears, on the all tab.
     */
    public void bindData(int totalSize) {
        setTabInfo(tabAllLayout, itemView.getContext().getString(R.string.search_all_items), totalSize);
        tabDomesticLayout.setVisibility(View.INVISIBLE);
        tabGlobalLayout.setVisibility(View.INVISIBLE);

        setCurrentTabState("");
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            if (v == tabAllLayout) {
                mListener.onChangeTab(FLAG_TAP_ALL);
                setCurrentTabState("");
            } else if (v == tabDomesticLayout) {
                mListener.onChangeTab(FLAG_TAB_DOMESTIC);
                setCurrentTabState(FLAG_TAB_DOMESTIC);
            } else if (v == tabGlobalLayout) {
                mListener.onChangeTab(FLAG_TAB_GLOBAL);
                setCurrentTabState(FLAG_TAB_GLOBAL);
            } else if (v == shippingLayout) {
                // The popup is built here rather than in bindData, so the text view has already
                // been laid out and its width and height can size the popup.
                if (nationListPopup == null) {
                    setGlobalShippingList(mShippingNationList);
                }
                // Swaps the selector's arrow drawable while the list is open; the dismiss listener
                // set in setGlobalShippingList switches it back.
                shippingNationText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_search_shippingfrom_selectbox_arrow_t, 0);
                nationListPopup.showAsDropDown(shippingNationText, 0, -1);
            }
        }
    }

    /**
     * Highlights one tab and shows the nation selector only for the global tab. globalYN must be
     * non-null, because a switch on a null String throws NullPointerException. A value matching no
     * flag leaves every background as it was. In the all case, the other two tabs are reset only
     * while the global tab is visible.
     */
    public void setCurrentTabState(String globalYN) {
        currentTab = globalYN;

        switch (currentTab) {
            case FLAG_TAP_ALL:
                tabAllLayout.setBackgroundResource(R.drawable.shopping_search_selecttab);
                if (tabGlobalLayout.getVisibility() == View.VISIBLE) {
                    tabDomesticLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                    tabGlobalLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                    shippingLayout.setVisibility(View.GONE);
                }
                break;
            case FLAG_TAB_DOMESTIC:
                tabAllLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                tabDomesticLayout.setBackgroundResource(R.drawable.shopping_search_selecttab);
                tabGlobalLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                shippingLayout.setVisibility(View.GONE);
                break;
            case FLAG_TAB_GLOBAL:
                tabAllLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                tabDomesticLayout.setBackgroundResource(R.drawable.bg_search_tab_deselect);
                tabGlobalLayout.setBackgroundResource(R.drawable.shopping_search_selecttab);
                shippingLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Labels the selector with the first list entry whose name appears in filterDelivery, ignoring
     * case, using nationMap's text for that entry's code. With a null or empty list or filter, or
     * with no match, it falls back to nationMap's "All" text or a fixed default label, and tags
     * the text view with "All".
     */
    public void setCurrentShippingNation(String filterDelivery, List<CategorySearchResult> list) {
        if (list != null && list.size() > 0 && !TextUtils.isEmpty(filterDelivery)) {
            for (CategorySearchResult item : list) {
                String nation = item.getCategoryName().toLowerCase();
                // Any name containing korea is shortened to that word. For example, a category
                // named "South Korea" then matches a filter of "Korea", which lowercases to
                // "korea".
                if (nation.contains("korea")) {
                    nation = "korea";
                }
                if (filterDelivery.toLowerCase().contains(nation)) {
                    shippingNationText.setText(nationMap.get(item.getCategoryCode()));
                    return;
                }
            }
        }

        String text;
        if (!TextUtils.isEmpty(nationMap.get("All"))) {
            text = nationMap.get("All");
        } else {
            text = "All Nations";
        }
        shippingNationText.setTag("All");
        shippingNationText.setText(text);
    }

    public void setTabInfo(LinearLayout layout, String title, int count) {
        TextView tabTitle = layout.findViewById(R.id.tab_title);
        TextView tabCount = layout.findViewById(R.id.tab_count);

        tabTitle.setText(title);

        // Formats with grouping separators in the default locale, e.g. 12345 gives "(12,345)"
        // where commas group digits.
        String countString = String.format("(%,d)", count);

        SpannableStringBuilder spCount = new SpannableStringBuilder(countString);
        // The span runs from index 1 to length-1, so only the number is colored and both
        // parentheses keep the default color.
        spCount.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 1,
                countString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tabCount.setText(spCount);
    }

    /**
     * Builds the dropdown once; later calls do nothing while a popup exists, so a new list takes
     * effect only after bindData clears nationListPopup.
     */
    public void setGlobalShippingList(List<CategorySearchResult> shippingList) {
        if (nationListPopup == null) {
            ListView listView = new ListView(itemView.getContext());
            listView.setAdapter(new NationAdapter(itemView.getContext(), 0, shippingList, shippingNationText));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Rows from NationAdapter are cast to TextView here and below, so they must be
                    // TextView instances or the casts throw ClassCastException.
                    if (parent.getAdapter() != null && parent.getChildCount() > 0) {
                        CategorySearchResult selectedItem = (CategorySearchResult) parent.getAdapter().getItem(position);
                        if (mListener != null) {
                            mListener.changeShippingNation(selectedItem.getCategoryName());
                        }
                        // Every visible row is reset to the normal color, then the clicked row
                        // gets the highlight color, so exactly one visible row stands out.
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            View child = parent.getChildAt(i);
                            ((TextView) child).setTextColor(Color.parseColor("#9497a3"));
                        }
                        ((TextView) view).setTextColor(Color.parseColor("#ff595f"));
                        // Dismissing also fires the dismiss listener below, which restores the
                        // arrow drawable.
                        nationListPopup.dismiss();
                        shippingNationText.setText(((TextView) view).getText());
                        // The tag keeps the chosen category code alongside the display text.
                        shippingNationText.setTag(selectedItem.getCategoryCode());
                    }
                }
            });
            listView.setBackgroundResource(R.drawable.shopping_search_shippingfrom_selectbox_1);
            listView.setDivider(null);
            listView.setVerticalScrollBarEnabled(false);

            int childCount = 0;
            if (listView.getAdapter() != null)
                childCount = listView.getAdapter().getCount();

            // Height is one text-view height per row, capped at 190dp converted to pixels. For
            // example, 3 rows of 40px give 120px; a long list stops at the cap and scrolls.
            int height = Math.min(shippingNationText.getHeight() * childCount, AppUtils.dipToPx(itemView.getContext(), 190.0f));

            nationListPopup = new PopupWindow(listView, shippingNationText.getWidth(), height);
            nationListPopup.setTouchable(true);
            // Focusable and outside-touchable so that outside touches and the back key close the
            // popup; the empty BitmapDrawable supplies the non-null background some platform
            // versions need for that.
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

    /**
     * Callbacks from the header: onChangeTab gets one of the three tab flags, and
     * changeShippingNation gets the chosen entry's category name.
     */
    public interface ButtonClickListener {
        void onChangeTab(String tabName);

        void changeShippingNation(String nationName);
    }
}
