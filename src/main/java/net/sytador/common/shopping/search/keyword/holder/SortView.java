/*
 * Drives the sort, filter and view-type controls inside itemView: a click on one of the three
 * buttons either opens a drop-down list that is built on first use or advances the list layout.
 * The selected sort and filter codes live as numeric strings in the buttons' tags, and
 * getTagPosition turns a code into an array index (code minus one) for the parallel label and icon
 * arrays. Picking a list item reports the new code to the hosting Searches activity, then rewrites
 * the button's tag, label and icon. The popups read the same tags to highlight the current entry.
 * Every click first clears pending work on the price seekbar handler.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;

/**
 * - SortView class -
 * 정렬화면 클래스입니다.
 */
class SortView implements View.OnClickListener {
    ImageButton viewTypeButton;
    Button sortTypeButton;
    Button filterTypeButton;

    /**
     * Sort labels indexed by sort code minus one; sortIconId must keep the same length and order
     * so index i gives the matching icon.
     */
    String[] sortId;
    int[] sortIconId;

    /**
     * Filter labels indexed by filter code minus one, kept parallel to filterIconId; code "0"
     * means no filter and maps to index -1, which getFilterIcon and getFilterString handle
     * separately.
     */
    String[] filterString;
    int[] filterIconId;

    /**
     * Built on first show and then reused, so each popup's size is fixed from the button
     * dimensions at that moment.
     */
    PopupWindow sortTypePopup;
    PopupWindow filterTypePopup;

    View itemView;

    /**
     * May be null; when present, its pending callbacks and messages are dropped on every click.
     */
    Handler priceSeekbarHandler;

    public SortView(View itemView, Handler priceSeekbarHandler) {
        this.itemView = itemView;
        this.priceSeekbarHandler = priceSeekbarHandler;

        // Runs before the arrays are filled; it only looks up and wires the buttons, so it does
        // not need them.
        initSortView();

        sortId = new String[]{
                itemView.getContext().getResources().getString(R.string.sort_bestselling),
                itemView.getContext().getResources().getString(R.string.sort_new_listed),
                itemView.getContext().getResources().getString(R.string.sort_low),
                itemView.getContext().getResources().getString(R.string.sort_high)};

        sortIconId = new int[]{
                R.drawable.icon_qranking_s,
                R.drawable.icon_newlist_s,
                R.drawable.icon_lowprice,
                R.drawable.icon_highprice
        };

        filterString = new String[]{
                itemView.getContext().getResources().getString(R.string.filter_all),
                itemView.getContext().getResources().getString(R.string.sort_free_shipping),
                itemView.getContext().getResources().getString(R.string.side_store_pickup),
                itemView.getContext().getResources().getString(R.string.filter_quick),
                itemView.getContext().getResources().getString(R.string.filter_bargain_item)
        };

        filterIconId = new int[]{
                R.drawable.icon_all,
                R.drawable.icon_freeshipping_s,
                R.drawable.icon_storepickup_s,
                R.drawable.icon_qs,
                R.drawable.icon_nego
        };
    }

    /**
     * initialize sort view
     */
    private void initSortView() {
        sortTypeButton = (Button) itemView.findViewById(R.id.sortType);
        filterTypeButton = (Button) itemView.findViewById(R.id.filterType);
        viewTypeButton = (ImageButton) itemView.findViewById(R.id.viewType);

        sortTypeButton.setOnClickListener(SortView.this);
        filterTypeButton.setOnClickListener(SortView.this);
        viewTypeButton.setOnClickListener(SortView.this);

        // Initial codes: sort "1" selects the first sort entry. Filter "0" means none, so the
        // popup highlights its first row and the button icon falls back to the generic filter
        // icon.
        sortTypeButton.setTag("1");
        filterTypeButton.setTag("0");
    }

    /**
     * Create popup list
     *
     * @param list          items
     * @param currentButton button whose tag marks the selected item
     * @return popup list view
     */
    private ListView createPopupList(String[] list, final Button currentButton) {
        ListView listView = new ListView(itemView.getContext());
        // Recolours each row from the button's tag every time the row is bound, so the highlight
        // follows later tag changes without rebuilding the list.
        listView.setAdapter(new ArrayAdapter<String>(itemView.getContext(), R.layout.item_sort_popup_layer, list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                if (currentButton.getTag() != null) {
                    // The tag is a 1-based code, so sort tag "3" gives tag 2 and highlights the
                    // third row. A filter tag of "0" gives -1, which matches no row.
                    int tag = Integer.parseInt((String) currentButton.getTag()) - 1;
                    if (position == tag) {
                        view.setTextColor(Color.parseColor("#ff686e"));
                    } else {
                        view.setTextColor(view.getContext().getResources().getColorStateList(R.drawable.text_sort_layer_color));
                    }

                    if (position == 0 && tag == -1) { // nothing selected: highlight the first item
                        view.setTextColor(Color.parseColor("#ff686e"));
                    }
                }
                return view;
            }
        });
        listView.setBackgroundResource(R.drawable.pricesearch_layer);
        listView.setDivider(null);
        listView.setVerticalScrollBarEnabled(false);

