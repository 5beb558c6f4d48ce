/*
 * Builds a collapsible panel for refining a search: a keyword box, a minimum and maximum price,
 * four delivery-option toggles, and reset, search and image-search buttons. Each toggle's state is
 * kept twice, as a boolean flag for the filter string and as the option's text color and check
 * icon, and every path that changes one also updates the other. A search collects the keyword, the
 * filter that FilterDeliveryUtil builds from the flags and the delivery nation, and the raw price
 * strings, then passes them to the abstract reFine for a subclass to deliver.
 * setRefineStateForLastSearch restores all of this from an earlier search.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.FilterDeliveryUtil;

public abstract class RefineView extends LinearLayout {

    private RelativeLayout mHiddenLayout;
    private TextView mTitleText;
    private LinearLayout mPriceLayout;
    /**
     * Holds the four option views in a fixed order so reset() can switch every one off in a single
     * loop.
     */
    private ArrayList<TextView> mTextViewList = new ArrayList<TextView>();
    private TextView mItemStorePickup;
    private TextView mItemFreeShipping;
    private TextView mItemDomesticShipping;
    private TextView mItemQualityShipping;
    /**
     * Each flag mirrors whether its option is checked. executeSearch reads them to build the
     * filter, and setRefineStateForLastSearch sets them from a filter string.
     */
    private boolean mIsFree = false;
    private boolean mIsDomestic = false;
    private boolean mIsQuality = false;
    private boolean mIsStorePickUp = false;
    /**
     * Starts as "A" and is replaced only by a non-empty value parsed from an earlier filter.
     */
    private String globalYN = "A";
    /**
     * Nation part of the delivery filter, empty when none is set. Turning domestic off or calling
     * reset clears it only when it equals FilterDeliveryUtil.getDomesticName(), so any other
     * nation survives both.
     */
    private String deliveryNation = "";

    private Button mResetBtn;

    private Button mSearchBtn;
    private EditText mKeywordEditText;
    private EditText mStPriceEditText;
    private EditText mEnPriceEditText;

    private ImageButton mImageSearchBtn;

    /**
     * Right-hand arrow drawables on the title, which controlHiddenLayout uses for the expanded and
     * collapsed states.
     */
    private int resStateOn = R.drawable.shopping_arrow_dropdown_off;
    private int resStateOff = R.drawable.shopping_arrow_dropdown_on;
    /**
     * ARGB colors that paint an option and also let the one-argument setTextViewCheckedState tell
     * whether the option is checked, so the two values must differ.
     */
    private int normalTextColor = 0xff454545;
    private int selectedTextColor = 0xffff6970;

    public RefineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public RefineView(Context context) {
        super(context);
        init();
    }

    /**
     * Inflates the panel into this view, finds and wires every child and sets the currency labels.
     * Both constructors call it, so all view fields are set before any public method can run.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_refine, this, true);
        mHiddenLayout = (RelativeLayout) findViewById(R.id.contentLayout);

        mTitleText = (TextView) findViewById(R.id.titleText);
        // isShown() returns false before the view is attached to a window, so this first call
        // takes the expand branch and the panel starts open with the title highlighted.
        controlHiddenLayout();

        setCurrencyDisplay();

        mPriceLayout = (LinearLayout) findViewById(R.id.priceLayout);

        mItemStorePickup = (TextView) findViewById(R.id.itemStorePickup);
        mItemFreeShipping = (TextView) findViewById(R.id.itemFreeShipping);
        mItemDomesticShipping = (TextView) findViewById(R.id.itemDomesticShipping);
        mItemQualityShipping = (TextView) findViewById(R.id.itemQualityShipping);

        mTextViewList.add(mItemStorePickup);
        mTextViewList.add(mItemFreeShipping);
        mTextViewList.add(mItemDomesticShipping);
        mTextViewList.add(mItemQualityShipping);

        mResetBtn = (Button) findViewById(R.id.resetBtn);
        mSearchBtn = (Button) findViewById(R.id.searchBtn);

        mKeywordEditText = (EditText) findViewById(R.id.etKeyword);
        mStPriceEditText = (EditText) findViewById(R.id.etStPrice);
        mEnPriceEditText = (EditText) findViewById(R.id.etEnPrice);

        mResetBtn.setOnClickListener(mButtonClickListener);
        mSearchBtn.setOnClickListener(mButtonClickListener);

        mImageSearchBtn = (ImageButton) findViewById(R.id.refine_image_search);
        mImageSearchBtn.setOnClickListener(mButtonClickListener);

        mKeywordEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Searches only on the keyboard's search action. Returning false leaves the event
                // unconsumed for the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    executeSearch();
                }

                return false;
            }
        });

        mItemStorePickup.setOnClickListener(mItemTextViewClickListener);
        mItemFreeShipping.setOnClickListener(mItemTextViewClickListener);
        mItemDomesticShipping.setOnClickListener(mItemTextViewClickListener);
        mItemQualityShipping.setOnClickListener(mItemTextViewClickListener);

        // Under this one application package only the free-shipping option stays visible, though
        // the hidden options still keep their flags and reset handling.
        if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            mItemStorePickup.setVisibility(View.GONE);
            mItemDomesticShipping.setVisibility(View.GONE);
            mItemQualityShipping.setVisibility(View.GONE);
        }

        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controlHiddenLayout();
            }
        });
    }

    /**
     * For the first group of codes the currency text goes in the first tag and after the "~" in
     * the second, with the third empty. For the second group the first tag is empty, the currency
     * goes before " ~" and it fills the third tag. Any other code leaves the tags as the layout
     * set them.
     */
    private void setCurrencyDisplay() {
        TextView priceTag1 = (TextView) findViewById(R.id.priceTag1);
        TextView priceTag2 = (TextView) findViewById(R.id.priceTag2);
        TextView priceTag3 = (TextView) findViewById(R.id.priceTag3);
        String currency = CommApplication.sApplicationInfo.getCurrency();
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        if (currencyCode.equals("SGD") || currencyCode.equals("HKD") ||
            currencyCode.equals("USD") || currencyCode.equals("IDR") ||
            currencyCode.equals("MYR") || currencyCode.equals("PHP")) {
            priceTag1.setText(currency);
            priceTag2.setText("~" + currency);
            priceTag3.setText("");
        } else if (currencyCode.equals("JPY") || currencyCode.equals("CNY") ||
            currencyCode.equals("TWD") || currencyCode.equals("KRW")) {
            priceTag1.setText("");
            priceTag2.setText(currency + " ~");
            priceTag3.setText(currency);
        }
    }

    /**
     * Flips the tapped option's look first and then its flag, so view and flag stay in step only
     * if they agreed before the tap.
     */
    private View.OnClickListener mItemTextViewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof TextView) {
                TextView targetView = (TextView) v;
                setTextViewCheckedState(targetView);

                if (v == mItemFreeShipping) {
                    mIsFree = (mIsFree) ? false : true;

                } else if (v == mItemDomesticShipping) {
                    mIsDomestic = (mIsDomestic) ? false : true;

                    // Turning domestic off also drops a nation equal to the domestic name, so the
                    // next filter is no longer limited to it.
                    if (!mIsDomestic && FilterDeliveryUtil.getDomesticName().equalsIgnoreCase(deliveryNation)) {
                        deliveryNation = "";
                    }

                } else if (v == mItemStorePickup) {
                    mIsStorePickUp = (mIsStorePickUp) ? false : true;

                } else if (v == mItemQualityShipping) {
                    mIsQuality = (mIsQuality) ? false : true;

                }
            }
        }
    };

    private View.OnClickListener mButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mResetBtn) {
                reset();

            } else if (v == mSearchBtn) {
                executeSearch();

            } else if (v == mImageSearchBtn) {
                imageSearch();
            }
        }
    };

    /**
     * Hides the keyboard, then reads the current inputs. The prices are passed exactly as typed,
     * possibly empty, and no numeric check is made here.
     */
    private void executeSearch() {
        hideKeyboard();

        String keyword = mKeywordEditText.getText().toString();
        // This view always passes false as the fifth argument. The four flags and the current
        // delivery nation make up the rest of the filter.
        String filter = FilterDeliveryUtil.getFilterDelivery(mIsFree, mIsStorePickUp, mIsDomestic, mIsQuality, false, deliveryNation);
        String startPrice = mStPriceEditText.getText().toString();
        String endPrice = mEnPriceEditText.getText().toString();

        reFine(keyword, filter, startPrice, endPrice);
    }

    /**
     * Collapsing also restores the normal title color and hides the keyboard, because the fields
     * being edited disappear.
     */
    private void controlHiddenLayout() {
        if (mHiddenLayout.isShown()) {
            mHiddenLayout.setVisibility(View.GONE);
            mTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_refine_search, 0, resStateOff, 0);
            mTitleText.setTextColor(normalTextColor);

            hideKeyboard();
        } else {
            mHiddenLayout.setVisibility(View.VISIBLE);
            mTitleText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_icon_refine_search, 0, resStateOn, 0);
            mTitleText.setTextColor(selectedTextColor);
        }
    }

    /**
     * Toggle variant that reads the current state from the text color. A view whose color matches
     * neither constant counts as checked and is switched off.
     */
    private void setTextViewCheckedState(TextView targetView) {
        if (targetView.getTextColors().getDefaultColor() == normalTextColor) {
            targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_on, 0, 0, 0);
            targetView.setTextColor(selectedTextColor);

        } else {
            targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_off, 0, 0, 0);
            targetView.setTextColor(normalTextColor);
        }
    }

    /**
     * An empty filter clears all four flags but keeps deliveryNation and globalYN. A non-empty
     * filter is parsed for every flag and for the nation. With isFullResearch the keyword box is
     * hidden and searchInput is ignored, otherwise searchInput is copied in. The options are then
     * painted from the flags, not toggled.
     */
    public void setRefineStateForLastSearch(String searchInput, String filterDelivery, String minPrice, String maxPrice, boolean isFullResearch) {
        if (TextUtils.isEmpty(filterDelivery)) {
            mIsStorePickUp = false;
            mIsQuality = false;
            mIsDomestic = false;
            mIsFree = false;
        } else {
            mIsFree = FilterDeliveryUtil.isFree(filterDelivery);
            mIsDomestic = FilterDeliveryUtil.isDomestic(filterDelivery);
            mIsQuality = FilterDeliveryUtil.isQuality(filterDelivery);
            mIsStorePickUp = FilterDeliveryUtil.isStorePickUp(filterDelivery);
            deliveryNation = FilterDeliveryUtil.getDeliveryNation(filterDelivery);
            String globalFilter = FilterDeliveryUtil.getGlobalYN(filterDelivery);
            if (!TextUtils.isEmpty(globalFilter)) {
                globalYN = globalFilter;
            }
        }

        if (isFullResearch) {
            mKeywordEditText.setVisibility(View.GONE);
        } else {
            mKeywordEditText.setText(searchInput);
        }
        mStPriceEditText.setText(minPrice);
        mEnPriceEditText.setText(maxPrice);

        setTextViewCheckedState(mItemFreeShipping, mIsFree);
        setTextViewCheckedState(mItemDomesticShipping, mIsDomestic);
        setTextViewCheckedState(mItemQualityShipping, mIsQuality);
        setTextViewCheckedState(mItemStorePickup, mIsStorePickUp);
    }

    /**
     * Explicit variant used when restoring state, which paints the given state whatever the
     * current color is.
     */
    private void setTextViewCheckedState(TextView targetView, boolean isChecked) {
        if (isChecked) {
            targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_on, 0, 0, 0);
            targetView.setTextColor(selectedTextColor);

        } else {
            targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_off, 0, 0, 0);
            targetView.setTextColor(normalTextColor);
        }
    }

    /**
     * Clears the flags, the option visuals and all three text fields, keeping globalYN and any
     * non-domestic nation. It does not start a search.
     */
    private void reset() {
        mIsStorePickUp = false;
        mIsQuality = false;
        mIsDomestic = false;
        mIsFree = false;

        if (FilterDeliveryUtil.getDomesticName().equalsIgnoreCase(deliveryNation)) {
            deliveryNation = "";
        }

        for (TextView targetView : mTextViewList) {
            targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.shopping_left_refine_btn_check_off, 0, 0, 0);
            targetView.setTextColor(normalTextColor);
        }

        mKeywordEditText.setText("");
        mStPriceEditText.setText("");
        mEnPriceEditText.setText("");
    }

    /**
     * Only expands the content area. Unlike controlHiddenLayout, it leaves the title's arrow and
     * color unchanged.
     */
    public void showHiddenLayout() {
        mHiddenLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the application window token, so it works whichever child field holds focus.
     * HIDE_NOT_ALWAYS does not close a keyboard that was shown with the forced flag.
     */
    public void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(this.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    /**
     * Receives the collected keyword, filter and price strings on every search, and subclasses
     * decide where they go.
     */
    public abstract void reFine(String keyword, String filter, String minPrice, String maxPrice);

    public abstract void imageSearch();


    /**
     * Carries the same two callbacks as the abstract methods, for hosts that take refine events
     * without subclassing this view.
     */
    public interface RefineListener {
        void reFine(String keyword, String filter, String minPrice, String maxPrice);

        void imageSearch();
    }
}
