/*
 * Shows a collapsible list of the options a shopper has chosen. Each row has a quantity box, minus
 * and plus buttons, a price, a delete button and detail lines. initView stores the JavaScript
 * executor, puts the count in the title and builds one row per selected option; changeSelectedQty
 * rebuilds all rows from new data. Quantity edits, button steps and deletes are not applied
 * locally but passed to the executor by option index, and a focus listener is told when a quantity
 * box is touched and focused. Tapping the title opens or closes the list.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.OptionViewData;

public class OptionSelectedListView extends LinearLayout implements View.OnClickListener {

    private TextView mTitleView;

    private LinearLayout mListView;

    /**
     * Receives quantity checks and removals; it may be null, and each use checks it first, so row
     * actions do nothing while it is unset.
     */
    private OptionDrawer.JavascriptExecutor mJavaScriptExcutor;
    /**
     * Optional; notified only when a quantity box gains focus after a touch.
     */
    private QtyFocusListener mQtyFocusListener;

    public void setQtyFocusListener(QtyFocusListener qtyFocusListener) {
        mQtyFocusListener = qtyFocusListener;
    }

    public OptionSelectedListView(Context context) {
        super(context);
        init();
    }

    public OptionSelectedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_option_selected, this, true);
        mTitleView = (TextView) findViewById(R.id.titleView);
        mListView = (LinearLayout) findViewById(R.id.listView);
        mListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mTitleView.setOnClickListener(this);
    }

    public void initView(int selectionCnt, OptionViewData.QtyData qtyData, ArrayList<OptionViewData.SelectedOptionData> selectedOptionList, OptionDrawer.JavascriptExecutor jsExcutor) {
        this.mJavaScriptExcutor = jsExcutor;
        // The localized label gets a count placeholder appended, so a count of 3 shows as the
        // label followed by "(3)".
        String title = getContext().getString(R.string.option_choosen) + "(%d)";
        mTitleView.setText(String.format(title, selectionCnt));
        setSelectedListView(selectedOptionList, qtyData);
    }

    public void changeSelectedQty(ArrayList<OptionViewData.SelectedOptionData> selectedData, OptionViewData.QtyData qtyData) {
        setSelectedListView(selectedData, qtyData);
    }

    public void open() {
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comm_icon_choosenopt_close, 0);
        mListView.setVisibility(View.VISIBLE);
    }

    public void close() {
        mTitleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.comm_icon_choosenopt_open, 0);
        mListView.setVisibility(View.GONE);
    }

    public boolean isOpen() {
        return mListView.getVisibility() == View.VISIBLE;
    }

    /**
     * Clears and rebuilds every row, adding a 1 pixel grey divider only between rows: three
     * options give three rows and two dividers, and an empty list leaves the list empty.
     */
    private void setSelectedListView(ArrayList<OptionViewData.SelectedOptionData> selectedOptionList, OptionViewData.QtyData qtyData) {
        mListView.removeAllViews();
        for (int i = 0; i < selectedOptionList.size(); i++) {
            mListView.addView(new SelectedItemLayout(getContext(), selectedOptionList.get(i), qtyData));
            if (i < selectedOptionList.size() - 1) {
                View line = new View(getContext());
                line.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                line.setBackgroundColor(Color.parseColor("#bfbfbf"));
                mListView.addView(line);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTitleView) {
            if (isOpen()) {
                close();
            } else {
                open();
            }
        }
    }

    /**
     * One row for a selected option; the shared QtyData supplies the fallback quantity, the
     * purchase unit and whether the step buttons are enabled.
     */
    private class SelectedItemLayout extends RelativeLayout {
        private boolean isEditTextTouch = false;
        /**
         * Last quantity sent to the executor from the text box; it starts at 0, so the first
         * commit of any nonzero quantity is always sent.
         */
        private int currentQty;

        private OptionViewData.QtyData mQtyData;
        private OptionViewData.SelectedOptionData mData;

        private EditText qtyEdit;
        private ImageButton minusBtn;
        private ImageButton plusBtn;
        private TextView priceText;
        private ImageButton deleteBtn;
        private LinearLayout detailLayout;

        public SelectedItemLayout(Context context, OptionViewData.SelectedOptionData objects, OptionViewData.QtyData qtyData) {
            super(context);
            this.mQtyData = qtyData;
            this.mData = objects;
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.comm_item_option_selected, this, true);
            qtyEdit = (EditText) findViewById(R.id.qty_edit);
            minusBtn = (ImageButton) findViewById(R.id.minus_btn);
            plusBtn = (ImageButton) findViewById(R.id.plus_btn);
            priceText = (TextView) findViewById(R.id.price_text);
            deleteBtn = (ImageButton) findViewById(R.id.delete_btn);
            detailLayout = (LinearLayout) findViewById(R.id.detail_linear);
            // The buttons carry the enable flag as their tag, and QtyChangeListener acts only when
            // the tag equals "Y".
            minusBtn.setTag(mQtyData.getEnableQtyChange());
            plusBtn.setTag(mQtyData.getEnableQtyChange());
            setItemView();
        }

        private void setItemView() {
            priceText.setText(mData.getPrice());

            // With a purchase unit above 1 the box cannot be focused or tapped, so the quantity
            // changes only in unit steps through the buttons.
            if (mQtyData.getPurchaseUnit() > 1) {
                qtyEdit.setFocusable(false);
                qtyEdit.setClickable(false);
            }

            // The option's own quantity wins, and the shared current quantity is the fallback when
            // it is empty.
            String qty = "";
            if (!TextUtils.isEmpty(mData.getQty())) {
                qty = mData.getQty();
            } else {
                qty = mQtyData.getCurrentQty();
            }

            qtyEdit.setText(qty);


            // The listener gets the option's own quantity string, not the fallback shown in the
            // box; an empty string becomes 1 inside the listener.
            QtyChangeListener qtyListener = new QtyChangeListener(mData.getIndex(), mData.getQty(), mQtyData.getPurchaseUnit(), plusBtn, minusBtn);
            minusBtn.setOnClickListener(qtyListener);
            plusBtn.setOnClickListener(qtyListener);

            qtyEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,
                                              KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_DONE) {
                        changeQty(mData.getIndex(), v);
                    }
                    // Returning false leaves the default Done handling in place after the quantity
                    // is sent.
                    return false;
                }
            });

            qtyEdit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only a touch marks the box, so focus that arrives by other means does not
                    // notify mQtyFocusListener.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        isEditTextTouch = true;
                    }
                    return false;
                }
            });

            qtyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (hasFocus && isEditTextTouch) {
                        if (mQtyFocusListener != null) {
                            mQtyFocusListener.onFocused(SelectedItemLayout.this);
                        }
                        isEditTextTouch = false;
                    } else if (!hasFocus) {
                        changeQty(mData.getIndex(), (TextView) v);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            });

            deleteBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mJavaScriptExcutor != null) {
                        mJavaScriptExcutor.removeMultiOption(Integer.toString(mData.getIndex()));
                    }
                }
            });

            if (mData.getDispSelText() != null) {
                // Options are separated by "#N!N#", and within each option "#C!C#" separates the
                // title from the value. For example, "Color#C!C#Red#N!N#Size#C!C#L" adds "Color :
                // Red" and "Size : L"; parts without both halves are skipped.
                String[] optionArray = mData.getDispSelText().split("#N!N#");
                if (optionArray != null) {
                    for (int i = 0; i < optionArray.length; i++) {
                        String[] oneOption = optionArray[i].split("#C!C#");
                        if (oneOption != null && oneOption.length >= 2) {
                            detailLayout.addView(getDetailText(oneOption[0], oneOption[1]));
                        }
                    }
                }
            }
        }

        private void changeQty(int order, TextView v) {

            // An emptied box is refilled with the shared current quantity before parsing.
            if (TextUtils.isEmpty(v.getText())) {
                v.setText(mQtyData.getCurrentQty());
            }

            int qty = Integer.parseInt(v.getText().toString());

            // Sends only when the value differs from the last one sent from this row, so
            // committing an unchanged number again makes no executor call.
            if (currentQty != qty) {
                currentQty = qty;
                if (mJavaScriptExcutor != null) {
                    mJavaScriptExcutor.checkSelectedQty(Integer.toString(order), qty);
                }
            }
        }


        private TextView getDetailText(String title, String text) {
            TextView detailText = new TextView(getContext());
            detailText.setText(title + " : ");

            // Only the value is coloured; the title and separator keep the view's default colour.
            SpannableStringBuilder sp = new SpannableStringBuilder(text);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#28b0cd")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            detailText.append(sp);
            return detailText;
        }

        /**
         * Steps the quantity by the purchase unit, and a unit of 0 is treated as 1.
         */
        class QtyChangeListener implements View.OnClickListener {
            private int index;
            private int mCurrentQty;
            private int mPurchaseUnit;
            private ImageButton mPlusBtn;
            private ImageButton mMinusBtn;

            public QtyChangeListener(int index, String currentQty, int purchaseUnit, ImageButton plusBtn, ImageButton minusBtn) {
                this.index = index;
                this.mCurrentQty = !TextUtils.isEmpty(currentQty) ? Integer.parseInt(currentQty) : 1;
                this.mPurchaseUnit = purchaseUnit != 0 ? purchaseUnit : 1;
                this.mPlusBtn = plusBtn;
                this.mMinusBtn = minusBtn;
            }

            @Override
            public void onClick(View v) {

                // The sign of mPurchaseUnit is reset on each click: minus makes it negative and
                // plus makes it positive.
                if ("Y".equals(v.getTag())) {

                    if (v == mMinusBtn) {
                        mPurchaseUnit = -Math.abs(mPurchaseUnit);
                    } else if (v == mPlusBtn) {
                        mPurchaseUnit = Math.abs(mPurchaseUnit);
                    }

                    // Requests are sent only for a result above zero. mCurrentQty is not updated
                    // here, so each click steps from the value given at construction: with
                    // quantity 2 and unit 2, minus gives 0 and sends nothing, while plus sends 4.
                    if (mCurrentQty + mPurchaseUnit > 0 && mJavaScriptExcutor != null) {
                        mJavaScriptExcutor.checkSelectedQty(Integer.toString(index), mCurrentQty + mPurchaseUnit);
                    }
                }

            }
        }
    }

    /**
     * Lets a host react when a row's quantity box is focused by touch; the row itself is passed as
     * the view.
     */
    public interface QtyFocusListener {
        void onFocused(View v);
    }
}