        return listView;
    }

    /**
     * Select SortType
     *
     * @param sortType sort code(1,2,3,4)
     */
    public void setSortType(String sortType) {
        sortTypeButton.setTag(sortType);
        // getTagPosition maps the code to the shared index, e.g. "4" gives 3, which selects the
        // sort_high label and icon_highprice; the arrow stays down because the popup is closed.
        sortTypeButton.setCompoundDrawablesWithIntrinsicBounds(sortIconId[getTagPosition(sortType)], 0, R.drawable.pricesearch_arrow_down, 0);
        sortTypeButton.setText(sortId[getTagPosition(sortType)]);
    }

    /**
     * Select SortType popup list
     */
    private void setSortTypeList() {
        if (sortTypePopup == null) {
            ListView listView = createPopupList(sortId, sortTypeButton);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row positions 0..3 become codes "1".."4", the same codes that setSortType
                    // and getTagPosition expect.
                    String sortType = Integer.toString(position + 1);
                    ((Searches) view.getContext()).changeGroup(sortType);
                    // The tag is updated before dismiss, so the dismiss listener redraws the icon
                    // for the new choice.
                    setSortType(sortType);
                    sortTypePopup.dismiss();
                }
            });

            // Height is one button height per row, so four sort entries make the popup four button
            // heights tall; width is the button width plus 2dp.
            int childCount = 0;
            if (listView.getAdapter() != null) {
                childCount = listView.getAdapter().getCount();
            }
            sortTypePopup = new PopupWindow(listView, sortTypeButton.getWidth() + AppUtils.dipToPx(itemView.getContext(), 2), sortTypeButton.getHeight() * childCount);
            sortTypePopup.setTouchable(true);
            sortTypePopup.setFocusable(true);
            sortTypePopup.setOutsideTouchable(true);
            // A background drawable is set so the outside-touch setting takes effect and a tap
            // outside the popup closes it.
            sortTypePopup.setBackgroundDrawable(new BitmapDrawable());
            sortTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores the down arrow whenever the popup closes, whether by a selection or
                    // an outside touch.
                    sortTypeButton.setCompoundDrawablesWithIntrinsicBounds(
                            sortIconId[getTagPosition(sortTypeButton.getTag())], 0, R.drawable.pricesearch_arrow_down, 0);
                }
            });
        }
    }

    /**
     * Select filter type
     *
     * @param filterType filter code(0 for none, 1~5)
     */
    public void setFilterType(String filterType) {
        // Code "0" gives position -1, which selects the generic filter icon and label; "2" gives
        // position 1, the free-shipping label and icon.
        filterTypeButton.setTag(filterType);
        int position = getTagPosition(filterType);
        filterTypeButton.setCompoundDrawablesWithIntrinsicBounds(getFilterIcon(position), 0, R.drawable.pricesearch_arrow_down, 0);
        filterTypeButton.setText(getFilterString(position));
    }

    /**
     * Select filter type popup list
     */
    private void setFilterTypeList() {
        if (filterTypePopup == null) {
            ListView listView = createPopupList(filterString, filterTypeButton);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions 0..4 become codes "1".."5", so choosing the first entry stores "1"
                    // rather than "0".
                    String filterType = Integer.toString(position + 1);
                    ((Searches) view.getContext()).changeFilter(filterType);
                    setFilterType(filterType);
                    filterTypePopup.dismiss();
                }
            });

            int childCount = 0;
            if (listView.getAdapter() != null) {
                childCount = listView.getAdapter().getCount();
            }
            filterTypePopup = new PopupWindow(listView, filterTypeButton.getWidth() + AppUtils.dipToPx(itemView.getContext(), 2), filterTypeButton.getHeight() * childCount);
            filterTypePopup.setTouchable(true);
            filterTypePopup.setFocusable(true);
            filterTypePopup.setOutsideTouchable(true);
            filterTypePopup.setBackgroundDrawable(new BitmapDrawable());
            filterTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    filterTypeButton.setCompoundDrawablesWithIntrinsicBounds(getFilterIcon(getTagPosition(filterTypeButton.getTag())), 0, R.drawable.pricesearch_arrow_down, 0);
                }
            });
        }
    }

    /**
     * Set view type button image and next list type : oneList->twoList->qPlayList->oneList..
     *
     * @param listType list type(oneList,twoList,qPlayList)
     */
    public void setViewTypeButtonState(Searches.ListType listType) {
        // The tag stores the layout the next click switches to, not the current one: oneList
        // stores twoList, twoList stores qPlayList, and qPlayList stores oneList. Any other value
        // leaves the button unchanged.
        if (listType == Searches.ListType.oneList) {
            viewTypeButton.setImageResource(R.drawable.btn_pricesearch_gallery);
            viewTypeButton.setTag(Searches.ListType.twoList);
        } else if (listType == Searches.ListType.twoList) {
            viewTypeButton.setImageResource(R.drawable.btn_pricesearch_card);
            viewTypeButton.setTag(Searches.ListType.qPlayList);
        } else if (listType == Searches.ListType.qPlayList) {
            viewTypeButton.setImageResource(R.drawable.btn_pricesearch_list);
            viewTypeButton.setTag(Searches.ListType.oneList);
        }
    }

    /**
     * show popup list of filter type
     */
    public void showFilterTypePopup() {
        if (null == filterTypePopup) {
            setFilterTypeList();
        }
        // Shows the up arrow while the popup is open; the dismiss listener puts the down arrow
        // back.
        filterTypeButton.setCompoundDrawablesWithIntrinsicBounds(getFilterIcon(getTagPosition(filterTypeButton.getTag())), 0, R.drawable.pricesearch_arrow_up, 0);
        // The offsets shift the drop-down 2px left and 1px up from the button's lower edge.
        filterTypePopup.showAsDropDown(filterTypeButton, -2, -1);
    }

    /**
     * show popup list of sort type
     */
    public void showSortTypePopup() {
        if (null == sortTypePopup) {
            setSortTypeList();
        }
        sortTypeButton.setCompoundDrawablesWithIntrinsicBounds(sortIconId[getTagPosition(sortTypeButton.getTag())], 0, R.drawable.pricesearch_arrow_up, 0);
        sortTypePopup.showAsDropDown(sortTypeButton, -2, -1);
    }

    /**
     * change list mode and move first position
     */
    public void changeViewType(View v) {
        // Reads the layout stored by setViewTypeButtonState, applies it in the activity and
        // scrolls back to position 1. It then advances the tag so the next click moves on: from
        // oneList the tag is twoList, and after the click it becomes qPlayList.
        Searches.ListType viewType = (Searches.ListType) v.getTag();
        ((Searches) itemView.getContext()).initByListMode(viewType);
        ((Searches) itemView.getContext()).relocateScrollFromPosition(1);
        setViewTypeButtonState(viewType);
    }


    /**
     * Returns the sort tag as set by initSortView or setSortType; if the tag is not a String, the
     * cast fails and "1" is returned instead.
     */
    public String getSortType() {
        String tag;
        try {
            tag = (String) sortTypeButton.getTag();
        } catch (Exception e) {
            e.printStackTrace();
            tag = "1";
        }
        return tag;
    }


    @Override
    public void onClick(View v) {
        if (priceSeekbarHandler != null) {
            // Passing null removes every pending callback and message, which cancels queued price
            // seekbar work before the popup opens or the layout changes.
            priceSeekbarHandler.removeCallbacksAndMessages(null);
        }

        if (v == sortTypeButton) {
            showSortTypePopup();
        } else if (v == filterTypeButton) {
            showFilterTypePopup();
        } else if (v == viewTypeButton) {
            changeViewType(v);
        }
    }

    /**********************************************************************************************
     * Util
     **********************************************************************************************/

    /**
     * Get list position
     *
     * @return sort(filter) id - 1, if sort(filter) id not exists, return 0;
     */
    private int getTagPosition(Object tag) {
        // For example, "3" gives 2 and "0" gives -1. A null or non-numeric tag makes parsing
        // throw, and the default 0 (the first entry) is returned.
        int position = 0;
        try {
            position = Integer.parseInt((String) tag) - 1;
        } catch (Exception ignore) {
        }

        return position;
    }

    /**
     * Get drawable resource id
     *
     * @param position list-position(0~..)
     * @return id for drawable
     */
    private int getFilterIcon(int position) {
        // Only -1 (filter code "0") is handled separately; every other position indexes
        // filterIconId directly.
        if (position == -1) {
            return R.drawable.icon_filter;
        } else {
            return filterIconId[position];
        }
    }

    /**
     * Get filter-string name
     *
     * @param position list-position
     * @return filter string name
     */
    private String getFilterString(int position) {
        // Mirrors getFilterIcon: -1 yields the generic filter label.
        if (position == -1) {
            return itemView.getContext().getResources().getString(R.string.filter);
        } else {
            return filterString[position];
        }
    }
}
