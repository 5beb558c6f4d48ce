/*
 * Holds a product's option state parsed from JSON and turns the user's option picks into calls on
 * OptionDrawer.JavascriptExecutor. The JSON setters refresh the parsed OptionViewData piece by
 * piece. Picks build up in three places: mInventoryData holds one entry per inventory level, in
 * level order; mNormalData holds one slot per normal option; and mAddMultiOptionData holds the
 * entered text values. sendAddMultiOptionData sends only when all three are complete; it joins
 * each field's values with "$$", quotes them and then resets the accumulator. setOptionViewData or
 * resetSendAddMultiOptionData must run before normal options are stored, because they size
 * mNormalData.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;

import net.sytador.common.views.option.OptionDrawer;
import net.sytador.qlibrary.Log.QLog;

public class OptionViewDataManager {

    /**
     * Parsed option model; most methods below dereference it, so it must be set before they run.
     */
    private OptionViewData mOptionViewData;

    private String mCurrentPageGoodsCode;
    /**
     * Carries the current inventory selection path; the same object is reused for every selection.
     */
    private SelectInventoryData mSelectInventoryData;
    /**
     * Accumulator for one send; most of its setters append, so it is replaced after every
     * successful send and on reset.
     */
    private AddMultiOptionData mAddMultiOptionData;

    private OptionViewData.OptionInitData mOptionInventoryData;
    /**
     * Index i holds the pick for inventory level i; setAddMultiInventoryData drops entries past a
     * level that is picked again.
     */
    private ArrayList<AddMultiInventoryOptionData> mInventoryData;
    /**
     * One slot per entry of the option data list, where a null slot means that normal option is
     * still unpicked; stays null while no non-empty option list has been parsed.
     */
    private AddMultiOptionNormalData[] mNormalData;

    public OptionViewDataManager() {
        // With no previous accumulator the carried quantity is null, so getQty reports "1" until a
        // quantity is set.
        setSelectInventoryData();
        setAddMultiOptionData();

        mInventoryData = new ArrayList<AddMultiInventoryOptionData>();
    }

    public String getCurrentPageGoodsCode() {
        return mCurrentPageGoodsCode;
    }

    public void setCurrentPageGoodsCode(String currentPageGoodsCode) {
        mCurrentPageGoodsCode = currentPageGoodsCode;
    }

    public OptionViewData getOptionViewData() {
        return mOptionViewData;
    }

    public void setOptionViewData(OptionViewData optionViewData) {
        mOptionViewData = optionViewData;
    }

    public void setOptionViewData(String jsonString) {
        Gson gson = new Gson();
        // Replaces the whole model; the normal-option slots are reallocated, all null, only when
        // the new option list is non-empty, otherwise the earlier array is kept.
        mOptionViewData = gson.fromJson(jsonString, OptionViewData.class);

        if ((mOptionViewData.getOptionDataList() != null) && (mOptionViewData.getOptionDataList().size() > 0)) {
            mNormalData = new AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        }
    }

    /* option */
    public void setQtySelectedOptionData(String jsonString) {
        // Parsed into a throwaway model so that only the multi-option selection and the quantity
        // data are copied into the current one; the current model's multi-option data must be
        // non-null. The count arrives as an int and is stored as its decimal string.
        Gson gson = new Gson();
        OptionViewData optionData = gson.fromJson(jsonString, OptionViewData.class);
        if (mOptionViewData != null && optionData.getMultiOptionData() != null) {
            mOptionViewData.getMultiOptionData().setSelectedOptionCnt(Integer.toString(optionData.getMultiOptionData().getSelectedOptionCnt()));
            mOptionViewData.getMultiOptionData().setSelectedOptionText(optionData.getMultiOptionData().getSelectedOptionText());
            mOptionViewData.getMultiOptionData().setSelectedOptionList(optionData.getMultiOptionData().getSelectedOptionList());
            mOptionViewData.setQtyData(optionData.getQtyData());
        }
    }

    /**
     * Applies a price and quantity change to the selected options whose index matches; nothing
     * changes unless the parsed result is exactly "true". Every matching option is updated, not
     * only the first.
     */
    public void setChangeQtySelectedData(String jsonString) {
        Gson gson = new Gson();
        OptionViewData.ChangeSelectedQty changeData = gson.fromJson(jsonString, OptionViewData.ChangeSelectedQty.class);
        if (changeData != null && "true".equals(changeData.getResult())) {

            if (mOptionViewData.getMultiOptionData() != null && mOptionViewData.getMultiOptionData().getSelectedOptionList() != null) {
                for (OptionViewData.SelectedOptionData option : mOptionViewData.getMultiOptionData().getSelectedOptionList()) {
                    if (option.getIndex() == changeData.getIndex()) {
                        option.setPrice(changeData.getPrice());
                        option.setQty(changeData.getQty());
                    }
                }
            }
        }
    }

    /**
     * Returns the level of the last inventory entry; an empty inventory list throws
     * IndexOutOfBoundsException.
     */
    public int getLastLevel() {
        return mOptionViewData.getInventoryDataList().get(mOptionViewData.getInventoryDataList().size() - 1).getLevel();
    }

    public OptionViewData.OptionInitData getOptionInventoryData() {
        return mOptionInventoryData;
    }

    public void setOptionInventoryData(OptionViewData.OptionInitData optionData) {
        mOptionInventoryData = optionData;
    }

    /**
     * Keeps the parsed next-level data as the current inventory data and copies its detail list
     * into the first inventory entry whose level is one lower. For example, parsed level 3 updates
     * the entry at level 2; if no entry matches, only the field changes.
     */
    public void setNextOptionInventoryData(String jsonString) {
        Gson gson = new Gson();
        mOptionInventoryData = gson.fromJson(jsonString, OptionViewData.OptionInitData.class);
        for (OptionViewData.OptionInitData beforeData : getOptionViewData().getInventoryDataList()) {
            if (beforeData.getLevel() == (mOptionInventoryData.getLevel() - 1) ) {
                beforeData.setOptionDatailList(mOptionInventoryData.getOptionDatailList());
                break;
            }
        }
    }

    public void setSelectInventoryData() {
        mSelectInventoryData = new SelectInventoryData();
    }

    public SelectInventoryData getSelectInventoryData() {
        return mSelectInventoryData;
    }

    /**
     * Records a pick at a zero-based level and pushes the whole path to the page; the stored level
     * is level + 1, so a pick at level 0 is sent as "1".
     */
    public void sendSelectInventoryData(int level, String selValue, OptionDrawer.JavascriptExecutor wvExecutor) {
        mSelectInventoryData.setLevel(Integer.toString(level + 1));

        // Cases fall through: after the pick is stored, selValue is nulled, so every deeper slot
        // is cleared. For example, level 1 with "A" sets selValue2 to "A", sets selValue3 and
        // selValue4 to null, and leaves selValue1 as it was. Levels above 3 change only the level.
        switch (level) {
            case 0:
                mSelectInventoryData.setSelValue1(selValue);
                selValue = null;

            case 1:
                mSelectInventoryData.setSelValue2(selValue);
                selValue = null;

            case 2:
                mSelectInventoryData.setSelValue3(selValue);
                selValue = null;

            case 3:
                mSelectInventoryData.setSelValue4(selValue);
                break;
        }

        wvExecutor.sendSelInventoryData(mSelectInventoryData.getLevel(),
                mSelectInventoryData.getSelValue1(),
                mSelectInventoryData.getSelValue2(),
                mSelectInventoryData.getSelValue3(),
                mSelectInventoryData.getSelValue4());
        return;
    }

    /* addMultiOption */
    public AddMultiOptionData getAddMultiOptionData() {
        return mAddMultiOptionData;
    }

    /**
     * Starts a fresh accumulator but carries over the quantity string, so a chosen quantity
     * survives sends and resets.
     */
    public void setAddMultiOptionData() {
        String qty = null;
        if (mAddMultiOptionData != null)
            qty = mAddMultiOptionData.getQty();

        mAddMultiOptionData = new AddMultiOptionData();

        mAddMultiOptionData.setQty(qty);
    }

    /**
     * Calls jsExecutor and returns true only when every inventory level has a pick, every
     * normal-option slot is filled and the text options are complete; otherwise nothing is sent
     * and the accumulator is left as it was. After a send the accumulator is reset, but
     * mInventoryData and mNormalData keep their picks until resetSendAddMultiOptionData runs.
     */
    public boolean sendAddMultiOptionData(OptionDrawer.JavascriptExecutor jsExecutor) {
        boolean isSuccess = false;

        // 1. 인벤토리 데이터를 데이터 설정 및 입력.
        if (mOptionViewData.getInventoryDataList().size() <= mInventoryData.size() && isFullNormalOption() && mAddMultiOptionData.isTextOptionFull()) {
            // Each level except the last adds only its separator, so only the last level's price
            // is carried. With three levels and a last price of "500.0", strPrice goes "" then
            // "$$", and the stored price becomes "$$$$500.0".
            String strPrice = "";

            for (int i = 0; i < mInventoryData.size(); i++) {
                AddMultiInventoryOptionData addInven = mInventoryData.get(i);

                // The seq-no setter replaces its value, so after the loop it holds the last
                // level's number; the name, value and text setters append, so two levels named
                // "Color" and "Size" give "Color$$Size".
                mAddMultiOptionData.setInventorySeqNo(addInven.getSeqNo());
                mAddMultiOptionData.setInventoryInfoName(addDollarString(i, addInven.getSelName()));
                mAddMultiOptionData.setInventoryInfoValue(addDollarString(i, addInven.getSelValue()));
                mAddMultiOptionData.setInventoryInfoText(addDollarString(i, addInven.getSetText()));

                if (i < (mInventoryData.size() - 1))
                    strPrice += addDollarString(i, "");
                else
                    mAddMultiOptionData.setInventoryInfoPrice(strPrice + addDollarString(i, addInven.getSelPrice()));
            }

            // 2. 일반옵션 데이터를 데이터 설정 및 입력.
            if (mNormalData != null) {
                // Every slot is non-null here because isFullNormalOption passed; slot i adds its
                // name, number, price and client value, joined the same way as the inventory
                // fields.
                for (int i = 0; i < mNormalData.length; i++) {
                    AddMultiOptionNormalData addNomal = mNormalData[i];

                    mAddMultiOptionData.setSelInfoName(addDollarString(i, addNomal.getSelName()));
                    mAddMultiOptionData.setSelInfoValue(addDollarString(i, addNomal.getSelNo()));
                    mAddMultiOptionData.setSelInfoPrice(addDollarString(i, addNomal.getSelPrice()));
                    mAddMultiOptionData.setSelInfoText(addDollarString(i, addNomal.getSetClientValue()));
                }
            }

            // 3. 글자옵션 순번, 이름, 데이터를 데이터 설정 및 입력.
            for (int i = 0; i < mOptionViewData.getTextOptionDataList().size(); i++) {
                // Text option numbers and names come from the parsed model, while their entered
                // values were collected earlier by setAddMultiTextOptionData; the text option list
                // must be non-null.
                OptionViewData.OptionInitData textOption = mOptionViewData.getTextOptionDataList().get(i);

                mAddMultiOptionData.setSelNoT(addDollarString(i, textOption.getSelNo()));
                mAddMultiOptionData.setSelNameT(addDollarString(i, textOption.getSelName()));
            }


            // Same arguments as the executor call below, formatted only for logging.
            // getParamString wraps each value in single quotes and turns null or empty into '';
            // the quantity stays unquoted, and each non-empty selection or text field gets a
            // trailing "$$". The selection value field is gated on the selection name being
            // non-empty.
            String param = String.format("AddMultiOption(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                    mAddMultiOptionData.getQty(),
                    getParamString(mAddMultiOptionData.getCouponNo()),
                    getParamString(mAddMultiOptionData.getInventorySeqNo()),
                    getParamString(mAddMultiOptionData.getInventoryInfoName()),
                    getParamString(mAddMultiOptionData.getInventoryInfoValue()),
                    getParamString(mAddMultiOptionData.getInventoryInfoText()),
                    getParamString(mAddMultiOptionData.getInventoryInfoPrice()),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT()+"$$" : ""));
            QLog.d("OptionView", param);

            jsExecutor.addMultiOption(mAddMultiOptionData.getQty(),
                    getParamString(mAddMultiOptionData.getCouponNo()),
                    getParamString(mAddMultiOptionData.getInventorySeqNo()),
                    getParamString(mAddMultiOptionData.getInventoryInfoName()),
                    getParamString(mAddMultiOptionData.getInventoryInfoValue()),
                    getParamString(mAddMultiOptionData.getInventoryInfoText()),
                    getParamString(mAddMultiOptionData.getInventoryInfoPrice()),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoName()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoName()) ? mAddMultiOptionData.getSelInfoValue()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoPrice()) ? mAddMultiOptionData.getSelInfoPrice()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelInfoText()) ? mAddMultiOptionData.getSelInfoText()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNoT()) ? mAddMultiOptionData.getSelNoT()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelNameT()) ? mAddMultiOptionData.getSelNameT()+"$$" : ""),
                    getParamString(!TextUtils.isEmpty(mAddMultiOptionData.getSelValueT()) ? mAddMultiOptionData.getSelValueT()+"$$" : ""));


            // Without this reset, the appending setters would build on the previous send's
            // strings.
            setAddMultiOptionData(); // default 세팅.
            isSuccess = true;
        }

        return isSuccess;
    }

    /**
     * True when there are no normal-option slots or every slot holds a pick; the first null slot
     * makes it false.
     */
    private boolean isFullNormalOption() {
        boolean isFull = true;

        if (mNormalData != null) {
            for (AddMultiOptionNormalData data : mNormalData) {
                if (data == null) {
                    isFull = false;
                    break;
                }
            }
        } else {
            isFull = true; // 일반옵션이 없으면 true. 일반 옵션이 있는 경우 모두 꽉찼는지 유무를 비교하는 로직.
        }

        return isFull;
    }

    /**
     * Clears all picks for a new round: a fresh accumulator that keeps the quantity, an empty
     * inventory list, and all-null normal slots when the option list is non-empty.
     */
    public void resetSendAddMultiOptionData() {
        setAddMultiOptionData();
        mInventoryData = new ArrayList<>();

        if ((mOptionViewData != null) && (mOptionViewData.getOptionDataList() != null) && (mOptionViewData.getOptionDataList().size() > 0)) {
            mNormalData = new AddMultiOptionNormalData[mOptionViewData.getOptionDataList().size()];
        }
    }

    /**
     * Prefixes "$$" for every index after the first, so appending the results for indexes 0, 1 and
     * 2 yields "a$$b$$c".
     */
    private String addDollarString(int index, String data) {
        return index > 0 ? "$$"+data : data;
    }

    /**
     * Null and empty both become '', so every argument is a quoted literal.
     */
    private String getParamString(String param) {
        return !TextUtils.isEmpty(param) ? "'"+param+"'" : "''";
    }

    // 상품상세->인벤토리옵션데이터 get.
    public void setAddMultiInventoryData(int level, String selName, OptionViewData.OptionDetailData detailData) {
        // A level that already has a pick is replaced and all deeper picks are dropped; a new
        // level is appended at the end, so levels must be picked in order. For example, with three
        // picks, picking level 1 again replaces index 1 and removes index 2. The price is stored
        // through Double.toString, so 1000 becomes "1000.0".
        if (mInventoryData.size() >= (level+1)) {

            mInventoryData.set(level, new AddMultiInventoryOptionData(detailData.getSelNo(),
                    selName, detailData.getSelValue(), detailData.getSelText(), Double.toString(detailData.getSelPrice())));
            removeAddMultiInventoryData(level+1);
        } else {

            mInventoryData.add(new AddMultiInventoryOptionData(detailData.getSelNo(),
                    selName, detailData.getSelValue(), detailData.getSelText(), Double.toString(detailData.getSelPrice())));
        }
    }

    // 상품상세->일반옵션데이터 get.
    public void setAddMultiOptionData(int level, String selName, OptionViewData.OptionDetailData detailData) {
        // Stores the pick in slot level; mNormalData must already be allocated and level must be
        // within its length. The price is formatted with Double.toString, as for inventory picks.
        mNormalData[level] = new AddMultiOptionNormalData(selName, detailData.getSelNo(),
                Double.toString(detailData.getSelPrice()), detailData.getSelClientValue());
    }

    // 상품상세->인벤토리옵션데이터 remove.
    public void removeAddMultiInventoryData(int level) {
        // Walks backwards so that removals don't shift indexes still to be visited; a level at or
        // beyond the list size removes nothing.
        for (int i = mInventoryData.size() - 1; i >= level; i--) {
            mInventoryData.remove(i);
        }
    }

    // 상품상세->일반옵션데이터 remove.
    public void removeAddMultiOptionData(int level) {
        // Marks the slot unpicked, which keeps isFullNormalOption false until it is set again.
        mNormalData[level] = null;
    }

    /**
     * Rebuilds the text values from scratch: each non-empty value is appended with "$$", and the
     * first empty one marks the text options incomplete and stops, keeping only the values before
     * it. An empty list leaves them complete with no values.
     */
    public void setAddMultiTextOptionData(ArrayList<String> textValue) {
        mAddMultiOptionData.setTextOptionFull(true);
        mAddMultiOptionData.resetSelValueT();
        for (String data : textValue) {
            if (TextUtils.isEmpty(data)) {
                mAddMultiOptionData.setTextOptionFull(false);
                break;
            } else {
                mAddMultiOptionData.setSelValueT(data);
            }
        }
    }

    /**
     * Selection path sent by sendSelectInventoryData: the depth as a string plus up to four picked
     * values.
     */
    public class SelectInventoryData {

        private String level;
        private String selValue1;
        private String selValue2;
        private String selValue3;
        private String selValue4;

        public SelectInventoryData() {}

        /**
         * Reports "0" until a non-empty level is set.
         */
        public String getLevel() { return (!TextUtils.isEmpty(level)) ? level : "0" ; }
        public String getSelValue1() { return selValue1; }
        public String getSelValue2() { return selValue2; }
        public String getSelValue3() { return selValue3; }
        public String getSelValue4() { return selValue4; }

        public void setLevel(String level) { this.level = level; }
        public void setSelValue1(String selValue1) { this.selValue1 = selValue1; }
        public void setSelValue2(String selValue2) { this.selValue2 = selValue2; }
        public void setSelValue3(String selValue3) { this.selValue3 = selValue3; }
        public void setSelValue4(String selValue4) { this.selValue4 = selValue4; }
    }

    /**
     * One inventory level's pick as stored by setAddMultiInventoryData, with every value already a
     * string.
     */
    public class AddMultiInventoryOptionData {

        private String seqNo;
        private String selName;
        private String selValue;
        private String setText;
        private String selPrice;

        public AddMultiInventoryOptionData(String seqNo, String selName, String selValue, String setText, String selPrice) {
            this.seqNo = seqNo;
            this.selName = selName;
            this.selValue = selValue;
            this.setText = setText;
            this.selPrice = selPrice;
        }

        public String getSeqNo() { return seqNo; }
        public String getSelName() { return selName; }
        public String getSelValue() { return selValue; }
        public String getSetText() { return setText; }
        public String getSelPrice() { return selPrice; }
    }

    /**
     * One normal option's pick, held in a slot of mNormalData.
     */
    public class AddMultiOptionNormalData {

        private String selName;
        private String selNo;
        private String selPrice;
        private String setClientValue;

        public AddMultiOptionNormalData(String selName, String selNo, String selPrice, String setClientValue) {
            this.selName = selName;
            this.selNo = selNo;
            this.selPrice = selPrice;
            this.setClientValue = setClientValue;
        }

        public String getSelName() { return selName; }
        public String getSelNo() { return selNo; }
        public String getSelPrice() { return selPrice; }
        public String getSetClientValue() { return setClientValue; }
    }

    /**
     * Values for one send; most setters append to the current value, so the caller supplies the
     * "$$" separators, except for setSelValueT, which adds its own.
     */
    public class AddMultiOptionData {

        private boolean isTextOptionFull;

        private String qty;
        private String couponNo;
        private String inventorySeqNo;
        private String inventoryInfoName;
        private String inventoryInfoValue;
        private String inventoryInfoPrice;
        private String inventoryInfoText;

        private String selInfoName;
        private String selInfoValue;
        private String selInfoPrice;
        private String selInfoText;

        private String selNoT;
        private String selNameT;
        private String selValueT;

        public AddMultiOptionData() {
            // Text options count as complete until setAddMultiTextOptionData finds an empty value.
            isTextOptionFull = true;
        }

        /**
         * Quantity defaults to "1" when unset or empty.
         */
        public String getQty() { return (!TextUtils.isEmpty(qty)) ? qty : "1"; }
        public String getCouponNo() { return couponNo; }
        public String getInventorySeqNo() { return inventorySeqNo; }
        public String getInventoryInfoName() { return inventoryInfoName; }
        public String getInventoryInfoValue() { return inventoryInfoValue; }
        public String getInventoryInfoText() { return inventoryInfoText; }
        public String getInventoryInfoPrice() { return inventoryInfoPrice; }
        public String getSelInfoName() { return selInfoName; }
        public String getSelInfoValue() { return selInfoValue; }
        public String getSelInfoPrice() { return selInfoPrice; }
        public String getSelInfoText() { return selInfoText; }
        public String getSelNoT() { return selNoT; }
        public String getSelNameT() { return selNameT; }
        public String getSelValueT() { return selValueT; }

        public void setQty(String qty) { this.qty = qty; }
        public void setCouponNo(String couponNo) { this.couponNo = couponNo; }
        /**
         * Replaces its value, unlike the name, value and text setters.
         */
        public void setInventorySeqNo(String inventorySeqNo) { this.inventorySeqNo = inventorySeqNo; }
        public void setInventoryInfoName(String inventoryInfoName) { this.inventoryInfoName = getAddMultiOptionStringParams(this.inventoryInfoName, inventoryInfoName); }
        public void setInventoryInfoValue(String inventoryInfoValue) { this.inventoryInfoValue = getAddMultiOptionStringParams(this.inventoryInfoValue, inventoryInfoValue); }
        public void setInventoryInfoText(String inventoryInfoText) { this.inventoryInfoText = getAddMultiOptionStringParams(this.inventoryInfoText, inventoryInfoText); }
        /**
         * Also replaces its value; sendAddMultiOptionData builds the whole price string before
         * calling it.
         */
        public void setInventoryInfoPrice(String inventoryInfoPrice) { this.inventoryInfoPrice = inventoryInfoPrice; }
        public void setSelInfoName(String selInfoName) { this.selInfoName = getAddMultiOptionStringParams(this.selInfoName, selInfoName); }
        public void setSelInfoValue(String selInfoValue) { this.selInfoValue = getAddMultiOptionStringParams(this.selInfoValue, selInfoValue); }
        public void setSelInfoPrice(String selInfoPrice) { this.selInfoPrice = getAddMultiOptionStringParams(this.selInfoPrice, selInfoPrice); }
        public void setSelInfoText(String selInfoText) { this.selInfoText = getAddMultiOptionStringParams(this.selInfoText, selInfoText); }
        public void setSelNoT(String selNoT) { this.selNoT = getAddMultiOptionStringParams(this.selNoT, selNoT); }
        public void setSelNameT(String selNameT) { this.selNameT = getAddMultiOptionStringParams(this.selNameT, selNameT); }
        public void setSelValueT(String selValueT) {
            // Adds the "$$" separator itself when a value is already present, so callers pass raw
            // values.
            if (!TextUtils.isEmpty(this.selValueT))
                selValueT = this.selValueT + "$$" + selValueT;

            this.selValueT = selValueT;
        }

        public void resetSelValueT() { this.selValueT = ""; }

        public boolean isTextOptionFull() { return isTextOptionFull; }

        public void setTextOptionFull(boolean isTextOptionFull) {
            this.isTextOptionFull = isTextOptionFull;
        }

        /**
         * Concatenates without a separator; a null or empty first value yields the second as it
         * is.
         */
        public String getAddMultiOptionStringParams(String strParams1, String strParams2) {
            return (!TextUtils.isEmpty(strParams1)) ? strParams1+strParams2 : strParams2;
        }
    }
}
