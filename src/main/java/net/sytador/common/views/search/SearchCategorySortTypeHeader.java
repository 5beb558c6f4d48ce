/*
 * Provides a search-results header with two jobs: three view-type buttons that switch the list
 * layout, and a drop-down sort panel whose buttons send a sort code to the host `Searches`
 * activity. Each sort button carries its code as a String tag. The code that was picked last is
 * kept in `PreferenceManager` under `PREF_CURRENT_SORT_TYPE`. The price button is a separate
 * three-state toggle whose state lives in its own tag. When that toggle returns to "N", the stored
 * code is used again. Before any click, the host context must be a `Searches`, because the sort
 * handlers cast `getContext()` to it.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.Searches.ListType;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;

public class SearchCategorySortTypeHeader extends RelativeLayout {

    /**
     * Preference key for the last non-price-toggle sort code. `init` seeds it with "1", and it is
     * read back when the price toggle goes back to "N".
     */
    private static final String PREF_CURRENT_SORT_TYPE = "currentSortType";
    private ImageButton mListButton, mGalleryButton, mPagerButton;
    private RelativeLayout mSortRelative;
    private Button mSortTitleButton, mPriceSortButton, mSortBestButton, mSortNewButton, mSortFreeShipButton, mSearchButton;
    private EditText mStPriceEditText, mEnPriceEditText;
    private Button mSortStorePickUpButton;
    /**
     * May be null, in which case view-type clicks only update the buttons' selected state.
     */
    private SearchCategoryTypeChangeListener mListener;
    private TextView startTag;
    private TextView endTag;


    public interface SearchCategoryTypeChangeListener {
        void chagneType(Searches.ListType listType);
    }

    public SearchCategorySortTypeHeader(Context context) {
        super(context);
        init();
    }

    public SearchCategorySortTypeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSearchCategoryTypeChangeListener(SearchCategoryTypeChangeListener listener) {
        mListener = listener;
    }

    /**
     * Shared by all three view-type buttons; the `ListType` to apply is read from the tag that
     * `init` set on the clicked button.
     */
    View.OnClickListener mViewTypeChangeClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            setViewTypeButtonClose();
            setListTypeButtonState((ListType) v.getTag());
            if (mListener != null) {
                mListener.chagneType((ListType) v.getTag());
            }
        }
    };

    /**
     * Shared by every button inside the sort panel. Any click first closes the panel and hides the
     * keyboard. The handler then branches on which button was pressed: price search, price-order
     * toggle, or a plain sort button.
     */
    View.OnClickListener mSortOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View sender) {
            setViewTypeButtonClose();
            if (sender == mSearchButton) {
                String startPrice = mStPriceEditText.getText().toString();
                String endPrice = mEnPriceEditText.getText().toString();
                ((Searches) getContext()).changePrice((String) sender.getTag(), startPrice, endPrice);
                mSortTitleButton.setText(getResources().getString(R.string.side_price));
                hideKeyboard(mSearchButton);
                // Price search counts as the current sort, so a later price-toggle reset falls
                // back to "5".
                PreferenceManager.getInstance(getContext()).putString(PREF_CURRENT_SORT_TYPE, (String) sender.getTag());
                mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                // Resets the price toggle so its next press starts again from ascending ("3").
                mPriceSortButton.setTag("N");
            } else if (sender == mPriceSortButton) {
                // The tag is always a String here because `init` and every branch set one, so this
                // guard only protects against outside changes to the tag.
                if (mPriceSortButton.getTag() != null && mPriceSortButton.getTag() instanceof String) {
                    // price sort cycles: none -> low to high (3) -> high to low (4) -> none
                    String sortType = (String) mPriceSortButton.getTag();
                    if ("N".equals(sortType)) {
                        sortType = "3";
                        mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_low, 0);
                    } else if ("3".equals(sortType)) {
                        sortType = "4";
                        mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_high, 0);
                    } else if ("4".equals(sortType)) {
                        sortType = "N";
                        mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    }
                    mPriceSortButton.setTag(sortType);
                    if ("N".equals(sortType)) {
                        // Turning the price order off re-applies the sort stored earlier. For
                        // example, after pressing New ("2") and then price three times, the group
                        // sent is "2" again.
                        sortType = PreferenceManager.getInstance(getContext()).getString(PREF_CURRENT_SORT_TYPE);
                    }
                    ((Searches) getContext()).changeGroup(sortType);
                }
            } else {
                ((Searches) getContext()).changeGroup((String) sender.getTag());
                mSortTitleButton.setText(((Button) sender).getText());
                // Storing the code here is what lets the price toggle fall back to this sort
                // later.
                PreferenceManager.getInstance(getContext()).putString(PREF_CURRENT_SORT_TYPE, (String) sender.getTag());
                mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mPriceSortButton.setTag("N");
            }
        }
    };

    /**
     * Inflates the layout into this view and wires every button. The wiring order matters: the
     * click listeners above must already be assigned, which field initialisers guarantee before
     * the constructor body calls this.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_sort_type_change, this, true);
        mListButton = (ImageButton) findViewById(R.id.viewtype_list_button);
        // Builds a state selector from normal, highlighted and selected drawables, so
        // `setSelected` in `setListTypeButtonState` changes the icon.
        mListButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n),
                getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) findViewById(R.id.sorttype_title_button);
        mSortTitleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title button toggles the panel; opening it swaps the background and bullet,
                // and closing it goes through the shared close routine.
                if (mSortRelative.getVisibility() != View.VISIBLE) {
                    mSortRelative.setVisibility(View.VISIBLE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
                } else {
                    setViewTypeButtonClose();
                }
            }
        });

        mPriceSortButton = (Button) findViewById(R.id.sorttype_price_button);
        mPriceSortButton.setTag("N");
        mPriceSortButton.setOnClickListener(mSortOnClickListener);

        mSortBestButton = (Button) findViewById(R.id.sorttype_best_selling_button);
        mSortBestButton.setTag("1");
        mSortBestButton.setOnClickListener(mSortOnClickListener);

        mSortNewButton = (Button) findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortNewButton.setOnClickListener(mSortOnClickListener);

        mSortFreeShipButton = (Button) findViewById(R.id.sorttype_free_shipping_button);
        mSortFreeShipButton.setTag("7");
        mSortFreeShipButton.setOnClickListener(mSortOnClickListener);

        mSortStorePickUpButton = (Button) findViewById(R.id.sorttype_store_button);
        mSortStorePickUpButton.setTag("6");
        mSortStorePickUpButton.setOnClickListener(mSortOnClickListener);

        mStPriceEditText = (EditText) findViewById(R.id.etStPrice);

        mEnPriceEditText = (EditText) findViewById(R.id.etEnPrice);

        mSearchButton = (Button) findViewById(R.id.priceSearch);
        mSearchButton.setTag("5");
        mSearchButton.setOnClickListener(mSortOnClickListener);

        // Until `setSortType` is called, the title shows best-selling, matching the default code
        // "1" seeded below.
        mSortTitleButton.setText(mSortBestButton.getText());

        // Seeds the stored sort only when nothing is stored yet, so a value saved earlier survives
        // re-creation of the header.
        if(TextUtils.isEmpty(PreferenceManager.getInstance(getContext()).getString(PREF_CURRENT_SORT_TYPE)))
            PreferenceManager.getInstance(getContext()).putString(PREF_CURRENT_SORT_TYPE, "1");

        setCurrencyDisplay();
    }

    /**
     * Places the currency symbol around the min/max price fields. The first group puts it before
     * each field, for example "$" and "~$". The second group puts it after, for example "~ ¥" and
     * "¥". For any other code the three labels keep their layout text.
     */
    private void setCurrencyDisplay() {
        TextView priceTag1 = (TextView) findViewById(R.id.priceTag1);
        TextView priceTag2 = (TextView) findViewById(R.id.priceTag2);
        TextView priceTag3 = (TextView) findViewById(R.id.priceTag3);

        String currency = CommApplication.sApplicationInfo.getCurrency();
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        // `getCurrencyCode()` must not return null here, since `equals` is called on it.
        if (currencyCode.equals("SGD") || currencyCode.equals("HKD") || currencyCode.equals("USD")
                || currencyCode.equals("IDR") || currencyCode.equals("MYR") || currencyCode.equals("PHP")) {


            priceTag1.setText(currency);
            priceTag2.setText("~" + currency);
            priceTag3.setText("");


        } else if (currencyCode.equals("JPY") || currencyCode.equals("CNY") || currencyCode.equals("TWD") || currencyCode.equals("KRW")) {

            priceTag1.setText("");
            priceTag2.setText(currency + " ~");
            priceTag3.setText(currency);

        }

    }

    private void hideKeyboard(Button view) {
        InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Resets the title to best-selling and collapses the panel; it does not change the stored sort
     * code or the price toggle.
     */
    public void setGroupViewTypeButton() {
        mSortTitleButton.setText(R.string.sort_bestselling);
        setViewTypeButtonClose();
    }

    /**
     * Puts the panel back in its collapsed look and hides the soft keyboard. Every sort click
     * calls this, so the price fields lose focus before the host reloads.
     */
    public void setViewTypeButtonClose() {
        mSortRelative.setVisibility(View.GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
        mSortTitleButton.setClickable(true);
        mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        hideKeyboard(mSortTitleButton);
    }

    /**
     * Exactly one of the three buttons ends up selected for a known type; any other value leaves
     * all three unchanged.
     */
    public void setListTypeButtonState(ListType listType) {
        if (listType == ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
        } else if (listType == ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
        } else if (listType == ListType.qPlayList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(true);
        }
    }

    /**
     * Restores the header from a code supplied from outside. Codes "1", "2", "7", "6" and "5" only
     * update the title. Any other value is treated as a price-order state. For example, "3" sets
     * the ascending arrow and tag "3", then the title comes from the stored sort. The argument
     * must not be null, because `equals` is called on it before the empty check.
     */
    public void setSortType(String sortType) {
        if (sortType.equals("1")) {
            mSortTitleButton.setText(mSortBestButton.getText());
        } else if (sortType.equals("2")) {
            mSortTitleButton.setText(mSortNewButton.getText());
        } else if (sortType.equals("7")) {
            mSortTitleButton.setText(mSortFreeShipButton.getText());
        } else if (sortType.equals("6")) {
            mSortTitleButton.setText(mSortStorePickUpButton.getText());
        } else if (sortType.equals("5")) {
            mSortTitleButton.setText(getResources().getString(R.string.side_price));
        } else {
            if ("N".equals(sortType) || TextUtils.isEmpty(sortType)) {
                sortType = "N";
                mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else if ("3".equals(sortType)) {
                mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_low, 0);
            } else if ("4".equals(sortType)) {
                mPriceSortButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_high, 0);
            }
            // An unrecognised code is stored as the tag as is, with the arrow left unchanged. The
            // next price click then matches none of the toggle cases and sends that same code
            // again.
            mPriceSortButton.setTag(sortType);
            setCurrentSortTitle(PreferenceManager.getInstance(getContext()).getString(PREF_CURRENT_SORT_TYPE));
        }
    }

    /**
     * Same title mapping as `setSortType`, without the price branch. Any other code, including "3"
     * or "4", leaves the title as it was.
     */
    private void setCurrentSortTitle(String sortType) {
        if (sortType.equals("1")) {
            mSortTitleButton.setText(mSortBestButton.getText());
        } else if (sortType.equals("2")) {
            mSortTitleButton.setText(mSortNewButton.getText());
        } else if (sortType.equals("7")) {
            mSortTitleButton.setText(mSortFreeShipButton.getText());
        } else if (sortType.equals("6")) {
            mSortTitleButton.setText(mSortStorePickUpButton.getText());
        } else if (sortType.equals("5")) {
            mSortTitleButton.setText(getResources().getString(R.string.side_price));
        }
    }

}
