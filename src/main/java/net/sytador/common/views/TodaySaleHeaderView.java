/*
 * A header strip of four tappable text tabs inflated from a layout, each with an icon above its
 * text. A tap is passed on to the matching moveListItemListener method. Highlighting is handled
 * separately: callers pick the selected tab with changeHeaderImageText or startFirstHeader, which
 * first reset every tab to its normal icon and gray text. Four boolean flags are kept alongside
 * the tabs, all true at start. Each flag setter resets the other three to true, so after any
 * setter call at most one flag is false.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class TodaySaleHeaderView extends LinearLayout implements View.OnClickListener {
    private TextView mTimeSale;
    private TextView mDailyDeal;
    private TextView mGroupBuy;
    private TextView mQspecial;
    /**
     * Null until setMoveListener is called; every forwarding method checks it, so taps made before
     * then are dropped without effect.
     */
    private moveListItemListener mMoveListener;

    private boolean timeSaleFlag = true;
    private boolean dailyDealFlag = true;
    private boolean groupBuyFlag = true;
    private boolean qspecialFlag = true;

    /**
     * Implemented by the host to react to a tab choice; there is one method per tab, and each is
     * called only from onClick through the matching private forwarder.
     */
    public interface moveListItemListener {
        void moveTimeSaleList();

        void moveDailyDealList();

        void moveGruopBuyList();
        
        void moveQspecialList();
    }

    public void setMoveListener(moveListItemListener listener) {
        this.mMoveListener = listener;
    }

    public TodaySaleHeaderView(Context context) {
        super(context);
        init();
    }

    public TodaySaleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Attaching to this view (third argument true) places the four text views inside it, so
        // the findViewById calls below can only find them after this inflation.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_todays_sale_header, this, true);
        mTimeSale = (TextView) findViewById(R.id.time_sale_text);
        mDailyDeal = (TextView) findViewById(R.id.daily_deal_text);
        mGroupBuy = (TextView) findViewById(R.id.group_buy_text);
        mQspecial = (TextView) findViewById(R.id.qspecial_text);
        // This view is the listener for all four tabs and tells them apart by reference in
        // onClick.
        mTimeSale.setOnClickListener(this);
        mDailyDeal.setOnClickListener(this);
        mGroupBuy.setOnClickListener(this);
        mQspecial.setOnClickListener(this);
    }
    
    /**
     * Matches by reference, so only the four tab views select anything; any other view, or null,
     * leaves all tabs in the reset state applied on the first line.
     */
    public void changeHeaderImageText(View view){
        resetHeaderImagetext();
        if(view == mTimeSale){
            // The selected icon goes in the top slot, the same slot resetHeaderImagetext uses, so
            // the tab swaps its icon in place and keeps it above the text.
            mTimeSale.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_timesale_s), null, null);
            mTimeSale.setTextColor(Color.parseColor("#52b1ff"));
        }else if(view == mDailyDeal){
            mDailyDeal.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_dailydeal_s), null, null);
            mDailyDeal.setTextColor(Color.parseColor("#ff5075"));
        }else if(view == mGroupBuy){
            mGroupBuy.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_groupbuy_s), null, null);
            mGroupBuy.setTextColor(Color.parseColor("#ff7e00"));
        }else if(view == mQspecial){
            mQspecial.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_qspecials_s), null, null);
            mQspecial.setTextColor(Color.parseColor("#07d0ce"));
        }
    }
    
    public void resetHeaderImagetext(){
        mTimeSale.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_timesale_n), null, null);
        mDailyDeal.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_dailydeal_n), null, null);
        mGroupBuy.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_groupbuy_n), null, null);
        mQspecial.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.tosale_btn_qspecials_n), null,null);
        
        mTimeSale.setTextColor(Color.parseColor("#999999"));
        mDailyDeal.setTextColor(Color.parseColor("#999999"));
        mGroupBuy.setTextColor(Color.parseColor("#999999"));
        mQspecial.setTextColor(Color.parseColor("#999999"));
    }
    
    /**
     * Highlights the first tab only; the listener is not told of any selection.
     */
    public void startFirstHeader(){
        changeHeaderImageText(mTimeSale);
    }

    @Override
    public void onClick(View v) {
        // Only forwards the choice and leaves the highlight unchanged, so moving the highlight
        // needs a separate changeHeaderImageText call.
        if (v == mTimeSale) {
            moveTimeSaleList();
        } else if (v == mDailyDeal) {
            moveDailyDealList();
        } else if (v == mGroupBuy) {
            moveGruopBuyList();
        } else if (v == mQspecial) {
            moveQspecialList();
        }
    }

    private void moveTimeSaleList() {
        if (mMoveListener != null) {
            mMoveListener.moveTimeSaleList();
        }
    }

    private void moveDailyDealList() {
        if (mMoveListener != null) {
            mMoveListener.moveDailyDealList();
        }
    }

    private void moveGruopBuyList() {
        if (mMoveListener != null) {
            mMoveListener.moveGruopBuyList();
        }
    }
    
    private void moveQspecialList() {
        if (mMoveListener != null) {
            mMoveListener.moveQspecialList();
        }
    }

    public TextView getmTimeSale() {
        return mTimeSale;
    }

    public TextView getmGroupBuy() {
        return mGroupBuy;
    }

    public TextView getmDailyDeal() {
        return mDailyDeal;
    }

    public TextView getmQspecial() {
        return mQspecial;
    }

    public boolean isTimeSaleFlag() {
        return timeSaleFlag;
    }

    public boolean isDailyDealFlag() {
        return dailyDealFlag;
    }

    public boolean isGroupBuyFlag() {
        return groupBuyFlag;
    }
    
    public boolean isQspecialFlag() {
        return qspecialFlag;
    }

    /**
     * Example: setDailyDealFlag(false) followed by setTimeSaleFlag(false) leaves timeSaleFlag
     * false and dailyDealFlag back at true. Within this class the flags are read only through the
     * is-getters.
     */
    public void setTimeSaleFlag(boolean timeSaleFlag) {
        this.timeSaleFlag = timeSaleFlag;
        this.dailyDealFlag = true;
        this.groupBuyFlag = true;
        this.qspecialFlag = true;
    }

    public void setDailyDealFlag(boolean dailyDealFlag) {
        this.dailyDealFlag = dailyDealFlag;
        this.timeSaleFlag = true;
        this.groupBuyFlag = true;
        this.qspecialFlag = true;
    }

    public void setGroupBuyFlag(boolean groupBuyFlag) {
        this.groupBuyFlag = groupBuyFlag;
        this.timeSaleFlag = true;
        this.dailyDealFlag = true;
        this.qspecialFlag = true;
    }
    
    public void setQspecialFlag(boolean qspecialFlag) {
        this.qspecialFlag = qspecialFlag;
        this.timeSaleFlag = true;
        this.dailyDealFlag = true;
        this.groupBuyFlag = true;
    }

}
