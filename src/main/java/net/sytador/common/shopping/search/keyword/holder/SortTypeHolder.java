/*
 * Drives the sort and price-filter header of a search result list, which shows either a four-stop
 * price slider or a pair of typed min/max price boxes. A price chosen on either control goes to
 * the hosting Searches activity through changePrice, together with SortView's current sort type,
 * so the item view's context must be a Searches. Slider changes are sent two seconds later through
 * a shared Handler, and every click handled here first cancels all pending slider requests.
 * setPriceRange takes the middle slider labels from the server's range list and picks which
 * control is shown. setSortState forwards sort, delivery filter and list mode to SortView.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.views.search.RangeSeekBar;

public class SortTypeHolder extends ViewHolder implements View.OnClickListener {

    /**
     * Owns the sort, filter and view-type buttons, and receives the same Handler that holds the
     * delayed slider requests.
     */
    SortView sortView;
    RangeAdapter rangeAdapter;

    RelativeLayout priceSeekbarLayer;
    RangeSeekBar priceSeekbar;
    LinearLayout priceLayer;
    TextView midPrice1, midPrice2;
    Button priceChangeBtn;
    EditText stPriceEdit, enPriceEdit;
    ImageButton priceSearchBtn;
    Button priceCancelBtn;

    /**
     * Holds the delayed slider price requests; it is shared with SortView and the RangeSeekBar and
     * is emptied at the start of onClick.
     */
    Handler priceSeekbarHandler = new Handler();

    public SortTypeHolder(View itemView) {
        super(itemView);
        sortView = new SortView(itemView, priceSeekbarHandler);
        initPriceBox();
        initPriceSeekbar();

        // The slider is the starting control; the typed boxes stay hidden until the change button
        // or setPriceRange shows them.
        priceLayer.setVisibility(View.GONE);

        itemView.setOnClickListener(this);
    }

    private void initPriceBox() {
        priceLayer = (LinearLayout) itemView.findViewById(R.id.price_layer);

        stPriceEdit = (EditText) priceLayer.findViewById(R.id.stprice_edit);
        enPriceEdit = (EditText) priceLayer.findViewById(R.id.enprice_edit);
        priceSearchBtn = (ImageButton) priceLayer.findViewById(R.id.pricesearch_red_btn);
        priceCancelBtn = (Button) priceLayer.findViewById(R.id.price_cancel_btn);

        setCurrencyDisplay();

        priceSearchBtn.setOnClickListener(this);
        priceCancelBtn.setOnClickListener(this);
    }

    private void setCurrencyDisplay() {
        TextView priceTag1 = (TextView) priceLayer.findViewById(R.id.priceTag1);
        TextView priceTag2 = (TextView) priceLayer.findViewById(R.id.priceTag2);
        TextView priceTag3 = (TextView) priceLayer.findViewById(R.id.priceTag3);

        String currency = CommApplication.sApplicationInfo.getCurrency();
        String currencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        // Codes in the first group put the symbol before each box (tag1, and tag2 as "~" plus
        // symbol), while the second group puts it after (tag2 as symbol plus " ~", and tag3). Any
        // other code leaves the tags as the layout defines them.
        if (currencyCode.equals("SGD") || currencyCode.equals("HKD") || currencyCode.equals("USD") || currencyCode.equals("IDR") || currencyCode.equals("MYR") || currencyCode.equals("PHP")) {
            priceTag1.setVisibility(View.VISIBLE);
            priceTag3.setVisibility(View.GONE);
            priceTag1.setText(currency);
            priceTag2.setText("~" + currency);
        } else if (currencyCode.equals("JPY") || currencyCode.equals("CNY") || currencyCode.equals("TWD") || currencyCode.equals("KRW")) {
            priceTag1.setVisibility(View.GONE);
            priceTag3.setVisibility(View.VISIBLE);
            priceTag2.setText(currency + " ~");
            priceTag3.setText(currency);
        }
    }

    private void initPriceSeekbar() {
        priceSeekbarLayer = (RelativeLayout) itemView.findViewById(R.id.price_slider_layer);
        priceChangeBtn = (Button) priceSeekbarLayer.findViewById(R.id.priceChangeBtn);
        priceSeekbar = (RangeSeekBar) priceSeekbarLayer.findViewById(R.id.rangeSeekBar);

        priceSeekbar.setNotifyWhileDragging(false);

        rangeAdapter = new RangeAdapter();
        priceSeekbar.setAdapter(rangeAdapter);
        priceSeekbar.setRequestHandler(priceSeekbarHandler);
        priceSeekbar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, final int minValue, final int maxValue) {
                // delay the price request; pending requests are cleared on any click
                priceSeekbarHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Slider values are stop indexes from 0 to 3, and getItem turns them into
                        // price strings, so the two end stops send empty strings as open bounds.
                        // Each change posts its own request, and only onClick removes queued ones.
                        if( rangeAdapter != null ) {
                            ((Searches)itemView.getContext()).changePrice(sortView.getSortType(), rangeAdapter.getItem(minValue), rangeAdapter.getItem(maxValue));
                        }
                    }
                } , 2000L);
            }
        });
        priceChangeBtn.setOnClickListener(this);

        midPrice1 = (TextView) priceSeekbarLayer.findViewById(R.id.midPrice1);
        midPrice2 = (TextView) priceSeekbarLayer.findViewById(R.id.midPrice2);

        setSeekBarPriceText();
    }

    @Override
    public void onClick(View v) {
        // Cancelling first keeps a queued slider request from firing after a typed search, a
        // cancel, or a switch to the boxes.
        priceSeekbarHandler.removeCallbacksAndMessages(null);
        if( v == priceSearchBtn ) {
            // Box contents are sent exactly as typed, with no parsing or min/max ordering check;
            // empty boxes send empty strings.
            String startPrice = stPriceEdit.getText().toString();
            String endPrice = enPriceEdit.getText().toString();
            ((Searches)itemView.getContext()).changePrice(sortView.getSortType(), startPrice, endPrice);
            hideKeyboard();
        } else if( v == priceCancelBtn ) {
            priceLayer.setVisibility(View.GONE);
            priceSeekbarLayer.setVisibility(View.VISIBLE);
            setSeekBarPriceText();

            // The tag is false only after matchRangeCurrentPrice found a price filter that does
            // not fit the slider stops; in that case the filter is cleared by sending empty
            // bounds. A null tag (no filter checked yet) or a true tag sends nothing.
            if (priceCancelBtn.getTag() != null && !(Boolean) priceCancelBtn.getTag()) {
                ((Searches)itemView.getContext()).changePrice(sortView.getSortType(), "", "");
            }
        } else if( v == priceChangeBtn ) {
            if( rangeAdapter != null ) {
                // Copies the slider selection as strings, so a thumb on stop 0 or stop 3 leaves
                // its box empty.
                stPriceEdit.setText(rangeAdapter.getItem(priceSeekbar.getSelectedMinValue()));
                enPriceEdit.setText(rangeAdapter.getItem(priceSeekbar.getSelectedMaxValue()));
            }
            priceLayer.setVisibility(View.VISIBLE);
            priceSeekbarLayer.setVisibility(View.GONE);
        }
    }

    private void setSeekBarPriceText() {
        // Widths are only known after layout, so label placement waits for the next global layout
        // pass; while the slider is hidden, no listener is added.
        if( priceSeekbarLayer.getVisibility() == View.VISIBLE ) {
            priceSeekbar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int left = 0;
                    int right = priceSeekbar.getWidth() - priceSeekbarLayer.findViewById(R.id.endPrice).getWidth();
                    // The track width minus the end label is split into thirds. For example, a
                    // 600px bar with a 60px end label gives a gap of 180, placing the labels at
                    // left margins 180 and 360. A zero or negative gap, as before the bar is
                    // measured, keeps the old margins.
                    int gap = (right - left) / 3;
                    if( gap > 0 ) {
                        RelativeLayout.LayoutParams midPriceLp1 = (RelativeLayout.LayoutParams) midPrice1.getLayoutParams();
                        midPriceLp1.leftMargin = gap;
                        RelativeLayout.LayoutParams midPriceLp2 = (RelativeLayout.LayoutParams) midPrice2.getLayoutParams();
                        midPriceLp2.leftMargin = gap * 2;
                    }
                    midPrice1.requestLayout();
                    midPrice2.requestLayout();

                    // The listener removes itself after one run. removeOnGlobalLayoutListener
                    // exists only from API 16, so older devices use the deprecated method name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        priceSeekbar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        priceSeekbar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
    }

    private void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) itemView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(itemView.getWindowToken(), 0);
    }

    public void setSortState(String sortType, String filterDelivery, Searches.ListType viewType) {
        if (sortView != null) {
            sortView.setSortType(sortType);
            sortView.setFilterType(getFilterTypeNumber(filterDelivery));
            sortView.setViewTypeButtonState(viewType);
        }
    }

    /**
     * The checks run in a fixed order and the first match wins, so a value FilterDeliveryUtil
     * accepts as both free and store pickup maps to "2". Anything unmatched maps to "0".
     */
    private String getFilterTypeNumber(String filterDelivery) {
        return FilterDeliveryUtil.isFree(filterDelivery) ? "2" :
                FilterDeliveryUtil.isStorePickUp(filterDelivery) ? "3" :
                        FilterDeliveryUtil.isQuality(filterDelivery) ? "4" :
                                FilterDeliveryUtil.isBargainItem(filterDelivery) ? "5" : "0";
    }

    public void setPriceRange(List<SearchResultDataList.PriceRangeInfo> rangeInfoList, String currentMinPrice, String currentMaxPrice) {
        // A null list leaves the labels, the slider selection and the shown control unchanged.
        if (rangeInfoList != null) {
            // Only the first entry whose currency code equals the app's is used. With no match,
            // the mid labels are set empty and the adapter keeps its previous range values.
            String currentCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
            SearchResultDataList.PriceRangeInfo currentPriceInfo = null;
            for (SearchResultDataList.PriceRangeInfo info : rangeInfoList) {
                if (info != null && currentCurrencyCode.equals(info.getCurrencyCode())) {
                    currentPriceInfo = info;
                    break;
                }
            }

            String first = "";
            String second = "";
            if (currentPriceInfo != null) {
                first = currentPriceInfo.getFirstRange();
                second = currentPriceInfo.getSecondRange();
                if( rangeAdapter != null) {
                    rangeAdapter.setRangeValue(first, second);
                }
            }

            // No filter, or a filter that lands on slider stops, shows the slider with the range
            // labels. Otherwise the boxes show the raw current prices and the cancel button gets
            // the reset label.
            if (matchRangeCurrentPrice(currentMinPrice, currentMaxPrice)) {
                priceCancelBtn.setText(R.string.cancel_text);
                priceSeekbarLayer.setVisibility(View.VISIBLE);
                priceLayer.setVisibility(View.GONE);

                midPrice1.setText(first);
                midPrice2.setText(second);
            } else {
                priceLayer.setVisibility(View.VISIBLE);
                priceSeekbarLayer.setVisibility(View.GONE);

                stPriceEdit.setText(currentMinPrice);
                enPriceEdit.setText(currentMaxPrice);
                priceCancelBtn.setText(R.string.filter_init);
            }
        }
    }

    /**
     * Besides returning whether the current prices fit the slider, this moves the slider thumbs
     * and stores the result in the cancel button's tag, which onClick reads.
     */
    private boolean matchRangeCurrentPrice(String currentMinPrice, String currentMaxPrice) {

        boolean matchRangePrice = true;
        // With no filter at all, the full range is selected and the method returns true without
        // touching the tag.
        if (TextUtils.isEmpty(currentMinPrice) && TextUtils.isEmpty(currentMaxPrice)) {
            if( rangeAdapter != null ) {
                priceSeekbar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
                priceSeekbar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
            }
        } else {
            boolean isMinMatching = false;
            boolean isMaxMatching = false;
            if( rangeAdapter != null && rangeAdapter.getRangeStepsCount() > 0 ) {
                int count = rangeAdapter.getRangeStepsCount();
                // Min may land on stops 0 to 2 and max on stops 1 to 3, so an empty min matches
                // stop 0 and an empty max matches stop 3. For example, with ranges "10" and "50",
                // min "10" and max "" select stops 1 and 3 and return true, while min "20" matches
                // nothing and returns false. The loop does not stop at a match, so the last
                // matching stop wins.
                for (int i = 0; i < count; i++) {
                    // min range check
                    if (i < count - 1) {
                        if (rangeAdapter.getItem(i).equals(currentMinPrice)) {
                            priceSeekbar.setSelectedMinValue(i);
                            isMinMatching = true;
                        }
                    }
                    // max range check
                    if (i > 0) {
                        if (rangeAdapter.getItem(i).equals(currentMaxPrice)) {
                            priceSeekbar.setSelectedMaxValue(i);
                            isMaxMatching = true;
                        }
                    }
                }
            }

            priceCancelBtn.setTag(isMinMatching && isMaxMatching);
            if (isMinMatching && isMaxMatching) {
                matchRangePrice = true;
            } else {
                matchRangePrice = false;
            }
        }

        return matchRangePrice;
    }

    /**
     * A fixed four-stop scale for the slider: stops 0 and 3 are open ends labelled with empty
     * strings, and stops 1 and 2 carry the server's two range boundaries.
     */
    private final class RangeAdapter implements RangeSeekBar.RangeAdapter {

        private final int RANGE_MIN_VALUE = 0;
        private final int RANGE_MAX_VALUE = 3;
        private final int[] RANGE_STEPS = {0, 1, 2,3};
        private String firstRange = "";
        private String secondRange = "";

        @Override
        public int getMinRangeValue() {
            return RANGE_MIN_VALUE;
        }

        @Override
        public int getMaxRangeValue() {
            return RANGE_MAX_VALUE;
        }

        @Override
        public boolean hasRangeSteps() {
            return false;
        }

        @Override
        public int getRangeStepsCount() {
            return RANGE_STEPS.length;
        }

        @Override
        public int getRangeStep(int stepIndex) {
            return RANGE_STEPS[stepIndex];
        }

        public String getItem(int position) {
            // Every position other than 1 and 2 yields an empty string, including positions
            // outside 0 to 3.
            return position == 0 ? "" : position == 1 ? firstRange : position == 2 ? secondRange : position == 3 ? "" : "";
        }

        /**
         * Called from setPriceRange; the strings are stored as given and read back by getItem for
         * stops 1 and 2.
         */
        public void setRangeValue(String firstRange, String secondRange) {
            this.firstRange = firstRange;
            this.secondRange = secondRange;
        }
    }
}
