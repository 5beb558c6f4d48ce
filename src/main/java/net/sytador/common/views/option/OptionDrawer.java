package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.jsonentity.OptionViewDataManager;

/**
 * - 설명 : native goods-option panel over the goods page.
 * <Pre>
 * The SlidingDrawer gets a handle and a ScrollView holding the OptionView (option lists, selected options with
 * their quantity); the cart layout (shown while the drawer is open) gets the selected-options text and the cart button.
 * Every request to the page goes through the JavascriptExecutor; the page's answers come back through
 * setOptionView / setSelectedOptionState / changeSelectedQty / checkOptionResult / setNextInventoryInfo.
 * </Pre>
 */
public class OptionDrawer {
    /**
     * Public flags read by the owner. isShow is true only after setOptionView succeeded and the
     * panel was not hidden since.
     */
    public boolean isShow = false;
    /**
     * This is true until setOptionView succeeds, and it is set back to true when the panel is
     * hidden.
     */
    public boolean isFirstDrawing = true;

    private Context mContext;
    private SlidingDrawer mSlidingDrawer;
    private RelativeLayout mCartLayout;
    private ScrollView mScrollView;
    private TextView mHandleText;
    private TextView mSelectedText;
    private OptionView mOptionView;

    private OptionViewDataManager mOptionViewDataManager;
    private JavascriptExecutor mJavascriptExecutor;
    /**
     * This is set only by checkInventory and cleared by checkOption or by the first answer.
     * checkOptionResult drops every answer while it is false.
     */
    private boolean isInventoryChecking = false;

    public OptionDrawer(Context context, SlidingDrawer slidingDrawer, RelativeLayout cartLayout) {
        mContext = context;
        mSlidingDrawer = slidingDrawer;
        mCartLayout = cartLayout;
        mOptionViewDataManager = new OptionViewDataManager();
        init();
    }

    private void init() {
        // The handle is added before the ScrollView: SlidingDrawer takes child 0 as the handle and
        // child 1 as the content.
        mHandleText = (TextView) LayoutInflater.from(mContext).inflate(R.layout.option_drawer_handle, mSlidingDrawer, false);
        mSlidingDrawer.addView(mHandleText);

        // OptionView shows dialogs and runs on the activity's UI thread: it needs the activity's context
        mScrollView = new ScrollView(mSlidingDrawer.getContext());
        mScrollView.setBackgroundColor(Color.WHITE);
        mScrollView.setFillViewport(true);
        mSlidingDrawer.addView(mScrollView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LayoutInflater.from(mContext).inflate(R.layout.option_drawer_cart, mCartLayout, true);
        mSelectedText = (TextView) mCartLayout.findViewById(R.id.option_selected_text);
        mCartLayout.findViewById(R.id.option_cart_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This goes through mOptionExecutor, so a tap before setJavascriptExecutor does
                // nothing.
                mOptionExecutor.appMoveCart();
            }
        });
        mCartLayout.setBackgroundColor(Color.WHITE);

