/*
 * Builds two strips of tappable deal tiles for the side menu, each tile an icon above a label.
 * Every tile hands its action string and label to the abstract clickedItem, so a subclass decides
 * what a tap does. The category strip's actions are page paths. The search strip's actions are
 * short codes plus a computed date range. Each tile's data is filled by an anonymous ItemData
 * subclass and turned into a TextView tile inside a SideMenuDealView.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.sytador.common.R;

/**
 * Subclasses must implement clickedItem. The two factory methods can be called any number of
 * times, and each call builds a new, independent view.
 */
public abstract class DealViewCreater {

    /**
     * Used to read strings and dimensions and to construct every view this class creates.
     */
    private Context mContext;

    public DealViewCreater(Context context) {
        mContext = context;
    }

    /**
     * Adds three tiles, each given layout weight 1 because true is passed for the weight flag.
     */
    public SideMenuDealView createCategoryDealView() {
        SideMenuDealView categoryDealView = new SideMenuDealView(mContext);
        // The anonymous subclass's initializer block runs during construction, so name, icon and
        // action are already set when addItemView reads them. ItemData is an inner class, which
        // lets the block reach mContext.
        categoryDealView.addItemView(new ItemData() {
            {
                setAction("/gmkt.inc/Mobile/Deal/GroupBuy.aspx");
                setItemName(mContext.getResources().getString(R.string.menu_group_buy));
                setResId(R.drawable.shopping_icon_group_buy);
            }
        }, true);
        categoryDealView.addItemView(new ItemData() {
            {
                setAction("/gmkt.inc/Mobile/Deal/DailyDeal.aspx");
                setItemName(mContext.getResources().getString(R.string.menu_daily_deal));
                setResId(R.drawable.shopping_icon_daily_deal);
            }
        }, true);
        categoryDealView.addItemView(new ItemData() {
            {
                setAction("/gmkt.inc/Mobile/Special/Showroom.aspx");
                setItemName("QSpecial");
                setResId(R.drawable.shopping_icon_qspecail);
            }
        }, true);
        return categoryDealView;
    }

    /**
     * Same tile construction as the category strip, but here the actions are query codes rather
     * than page paths.
     */
    public SideMenuDealView createSearchDealView() {
        SideMenuDealView searchDealView = new SideMenuDealView(mContext);
        searchDealView.addItemView(new ItemData() {
            {
                setItemName(mContext.getResources().getString(R.string.menu_group_buy));
                setResId(R.drawable.shopping_icon_group_buy);
                setAction("GB");
            }
        }, true);
        searchDealView.addItemView(new ItemData() {
            {
                setItemName("Sales");
                setResId(R.drawable.shopping_icon_sale);
                setAction("TD PD");
            }
        }, true);
        searchDealView.addItemView(new ItemData() {
            {
                setItemName("New Arrival");
                setResId(R.drawable.shopping_icon_new_arrival);
                // The date range is computed when the strip is built, not when a tile is tapped,
                // so a long-lived strip keeps the range from its build day.
                setAction(getNewArrivalDate());
            }
        }, true);
        searchDealView.addItemView(new ItemData() {
            {
                setItemName("Reward item");
                setResId(R.drawable.shopping_icon_reward_item);
                setAction("QD");
            }
        }, true);
        return searchDealView;
    }

    /**
     * Returns "||", then the date seven days ago, then "|", then today's date. Both dates are
     * formatted as yyyyMMdd in the default time zone.
     */
    private String getNewArrivalDate() {
        String toDay = new SimpleDateFormat("yyyyMMdd").format(new Date());

        Calendar cal = Calendar.getInstance();
        // Calendar.add carries across month and year boundaries, so subtracting seven days from
        // early in a month lands correctly in the previous month.
        cal.add(Calendar.DAY_OF_MONTH, -7);
        Date newDate = cal.getTime();
        String arr = new SimpleDateFormat("yyyyMMdd").format(newDate);
        return "||" + arr + "|" + toDay;
    }

    /**
     * Plain holder for one tile's label, drawable resource id and action. It has no constructor
     * arguments, so the values come only through the setters.
     */
    private class ItemData {
        private String itemName;
        private int resId;
        private String action;

        protected String getItemName() {
            return itemName;
        }

        protected void setItemName(String itemName) {
            this.itemName = itemName;
        }

        protected int getResId() {
            return resId;
        }

        protected void setResId(int resId) {
            this.resId = resId;
        }

        protected String getAction() {
            return action;
        }

        protected void setAction(String action) {
            this.action = action;
        }
    }

    /**
     * Called on the UI thread from a tile's click listener, with the action string and label that
     * the tile was built with.
     */
    public abstract void clickedItem(String action, String menuName);

    private class SideMenuDealView extends LinearLayout {

        private LinearLayout mContentLayout;

        public SideMenuDealView(Context context) {
            super(context);

            init();
        }

        private void init() {
            // With attachToRoot set to true, the inflated layout becomes this view's child. The
            // layout must contain contentLayout, otherwise addItemView fails on a null
            // mContentLayout.
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_sidemenu_deal, this, true);
            mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        }

        /**
         * The weightSum argument only selects whether the tile gets weight 1; it is not passed to
         * the container as a weight sum.
         */
        private void addItemView(ItemData item, boolean weightSum) {
            ItemView itemView = new ItemView(getContext(), item.getItemName(), item.getAction(), item.getResId(), weightSum);
            mContentLayout.addView(itemView);
        }

        private class ItemView extends TextView {

            private boolean useWeight = false;

            public ItemView(Context context, String itemName, final String action, int resId, boolean useWeight) {
                super(context);
                this.useWeight = useWeight;
                init(itemName, action, resId);
            }

            /**
             * This constructor skips init, so a tile built this way has no text, icon, layout
             * params or click listener.
             */
            public ItemView(Context context, boolean useWeight) {
                super(context);
                this.useWeight = useWeight;
            }

            private void init(final String itemName, final String action, int resId) {
                if (useWeight) {
                    // LayoutParams here resolves to LinearLayout.LayoutParams, inherited by the
                    // enclosing SideMenuDealView, which is why the three-argument weight
                    // constructor is available.
                    setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                } else {
                    setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                setTextColor(Color.parseColor("#787878"));
                // The dimension is already in pixels, so it is applied with the PX unit to avoid
                // scaling it a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.sidemenu_deals_text_size));
                setBackgroundColor(Color.TRANSPARENT);
                // Puts the drawable in the top slot, so the icon sits above the label.
                setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
                setGravity(Gravity.CENTER);

                setText(itemName);
                // The listener captures the final action and itemName values and forwards them to
                // the outer creator's clickedItem.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickedItem(action, itemName);
                    }
                });

            }
        }
    }

}
