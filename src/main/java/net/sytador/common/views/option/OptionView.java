/*
 * Builds and runs a vertical option picker that sits inside a ScrollView within a SlidingDrawer.
 * Each inventory or plain option group becomes a title view followed directly by its hidden list
 * of choices. Free-text options become a label and a single-line field, followed by one confirm
 * button, and a selected-items list and a 50dp spacer end the layout. Tapping a title opens the
 * list right after it, tracked by focusedChildIndex. Picking a row records the choice in the
 * OptionViewDataManager and reports it through the JavascriptExecutor, and inventory levels chain
 * through setNextTitleReady and setNextOneDetailOptionList. setOptionViewDataManager must be
 * called before setOptionView when text options exist, and setOptionView must run before
 * setSelctedOption or changeSelectedQty.
 */
package net.sytador.common.views.option;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.jsonentity.OptionViewData;
import net.sytador.common.jsonentity.OptionViewDataManager;
import net.sytador.common.utils.AppUtils;

/**
 * Serves as the click listener for every title and the item-click listener for every detail list
 * it creates, so both interactions funnel into onClick and onItemClick.
 */
public class OptionView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the chosen values and sends them out. It is dereferenced when text options are built,
     * on confirm, and on every selection.
     */
    private OptionViewDataManager mOptionViewDataManager;
    private OptionDrawer.JavascriptExecutor mJavascriptExecutor;
    /**
     * Replaced on each successful selectOption call; its checkResult commits the pending choice,
     * and external code reaches it through getOptionCheckListener.
     */
    private OptionCheckListener mOptionCheckListener;
    /**
     * Main-thread handler used to delay scrolling until layout and drawer animation have settled.
     */
    private Handler scrollHandler;
    /**
     * Created only in setOptionView; methods that touch it before then throw a
     * NullPointerException.
     */
    private OptionSelectedListView mSelectedListView;

    /**
     * The most recently built text field; hideKeyboard uses its window token, and stays a no-op
     * when no text options were built.
     */
    private EditText mLastEditText;
    /**
     * Set on a touch-down in any text field and cleared once that touch's focus gain has been
     * handled, so focus gained without a touch does not scroll.
     */
    private boolean isEditTextTouch = false;

    public OptionView(Context context) {
        super(context);
        init();
    }

    public OptionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public OptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Shared by all three constructors; the padding is 24dp left and right and 10dp top and
     * bottom, converted through AppUtils.
     */
    private void init() {

        scrollHandler = new Handler();
        setOrientation(VERTICAL);
        setPadding(dpToPx(24), dpToPx(10), dpToPx(24), dpToPx(10));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(lp);
    }

    public OptionCheckListener getOptionCheckListener() {
        return mOptionCheckListener;
    }

    public void setJavascriptExecutor(OptionDrawer.JavascriptExecutor javascriptExecutor) {
        this.mJavascriptExecutor = javascriptExecutor;
    }

    public void setOptionViewDataManager(OptionViewDataManager optionViewDataManager) {
        this.mOptionViewDataManager = optionViewDataManager;
    }

    //멀티옵션 초기셋팅
    public void setOptionView(OptionViewData optionViewData) {

        //Inventory data
        setDetailOptionView(optionViewData.getInventoryDataList(), DetailOptionType.inventory);

        //Normal option List
        setDetailOptionView(optionViewData.getOptionDataList(), DetailOptionType.option);

        //Manual Input data
        setTextOptionView(optionViewData.getTextOptionDataList());

        // Added after all option groups and text fields, so the child-index arithmetic used for
        // titles and lists never reaches it through a title.
        mSelectedListView = new OptionSelectedListView(getContext());
        mSelectedListView.setQtyFocusListener(new OptionSelectedListView.QtyFocusListener() {
            @Override
            public void onFocused(final View focusedView) {

                // After 500 ms, opens the drawer and scrolls to the focused quantity field: the
                // selected list's top inside this view plus the field's top inside that list.
                scrollHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getOptionDrawer().openDrawer();
                        ((ScrollView) getParent()).smoothScrollTo(0, mSelectedListView.getTop() + focusedView.getTop());

                    }
                }, 500L);
            }

        });
        // Stays hidden until setSelctedOption receives a non-empty selection.
        mSelectedListView.setVisibility(View.GONE);
        addView(mSelectedListView);

        //Empty View
        View emptyView = new View(getContext());
        // The 50dp blank view is the last child, leaving empty space below the selected list.
        emptyView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(50)));
        addView(emptyView);

        invalidate();
    }

    //선택된 옵션-리스트뷰
    public void setSelctedOption(OptionViewData.QtyData qtyData, OptionViewData.MultiOptionData multiOptionData) {

        // Either argument being null hides the list rather than clearing its contents.
        if (multiOptionData == null || qtyData == null) {
            mSelectedListView.setVisibility(View.GONE);
            return;
        }

        int count = multiOptionData.getSelectedOptionCnt();
        ArrayList<OptionViewData.SelectedOptionData> selectedOptionList = multiOptionData.getSelectedOptionList();

        // An empty selection also hides the list; the old rows remain in it until the next
        // initView.
        if (selectedOptionList == null || selectedOptionList.size() <= 0) {
            mSelectedListView.setVisibility(View.GONE);
            return;
        }

        mSelectedListView.setVisibility(View.VISIBLE);
        mSelectedListView.initView(count, qtyData, selectedOptionList, mJavascriptExecutor);
    }

    /**
     * The 550 ms delay lets the selected list lay out its new row before getBottom is read; the
     * target is the drawer's current top plus the list's bottom.
     */
    public void moveScrollToAddItem() {
        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mSelectedListView != null && mSelectedListView.getChildCount() > 0) {
                    int lastChildScrollPosition = View.MeasureSpec.getSize(mSelectedListView.getBottom());
                    ((ScrollView) getParent()).smoothScrollTo(0, getOptionDrawer().getCurrentTop() + lastChildScrollPosition);
                }
            }
        }, 550L);
    }

    /**
     * Delayed 200 ms; assumes the parent is a ScrollView, like every scroll call here.
     */
    public void moveScrollToTop() {

        scrollHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ((ScrollView) getParent()).smoothScrollTo(0, 0);
            }
        }, 200);
    }

    /**
     * Delegates to the selected list, so setOptionView must have run first.
     */
    public void changeSelectedQty(ArrayList<OptionViewData.SelectedOptionData> selected, OptionViewData.QtyData qtyData) {
        mSelectedListView.changeSelectedQty(selected, qtyData);
    }

    /**
     * Added once, after the last text field, and only when text options exist.
     */
    private void setComfirmButton() {
        TextView confirmBtn = new TextView(getContext());
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.bottomMargin = dpToPx(25);
        lp.topMargin = dpToPx(20);
        confirmBtn.setLayoutParams(lp);
        confirmBtn.setGravity(Gravity.CENTER);
        confirmBtn.setBackgroundResource(R.drawable.shopping_btn_option_comfirm);
        confirmBtn.setMinHeight(0);
        confirmBtn.setMinWidth(0);
        confirmBtn.setTextSize(13);
        confirmBtn.setTextColor(Color.parseColor("#28b0cd"));
        confirmBtn.setPadding(dpToPx(25), 0, dpToPx(25), 0);
        confirmBtn.setText(R.string.option_confirm);
        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text values are pushed into the manager first, so the send that follows includes
                // them.
                setOtherOptionValue();
                // A false return from the send shows the select-option alert instead.
                if (!mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor)) {
                    showSelectOptionAlert();
                }
            }
        });
        addView(confirmBtn);
    }

    /**
     * Walks direct children in layout order, so the nth value belongs to the nth text option. Each
     * value is trimmed, and empty fields add an empty string.
     */
    private void setOtherOptionValue() {

        ArrayList<String> textValueList = new ArrayList<String>();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {

                textValueList.add(((EditText) getChildAt(i)).getText().toString().trim());
            }
        }

        mOptionViewDataManager.setAddMultiTextOptionData(textValueList);
    }

    /**
     * Collapses and clears every title, list and text field, but does not touch focusedChildIndex,
     * nextInventoryIndex or the selected list.
     */
    public void resetView() {

        try{
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof OptionTitleView) {
                    ((OptionTitleView) getChildAt(i)).resetTitleView();

                } else if (getChildAt(i) instanceof OptionDetailListView) {
                    ((OptionDetailListView) getChildAt(i)).resetListView();
                    // Lists are hidden after their reset, so every group appears collapsed.
                    getChildAt(i).setVisibility(View.GONE);

                } else if (getChildAt(i) instanceof EditText) {
                    ((EditText) getChildAt(i)).setText("");
                    getChildAt(i).clearFocus();

                    // Marks the text options as not filled after any field is cleared.
                    mOptionViewDataManager.getAddMultiOptionData().setTextOptionFull(false);
                    hideKeyboard();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            // On any exception it logs the trace and starts the whole reset again from the first
            // child.
            resetView();
        }


    }

    /**
     * Two casts assume this view sits in a ScrollView whose parent is a SlidingDrawer; any other
     * nesting throws ClassCastException.
     */
    public SlidingDrawer getOptionDrawer() {

        return (SlidingDrawer) getParent().getParent();
    }

    /**
     * The OK handler is empty because an AlertDialog button dismisses the dialog by itself.
     */
    private void showSelectOptionAlert() {

        new AlertDialog.Builder(getContext()).setMessage(R.string.option_select_message).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    public void hideKeyboard() {

        // Any field's window token works because all fields share this view's window.
        if (mLastEditText != null) {
            InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mLastEditText.getWindowToken(), 0);
        }
    }

    // 라벨 타입 직접입력 옵션 셋팅
    private void setTextOptionView(ArrayList<OptionViewData.OptionInitData> textOptionDataList) {

        // With no text options, no fields and no confirm button are added.
        if (textOptionDataList == null || textOptionDataList.size() <= 0) {
            return;
        }
        // Reset to false before the fields exist, since they all start empty.
        mOptionViewDataManager.getAddMultiOptionData().setTextOptionFull(false);

        for (OptionViewData.OptionInitData data : textOptionDataList) {
            // Each text option adds exactly one label and one field, keeping the order that
            // setOtherOptionValue relies on.
            setTextOptionTitle(data.getSelName());
            setTextOptionEditText();
        }
        setComfirmButton();
    }

    private void setTextOptionTitle(String selName) {
        TextView optionTitle = new TextView(getContext());
        LayoutParams tlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tlp.topMargin = dpToPx(10);
        tlp.bottomMargin = dpToPx(5);
        optionTitle.setLayoutParams(tlp);
        optionTitle.setTextColor(Color.parseColor("#474343"));
        optionTitle.setTextSize(13);
        optionTitle.setTypeface(null, Typeface.BOLD);
        optionTitle.setText(selName);
        addView(optionTitle);
    }

    /**
     * The field is focusable in touch mode so a tap moves focus to it, which is what drives the
     * focus listener below.
     */
    private void setTextOptionEditText() {

        EditText textOptionEdit = new EditText(getContext());
        LayoutParams elp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textOptionEdit.setLayoutParams(elp);
        textOptionEdit.setBackgroundResource(R.drawable.shopping_op_select_option_bar);
        textOptionEdit.setSingleLine();
        textOptionEdit.setClickable(true);
        textOptionEdit.setFocusable(true);
        textOptionEdit.setFocusableInTouchMode(true);

        textOptionEdit.setPadding(dpToPx(5), 0, dpToPx(5), 0);

        textOptionEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    isEditTextTouch = true;
                }
                // Returning false lets the field still handle the touch normally; the listener
                // only records that a touch began.
                return false;
            }
        });

        textOptionEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(final View v, boolean hasFocus) {

                // Only a focus gain caused by a touch scrolls, and the flag is cleared right away,
                // so later focus changes do not scroll.
                if (hasFocus && isEditTextTouch) {

                    // After 500 ms, opens the drawer and scrolls the grandparent ScrollView so the
                    // field sits half its height below the top of the view.
                    scrollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            getOptionDrawer().openDrawer();
                            ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - v.getHeight() / 2);
                        }
                    }, 500L);
                    isEditTextTouch = false;
                }
            }
        });

        // Overwritten for each field, so only the last one is kept.
        mLastEditText = textOptionEdit;
        addView(textOptionEdit);
    }

    /**
     * Empty or null input adds nothing; null entries in the list are skipped.
     */
    private void setDetailOptionView(ArrayList<OptionViewData.OptionInitData> optionData, DetailOptionType optionType) {

        if (optionData == null || optionData.size() <= 0) {
            return;
        }

        for (OptionViewData.OptionInitData data : optionData) {
            if (data != null) {
                // Title then list are added back to back, so a title at index i always has its
                // list at i + 1, which all index math below depends on.
                addOneDetailOptionTitle(data);
                addOneDetailOptionList(data.getOptionDatailList(), data.getLevel(), data.getSelName(), optionType);
            }
        }
    }

    /**
     * Shows the group's client-facing name and routes taps to onClick.
     */
    private void addOneDetailOptionTitle(OptionViewData.OptionInitData data) {

        OptionTitleView optionTitle = new OptionTitleView(getContext(), data.getSelClientName());
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        lp.topMargin = AppUtils.dipToPx(getContext(), 10);
        optionTitle.setLayoutParams(lp);
        optionTitle.setOnClickListener(this);
        addView(optionTitle);
    }


    /**
     * The adapter receives the group's level, name and type, which onItemClick reads back. The
     * list starts hidden until its title is tapped.
     */
    private void addOneDetailOptionList(ArrayList<OptionViewData.OptionDetailData> data, int dataLevel, String selName, DetailOptionType optionType) {

        OptionDetailListView optionDetailList = new OptionDetailListView(getContext());

        optionDetailList.setAdapter(new OptionDetailAdapter(getContext(), 0, data, dataLevel, selName, optionType));
        optionDetailList.setOnItemClickListener(this);
        optionDetailList.setVisibility(View.GONE);

        addView(optionDetailList);
    }

    /**
     * Index of the open detail list, one past its title; 0 means none is open.
     * getSelectedListAdapter sets it to -1 when no list matches.
     */
    int focusedChildIndex;

    @Override
    public void onClick(View v) {

        // Any open list is closed before the index is checked, so tapping the open title again
        // just collapses it.
        hideKeyboard();
        v.requestFocus();
        closeChildList();

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == v) {

                // Clicking the same title twice toggles it closed; closeChildList has already
                // hidden the list.
                if (focusedChildIndex == i + 1) {//Title이 두번 이상 눌렸을 때
                    focusedChildIndex = 0;

                } else {
                    // The arrow image is only changed for a title that has no value selected yet.
                    if (!v.isSelected()) {//최초 타이틀버튼이 눌렸을 때
                        ((OptionTitleView) v).setRightImage(true);
                    }
                    focusedChildIndex = i + 1;
                    // Example: a tap on the title at child 2 sets the index to 3 and shows the
                    // list at child 3.
                    getChildAt(focusedChildIndex).setVisibility(View.VISIBLE);

                    // Posted so the scroll happens after the newly shown list is laid out; it
                    // scrolls to one title height plus 20dp above the title.
                    scrollHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ((ScrollView) v.getParent().getParent()).smoothScrollTo(0, v.getTop() - (v.getHeight() + AppUtils.dipToPx(getContext(), 20)));
                        }
                    });
                }
                break;
            }
        }
        invalidate();
    }

    //펼쳐져 있는 Title 옵션LIst를 접는다.
    private void closeChildList() {

        // The title's arrow is only reset when it has no selection, so a chosen title keeps its
        // selected look while collapsed.
        if (focusedChildIndex > 0) {
            if (!getChildAt(focusedChildIndex - 1).isSelected()) {
                ((OptionTitleView) getChildAt(focusedChildIndex - 1)).setRightImage(false);
            }
            getChildAt(focusedChildIndex).setVisibility(View.GONE);
        }
    }

    // List 클릭
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Every detail list uses OptionDetailAdapter, so this cast holds for all lists built here.
        OptionDetailAdapter adapter = (OptionDetailAdapter) parent.getAdapter();

        // List header를 클릭시
        if (position == 0) {
            // Position 0 is the list header; tapping it clears the group's current choice.
            resetItemUnselectedState(adapter);

        } else if (position > 0 && focusedChildIndex > 0) {
            //Header 제외하여 리스트아이템 선택
            OptionViewData.OptionDetailData optionSelectedData = adapter.getItem(position - 1);
            // Adapter rows start at list position 1, so row data uses position - 1 and the title
            // text comes from the tapped row view.
            final int level = adapter.getDataLevel();
            final String title = ((TextView) view).getText().toString();
            if (adapter.getDetailOptionType() == DetailOptionType.inventory) {

                // For inventory levels below the last one, the choice is applied at once, and the
                // next level's rows are requested.
                if (level + 1 <= mOptionViewDataManager.getLastLevel()) {
                    setItemSelectedState(title, position, adapter);
                    setNextTitleReady();
                    // The value is wrapped in single quotes before it is handed to the JavaScript
                    // side.
                    String selectValue = "'" + optionSelectedData.getSelValue() + "'";
                    mOptionViewDataManager.sendSelectInventoryData(level, selectValue, mJavascriptExecutor);
                    mOptionViewDataManager.setAddMultiInventoryData(level, adapter.getSelName(), optionSelectedData);


                } else {
                    //마지막 타이틀 클릭일 경우
                    selectOption(title, position, adapter, optionSelectedData);
                }
            } else {
                // Plain options do not wait for an outside reply: the listener selectOption just
                // installed is fired at once with true.
                selectOption(title, position, adapter, optionSelectedData);
                mOptionCheckListener.checkResult(true);
            }
        }
    }


    /**
     * Clears the loading state of the earlier pending title. It then marks the title right after
     * the open list as pending, non-clickable and loading, until setNextOneDetailOptionList fills
     * it.
     */
    private void setNextTitleReady() {
        //Inventory에서 전 타이틀 inventory 선택상태를 init
        if (nextInventoryIndex > -1) {
            ((OptionTitleView) getChildAt(nextInventoryIndex)).setTitleUnSelected();
        }

        //Inventory에서 다음 Title
        nextInventoryIndex = focusedChildIndex + 1;
        // Example: with the list at child 3 open, the pending title becomes child 4.
        getChildAt(nextInventoryIndex).setClickable(false);

        if (getChildAt(nextInventoryIndex) instanceof OptionTitleView) {
            ((OptionTitleView) getChildAt(nextInventoryIndex)).showLoadingIconView();
        }
    }


    /**
     * Returns true after asking the executor to check the choice and installing a listener that
     * commits it. It returns false for null data or an inventory row that is out of stock.
     */
    private boolean selectOption(final String title, final int position, final OptionDetailAdapter adapter, final OptionViewData.OptionDetailData optionSelectedData) {

        boolean result = false;
        if (optionSelectedData != null) {

            if (adapter.getDetailOptionType() == DetailOptionType.inventory) {

                // An inventory row whose inventory flag is present but not "Y" is rejected: the
                // group is reset and the not-enough-stock alert shown.
                if (!TextUtils.isEmpty(optionSelectedData.getInventoryYn()) && !optionSelectedData.getInventoryYn().equals("Y")) {

                    resetItemUnselectedState(adapter);
                    showNotEnoughQtyAlert();
                    return result;
                }

                if (mJavascriptExecutor != null) {
                    mJavascriptExecutor.checkInventory(optionSelectedData.getSelNo());
                }

            } else {
                if (mJavascriptExecutor != null) {
                    mJavascriptExecutor.checkOption(optionSelectedData.getSelNo());
                }
            }

            // Captures this selection's title, position, adapter and data, so a later
            // checkResult(true) commits exactly this row.
            mOptionCheckListener = new OptionCheckListener() {
                @Override
                public void checkResult(boolean isChecked) {

                    if (isChecked) {
                        setItemSelectedState(title, position, adapter);
                        // The commit clears the open-list index, because setItemSelectedState has
                        // just hidden the list.
                        focusedChildIndex = 0;
                        if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                            mOptionViewDataManager.setAddMultiInventoryData(adapter.getDataLevel(), adapter.getSelName(), optionSelectedData);
                        } else {
                            mOptionViewDataManager.setAddMultiOptionData(adapter.getDataLevel(), adapter.getSelName(), optionSelectedData);
                        }

                        // After recording the level's value, the full multi-option set is sent.
                        mOptionViewDataManager.sendAddMultiOptionData(mJavascriptExecutor);
                    }
                }
            };
            result = true;
        }

        return result;
    }

    /**
     * Shows the not-enough-stock message with a single OK button that dismisses the dialog.
     */
    private void showNotEnoughQtyAlert() {

        new AlertDialog.Builder(getContext()).setMessage(getResources().getString(R.string.option_not_enough_msg)).setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Child index of the title waiting for its next-level inventory rows; -1 means none is
     * pending.
     */
    int nextInventoryIndex = -1;

    //리스트의 아이템을 선택했을때 그다음에 오는 Title을 미선택 상태로 바꾸고 OptionList를 닫는다.
    private void resetItemUnselectedState(OptionDetailAdapter adapter) {

        //선택된 아이템이 있는 경우
        if (focusedChildIndex >= 1 && focusedChildIndex < getChildCount()) {

            // Does nothing unless a list is open. The pending next title is dropped, since a reply
            // for it would no longer match this choice.
            nextInventoryIndex = -1;

            getChildAt((focusedChildIndex - 1)).setSelected(false);

            ((OptionTitleView) getChildAt(focusedChildIndex - 1)).resetTitleView();

            // Only the first selected row is cleared, and the adapter refreshes.
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).isSelected()) {
                    adapter.getItem(i).setSelected(false);
                    adapter.notifyDataSetChanged();
                    break;
                }
            }

            ((OptionDetailListView) getChildAt(focusedChildIndex)).setSelectedHeaderView();
            getChildAt(focusedChildIndex).setVisibility(View.GONE);

            int level = adapter.getDataLevel();

            if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
                //전 Title inventory 선택상태를 해제
                for (int i = 1; i <= (mOptionViewDataManager.getLastLevel() - level); i++) {

                    // Clears every deeper inventory level after this one. Pair i has its title at
                    // index + 2i - 1 and its list at index + 2i; for a list at 1, level 1 and last
                    // level 3, that is titles 2 and 4 and lists 3 and 5. It stops at the first
                    // child that is not a title.
                    if (getChildAt(focusedChildIndex + ((i * 2) - 1)) instanceof OptionTitleView) {
                        getChildAt(focusedChildIndex + ((i * 2) - 1)).setSelected(false);

                        ((OptionTitleView) getChildAt(focusedChildIndex + ((i * 2) - 1))).resetTitleView();
                        ((OptionDetailListView) getChildAt(focusedChildIndex + (i * 2))).removeAllData();
                    } else {
                        break;
                    }
                }

                // Removes only this level's stored value; deeper levels are emptied on screen.
                mOptionViewDataManager.removeAddMultiInventoryData(level);
            } else {
                mOptionViewDataManager.removeAddMultiOptionData(level);
            }

        }
    }

    /**
     * Shows the chosen text on the open title, moves the row's selected flag to the new row, and
     * collapses the list. The position counts the header as 0.
     */
    private void setItemSelectedState(String title, int position, OptionDetailAdapter adapter) {

        //처음 타이틀 아이템을 클릭한 경우
        if (focusedChildIndex >= 1 && focusedChildIndex < getChildCount()) {

            getChildAt(focusedChildIndex - 1).setSelected(true);

            ((OptionTitleView) getChildAt(focusedChildIndex - 1)).setTitleSelectedState(title);

            if (adapter.getCount() > 0) {
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (adapter.getItem(i).isSelected()) {
                        adapter.getItem(i).setSelected(false);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

                ((OptionDetailListView) getChildAt(focusedChildIndex)).setUnSelectedHeaderView();

                // The header offset is removed here, so callers must pass a list position and not
                // an adapter index.
                adapter.getItem(position - 1).setSelected(true);
                adapter.notifyDataSetChanged();

                getChildAt(focusedChildIndex).setVisibility(View.GONE);
            }
        }
    }


    //Ajax 통해서 inventory 리스트 받아온 경우
    public void setNextOneDetailOptionList(final int nextLevel, final int resultLevel, final ArrayList<OptionViewData.OptionDetailData> nextInventoryList) {

        ((Activity) (getContext())).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Stale replies are ignored: the data is used only when the level it answers
                // matches the level requested.
                if (nextLevel == resultLevel) {

                    if (nextInventoryIndex > -1) {

                        if (getChildAt(nextInventoryIndex) instanceof OptionTitleView) {

                            // The list sits right after the pending title, following the
                            // title-then-list layout.
                            OptionDetailListView detailListView = (OptionDetailListView) getChildAt(nextInventoryIndex + 1);

                            if (nextInventoryList != null && nextInventoryList.size() > 0) {

                                //다음 Title 클릭되도록
                                setNextTitleFocus(getChildAt(nextInventoryIndex));
                                OptionDetailAdapter adapter = detailListView.getAdapter();

                                // A new adapter is built from the fetched rows, keeping the old
                                // adapter's level and name so later clicks keep working.
                                OptionDetailAdapter newAdapter = new OptionDetailAdapter(getContext(), 0, nextInventoryList, adapter.getDataLevel(), adapter.getSelName(), DetailOptionType.inventory);
                                detailListView.setAdapter(newAdapter);
                                detailListView.setSelectedHeaderView();
                            }

                            // Cleared even when the reply is empty, so the title stays unopened
                            // and a late duplicate reply is ignored.
                            nextInventoryIndex = -1;
                        }

                    }
                }
            }
        });
    }

    private void setNextTitleFocus(View v) {

        ((OptionTitleView) v).setTitleUnSelected();

        // Opens the next title through the normal click path, which also collapses the current
        // list and scrolls to it.
        onClick(v);
    }

    /**
     * Carries the outcome of a JavaScript-side check; only true commits the choice.
     */
    public interface OptionCheckListener {

        public void checkResult(boolean isChecked);
    }


    /**
     * Selects which manager methods, executor check and stock rules apply to a list.
     */
    public static enum DetailOptionType {

        inventory,
        option
    }

    private int dpToPx(int dp) {

        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * Used when an external selection on the last inventory level cannot be applied.
     */
    private void closeDrawer() {

        if (getOptionDrawer() != null) {
            getOptionDrawer().closeDrawer();
        }
    }

    /**
     * Applies a choice made outside the view, found by keyword, through the same paths as a tap.
     */
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {
        closeChildList();

        //현재 클릭된 Title리스트 어댑터 가져옴.
        OptionDetailAdapter adapter = getSelectedListAdapter(level, isInventory);
        // Nothing happens when no list matches the level and type, since the lookup then leaves
        // the index at -1.
        if (adapter == null || focusedChildIndex <= 0) {
            return;
        }

        //Selected Keyword로 클릭할 List Item의 position 가져옴.
        int position = -1;
        // An empty keyword never matches, so it leads to the reset below.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!TextUtils.isEmpty(selKeyword) && selKeyword.equals(adapter.getItem(i).getSelKeyword())) {
                position = i;
                break;
            }
        }

        if (position == -1) {
            //선택된 아이템이 없는 경우(ex. no stock.)
            resetItemUnselectedState(adapter);
            return;
        }

        //Header 제외하여 리스트아이템 선택
        OptionViewData.OptionDetailData optionSelectedData = adapter.getItem(position);
        String title = optionSelectedData.getSelClientValue();

        if (adapter.getDetailOptionType() == DetailOptionType.inventory) {
            if (level + 1 <= mOptionViewDataManager.getLastLevel()) {
                // Adapter index plus 1 gives the list position these helpers expect, because they
                // subtract the header.
                setItemSelectedState(title, position + 1, adapter);
                setNextTitleReady();
                String selectValue = "'" + optionSelectedData.getSelValue() + "'";
                mOptionViewDataManager.sendSelectInventoryData(level, selectValue, mJavascriptExecutor);
                mOptionViewDataManager.setAddMultiInventoryData(level, adapter.getSelName(), optionSelectedData);

            } else {
                //마지막 타이틀 클릭일 경우
                boolean isSelected = selectOption(title, position + 1, adapter, optionSelectedData);
                // A rejected last-level choice closes the drawer.
                if (!isSelected) {
                    closeDrawer();
                }
            }
        } else {
            selectOption(title, position + 1, adapter, optionSelectedData);
            // As in onItemClick, plain options commit right away through the listener just
            // installed.
            mOptionCheckListener.checkResult(true);
        }
    }

    /**
     * Sets focusedChildIndex to the first detail list whose type and level match, or -1 if none
     * does.
     */
    private OptionDetailAdapter getSelectedListAdapter(int level, boolean isInventory) {
        OptionDetailAdapter adapter = null;
        //현재 List의 어댑터
        focusedChildIndex = -1;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != null && getChildAt(i) instanceof OptionDetailListView) {
                OptionDetailListView detailListView = (OptionDetailListView) getChildAt(i);
                adapter = detailListView.getAdapter();

                if (isInventory) {
                    if (adapter != null && adapter.getDetailOptionType() == DetailOptionType.inventory
                            && level == adapter.getDataLevel()) {
                        focusedChildIndex = i;
                        break;
                    }
                } else {
                    if (adapter != null && adapter.getDetailOptionType() == DetailOptionType.option
                            && level == adapter.getDataLevel()) {
                        focusedChildIndex = i;
                        break;
                    }
                }
            }
        }
        // On no match this still returns the last list's adapter, so callers must check
        // focusedChildIndex, not only null.
        return adapter;
    }

}