        mCartLayout.setVisibility(View.GONE);
        mSlidingDrawer.setVisibility(View.GONE);
    }

    public OptionViewDataManager getOptionViewDataManager() {
        return mOptionViewDataManager;
    }

    public void setJavascriptExecutor(JavascriptExecutor javascriptExecutor) {
        mJavascriptExecutor = javascriptExecutor;
    }

    public void setOnDrawerStateListener(SlidingDrawer.OnDrawerStateListener onDrawerStateListener) {
        mSlidingDrawer.setOnDrawerStateListener(onDrawerStateListener);
    }

    /**
     * Shows or hides the whole panel (goods page or not).
     */
    public void setOptionDrawerVisibility(boolean isVisible) {
        isShow = isVisible;

        if (isVisible) {
            mSlidingDrawer.setVisibility(View.VISIBLE);
        } else {
            // The drawer is closed before it is hidden, so it does not show open when the panel is
            // made visible again.
            mSlidingDrawer.closeDrawer();
            mSlidingDrawer.setVisibility(View.GONE);
            mCartLayout.setVisibility(View.GONE);
            // the next goods page draws its own options
            isFirstDrawing = true;
        }
    }

    /**
     * Builds the option lists from the page's init data (Common.GetInitData()).
     */
    public void setOptionView(String jsonString) {
        OptionViewData optionViewData;
        try {
            mOptionViewDataManager.setOptionViewData(jsonString);
            optionViewData = mOptionViewDataManager.getOptionViewData();
        } catch (Exception e) {
            e.printStackTrace();
            mScrollView.removeAllViews();
            mOptionView = null;
            isShow = false;
            return;
        }

        // Unsent add-option data left from an earlier page is cleared before the new lists are
        // built.
        mOptionViewDataManager.resetSendAddMultiOptionData();

        mScrollView.removeAllViews();
        mOptionView = new OptionView(mSlidingDrawer.getContext());
        mOptionView.setOptionViewDataManager(mOptionViewDataManager);
        // OptionView gets the wrapping executor, not mJavascriptExecutor. That way inventory
        // checks are recorded, and the page executor may be set or replaced later.
        mOptionView.setJavascriptExecutor(mOptionExecutor);
        mScrollView.addView(mOptionView);
        // The option lists are built before the selected options are applied to them.
        mOptionView.setOptionView(optionViewData);
        mOptionView.setSelctedOption(optionViewData.getQtyData(), optionViewData.getMultiOptionData());
        setSelectedText(optionViewData.getMultiOptionData());

        isFirstDrawing = false;
        isShow = true;
    }

    /**
     * The options chosen on the page so far (Common.GetInitData() after opening or adding).
     */
    public void setSelectedOptionState(String jsonString) {
        // Answers that come before setOptionView, or after it failed, are ignored.
        if (mOptionView == null) {
            return;
        }

        try {
            mOptionViewDataManager.setQtySelectedOptionData(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        OptionViewData optionViewData = mOptionViewDataManager.getOptionViewData();
        mOptionView.setSelctedOption(optionViewData.getQtyData(), optionViewData.getMultiOptionData());
        setSelectedText(optionViewData.getMultiOptionData());
    }

    /**
     * Answer of checkSelectedQty: the new quantity and price of one selected option.
     */
    public void changeSelectedQty(String jsonString) {
        if (mOptionView == null) {
            return;
        }

        try {
            mOptionViewDataManager.setChangeQtySelectedData(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        OptionViewData optionViewData = mOptionViewDataManager.getOptionViewData();
        if (optionViewData.getMultiOptionData() != null && optionViewData.getMultiOptionData().getSelectedOptionList() != null) {
            mOptionView.changeSelectedQty(optionViewData.getMultiOptionData().getSelectedOptionList(), optionViewData.getQtyData());
        }
    }

    /**
     * Answer of checkOption / checkInventory.
     * A normal option is taken by OptionView at once; only an inventory value waits for this answer.
     */
    public void checkOptionResult(boolean isAvailable) {
        // The flag is cleared before the listener runs, so a second answer to the same check is
        // dropped. A normal option was already taken without waiting for an answer.
        if (!isInventoryChecking) {
            return;
        }
        isInventoryChecking = false;

        if (mOptionView != null && mOptionView.getOptionCheckListener() != null) {
            mOptionView.getOptionCheckListener().checkResult(isAvailable);
        }
    }

    /**
     * Values of the next inventory level, sent by the page (getInventoryInfo) after sendSelInventoryData.
     */
    public void setNextInventoryInfo(String jsonString) {
        if (mOptionView == null) {
            return;
        }

        try {
            mOptionViewDataManager.setNextOptionInventoryData(jsonString);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        OptionViewData.OptionInitData inventoryData = mOptionViewDataManager.getOptionInventoryData();
        // requested level: the one after the selected level; the answer holds the values of (its level - 1)
        int requestedLevel = Integer.parseInt(mOptionViewDataManager.getSelectInventoryData().getLevel());
        ArrayList<OptionViewData.OptionDetailData> nextList = inventoryData.getOptionDatailList();
        mOptionView.setNextOneDetailOptionList(requestedLevel, inventoryData.getLevel() - 1, nextList);
    }

    /**
     * An option chosen on the page itself (setSelectedOption bridge).
     */
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {
        if (mOptionView != null) {
            mOptionView.setSelectedOption(level, selKeyword, isInventory);
        }
    }

    /**
     * After an option was added: every list back to "not selected".
     */
    public void resetView() {
        if (mOptionView != null) {
            mOptionView.resetView();
        }
        mOptionViewDataManager.resetSendAddMultiOptionData();
    }

    /**
     * @param addedCount options just added: more than 0 scrolls to the end of the selected list, 0 to the top
     */
    public void moveScrollToSelectedListView(int addedCount) {
        if (mOptionView == null) {
            return;
        }

        if (addedCount > 0) {
            mOptionView.moveScrollToAddItem();
        } else {
            mOptionView.moveScrollToTop();
        }
    }

    public void openedDrawer() {
        mCartLayout.setVisibility(View.VISIBLE);
        mHandleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_close, 0);
    }

    public void closedDrawer(boolean isHideKeyboard) {
        mCartLayout.setVisibility(View.GONE);
        mHandleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);

        // The keyboard is hidden only when asked and only when an OptionView exists, because the
        // quantity input lives in OptionView.
        if (isHideKeyboard && mOptionView != null) {
            mOptionView.hideKeyboard();
        }
    }

    /**
     * @return false when the back key closed the drawer, true when the page should handle it
     */
    public boolean onBackAction() {
        if (mSlidingDrawer.isOpened()) {
            mSlidingDrawer.closeDrawer();
            return false;
        }
        return true;
    }

    private void setSelectedText(OptionViewData.MultiOptionData multiOptionData) {
        // With null data the text becomes null and the view is hidden. INVISIBLE, not GONE, keeps
        // the cart layout's height when nothing is selected.
        String selectedText = multiOptionData != null ? multiOptionData.getSelectedOptionText() : null;
        mSelectedText.setText(selectedText);
        mSelectedText.setVisibility(TextUtils.isEmpty(selectedText) ? View.INVISIBLE : View.VISIBLE);
    }

    // passes every call to the page and remembers which kind of check is waiting for its answer
    private final JavascriptExecutor mOptionExecutor = new JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String level, String selectedNo, String selectedName, String invInfoNo, String invInfoName) {
            // Every call is dropped while no page executor is set.
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.sendSelInventoryData(level, selectedNo, selectedName, invInfoNo, invInfoName);
            }
        }

        @Override
        public void checkSelectedQty(String selectedNo, int qty) {
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.checkSelectedQty(selectedNo, qty);
            }
        }

        @Override
        public void checkOption(String selectedNo) {
            // Cleared so that any answer that arrives is ignored: a normal option does not wait
            // for a result.
            isInventoryChecking = false;
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.checkOption(selectedNo);
            }
        }

        @Override
        public void checkInventory(String selectedNo) {
            // Set before the call is forwarded, so the flag is already up whenever the answer
            // arrives.
            isInventoryChecking = true;
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.checkInventory(selectedNo);
            }
        }

        @Override
        public void addMultiOption(String qty, String selInventoryNo, String invInfoNo, String invAddInfoNo, String invInfoName, String invAddInfoName, String invInfoExtraPrice, String addInfoNo,
                                   String addInfoName, String addInfoExtraPrice, String addInfoExtraList, String selName1, String selName2, String openAffiliateInfo) {
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.addMultiOption(qty, selInventoryNo, invInfoNo, invAddInfoNo, invInfoName, invAddInfoName, invInfoExtraPrice, addInfoNo,
                        addInfoName, addInfoExtraPrice, addInfoExtraList, selName1, selName2, openAffiliateInfo);
            }
        }

        @Override
        public void appMoveCart() {
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.appMoveCart();
            }
        }

        @Override
        public void removeMultiOption(String removeHistorynNo) {
            if (mJavascriptExecutor != null) {
                mJavascriptExecutor.removeMultiOption(removeHistorynNo);
            }
        }
    };

    /**
     * Calls into the goods page's JavaScript.
     */
    public interface JavascriptExecutor {
        void sendSelInventoryData(String level, String selectedNo, String selectedName, String invInfoNo, String invInfoName);

        void checkSelectedQty(String selectedNo, int qty);

        void checkOption(String selectedNo);

        void checkInventory(String selectedNo);

        void addMultiOption(String qty, String selInventoryNo, String invInfoNo, String invAddInfoNo, String invInfoName, String invAddInfoName, String invInfoExtraPrice, String addInfoNo,
                            String addInfoName, String addInfoExtraPrice, String addInfoExtraList, String selName1, String selName2, String openAffiliateInfo);

        void appMoveCart();

        void removeMultiOption(String removeHistorynNo);
    }
}
