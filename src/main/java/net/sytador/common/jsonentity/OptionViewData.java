/*
 * Models option-selection data that Gson maps from snake_case JSON. It holds three lists of option
 * groups (regular, inventory and text options), quantity settings, the selected combinations and
 * the goods type. Each OptionInitData group holds OptionDetailData choices, and MultiOptionData
 * holds the SelectedOptionData rows already picked. Several parts can be changed after parsing:
 * the quantity and multi-option blocks, a group's choice list, a choice's text and selection flag,
 * and a selected row's index, price and quantity. ChangeSelectedQty is a separate result type for
 * a quantity change, keyed by option_id.
 */
package net.sytador.common.jsonentity;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OptionViewData {

    @SerializedName("option_data")
    private ArrayList<OptionInitData> optionDataList;

    @SerializedName("inventory_data")
    private ArrayList<OptionInitData> inventoryDataList;

    @SerializedName("text_option_data")
    private ArrayList<OptionInitData> textOptionDataList;

    @SerializedName("qty_data")
    private QtyData qtyData;

    @SerializedName("multi_option_data")
    private MultiOptionData multiOptionData;

    @SerializedName("goods_data")
    private GoodsData goodsData;

    public ArrayList<OptionInitData> getInventoryDataList() {
        return inventoryDataList;
    }

    public ArrayList<OptionInitData> getOptionDataList() {
        return optionDataList;
    }

    public ArrayList<OptionInitData> getTextOptionDataList() {
        return textOptionDataList;
    }

    public QtyData getQtyData() {
        return qtyData;
    }

    /**
     * Overwrites the block parsed from qty_data. Passing null makes later getQtyData calls return
     * null.
     */
    public void setQtyData(QtyData qtyData){
        this.qtyData = qtyData;
    }

    public MultiOptionData getMultiOptionData() {
        return multiOptionData;
    }

    public GoodsData getGoodsData() {
        return goodsData;
    }

    /**
     * Replaces the parsed multi_option_data block wholesale; later getMultiOptionData calls return
     * the new object.
     */
    public void setMultiOptionData(MultiOptionData multiOptionData){
        this.multiOptionData = multiOptionData;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing OptionViewData. It holds
     * one option group with its level, identifiers and the choices listed under "detail".
     */
    public class OptionInitData {

        @SerializedName("sel_name")
        private String selName;

        @SerializedName("sel_no")
        private String selNo;

        @SerializedName("level")
        private String level;

        @SerializedName("sel_client_name")
        private String selClientName;

        @SerializedName("detail")
        private ArrayList<OptionDetailData> optionDatailList;

        /**
         * A missing or empty level reads as 0, the same as an explicit "0".
         */
        public int getLevel() {
            return !TextUtils.isEmpty(level) ? Integer.parseInt(level) : 0;
        }

        public String getSelNo() {
            return selNo;
        }

        public String getSelName() {
            return selName;
        }

        public String getSelClientName() {
            return selClientName;
        }

        public ArrayList<OptionDetailData> getOptionDatailList() {
            return optionDatailList;
        }

        /**
         * Replaces this group's choices; getOptionDatailList then returns exactly the list passed
         * in.
         */
        public void setOptionDatailList(ArrayList<OptionDetailData>optionDatailList){
            this.optionDatailList = optionDatailList;
        }
    }

    public class OptionDetailData {

        @SerializedName("sel_no")
        private String selNo;

        @SerializedName("sel_value")
        private String selValue;

        @SerializedName("sel_keyword")
        private String selKeyword;

        @SerializedName("sel_client_value")
        private String selClientValue;

        @SerializedName("sel_qty")
        private String selQty;

        @SerializedName("sel_price")
        private String selPrice;

        @SerializedName("inventory_yn")
        private String inventoryYn;


        @SerializedName("sel_text")
        private String selText;

        private boolean isSelected;

        public String getSelKeyword() {
            return selKeyword;
        }

        public String getSelNo() {
            return selNo;
        }

        public String getSelValue() {
            return selValue;
        }

        public String getSelClientValue() {
            return selClientValue;
        }

        /**
         * An empty or missing quantity yields -1 instead of the zero default used elsewhere in
         * this file, so "not given" differs from a real "0". "5" gives 5.
         */
        public int getSelQty() {
            return !TextUtils.isEmpty(selQty) ? Integer.parseInt(selQty) : -1;
        }

        public double getSelPrice() {
            return !TextUtils.isEmpty(selPrice) ? Double.parseDouble(selPrice) : 0;
        }

        public String getInventoryYn() {
            return inventoryYn;
        }

        public String getSelText() {
            return selText;
        }

        /**
         * Stores text supplied by the caller, replacing whatever sel_text arrived in the JSON.
         */
        public void setSelText(final String selText){
            this.selText = selText;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(final boolean selected) {
            this.isSelected = selected;
        }

    }

    public static class QtyData {
        @SerializedName("current_qty")
        private String currentQty;

        @SerializedName("purchase_unit")
        private String purchaseUnit;

        @SerializedName("purchase_limit_text")
        private String purchaseLimitText;

        @SerializedName("enable_qty_change")
        private String enableQtyChange;


        /**
         * Stays a string but defaults to "1" when null or empty, so a missing current quantity
         * reads as one unit, not zero.
         */
        public String getCurrentQty() {
            return !TextUtils.isEmpty(currentQty) ? currentQty : "1" ;
        }

        /**
         * A missing unit reads as 0, not 1, unlike getCurrentQty.
         */
        public int getPurchaseUnit() {
            return !TextUtils.isEmpty(purchaseUnit) ? Integer.parseInt(purchaseUnit) : 0;
        }

        public String getPurchaseLimitText() {
            return purchaseLimitText;
        }

        /**
         * Raw string flag, not converted to a boolean here.
         */
        public String getEnableQtyChange() {
            return enableQtyChange;
        }
    }

    public static class MultiOptionData {
        @SerializedName("selected_option_cnt")
        private String selectedOptionCnt;

        @SerializedName("selected_option_text")
        private String selectedOptionText;

        @SerializedName("selected_option_data")
        private ArrayList<SelectedOptionData> selectedOptionList;


        /**
         * Parsed with the zero default. The count is stored apart from selectedOptionList, so
         * nothing here keeps it equal to the list size; after setSelectedOptionCnt("3") this
         * returns 3.
         */
        public int getSelectedOptionCnt() {
            return !TextUtils.isEmpty(selectedOptionCnt) ? Integer.parseInt(selectedOptionCnt) : 0;
        }

        public String getSelectedOptionText() {
            return selectedOptionText;
        }

        public ArrayList<SelectedOptionData> getSelectedOptionList() {
            return selectedOptionList;
        }

        public void setSelectedOptionCnt(String selectedOptionCnt) {
            this.selectedOptionCnt = selectedOptionCnt;
        }

        public void setSelectedOptionText(String selectedOptionText) {
            this.selectedOptionText = selectedOptionText;
        }

        public void setSelectedOptionList(ArrayList<SelectedOptionData>selectedOptionList){
            this.selectedOptionList = selectedOptionList;
        }
    }

    /**
     * One selected row. Its index, price and quantity can be rewritten through the setters, while
     * the inventory, selection and text-option identifiers stay as parsed.
     */
    public static class SelectedOptionData {
        @SerializedName("index")
        private String index;

        @SerializedName("inventory_no")
        private String inventory_no;

        @SerializedName("price")
        private String price;

        @SerializedName("qty")
        private String qty;

        @SerializedName("disp_sel_txt")
        private String dispSelText;

        @SerializedName("sel_no")
        private String selNo;

        @SerializedName("text_op_no")
        private String textOpNo;

        @SerializedName("text_op_value")
        private String textOpValue;

        /**
         * A row with no index reads as 0, the same value as an explicit index "0".
         */
        public int getIndex() {
            return !TextUtils.isEmpty(index) ? Integer.parseInt(index) : 0;
        }

        public String getPrice() {
            return price;
        }

        public String getQty() {
            return qty;
        }

        public String getInventory_no() {
            return inventory_no;
        }

        public String getSelNo() {
            return selNo;
        }

        public String getTextOpNo() {
            return textOpNo;
        }

        public String getTextOpValue() {
            return textOpValue;
        }

        public String getDispSelText() {
            return dispSelText;
        }

        public void setIndex(String index){
            this.index = index;
        }

        public void setPrice(String price){
            this.price = price;
        }

        /**
         * Stores the quantity string exactly as given, without parsing or validation, so a
         * non-numeric value surfaces only when a caller parses it.
         */
        public void setQty(String qty){
            this.qty = qty;
        }
    }

    public static class GoodsData {
        @SerializedName("gd_type")
        private String gdType;

        public String getGdType() {
            return gdType;
        }
    }

    /**
     * Parsed on its own as the result of a quantity change. Its JSON key option_id maps to the
     * field named index.
     */
    public static class ChangeSelectedQty {
        @SerializedName("result")
        private String result;

        @SerializedName("option_id")
        private String index;

        @SerializedName("qty")
        private String qty;

        @SerializedName("price")
        private String price;


        public String getResult() {
            return result;
        }

        /**
         * Parses option_id with the zero default, so a missing id reads as 0.
         */
        public int getIndex() {
            return !TextUtils.isEmpty(index) ? Integer.parseInt(index) : 0;
        }

        public String getQty() {
            return qty;
        }

        public String getPrice() {
            return price;
        }
    }

}
