/*
 * Holds the countdown row of the time-sale list. bindData passes an item's end time to a
 * MainTimeSaleTimerView, and the adapter starts or stops that view's timer through this holder.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainTimeSaleTimerView;

public class TimerViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<MobileAppDealItems> {

    /**
     * Same value as TimeSaleViewType.ON_TIME_SALE.
     */
    public static final int VIEW_TYPE = 3;
    
    private MobileAppDealItems data;
    private String endTime = "";
    private boolean sameItem = true;

    private MainTimeSaleTimerView timerView;

    public TimerViewHolder(View itemView) {
        super(itemView);

        timerView = (MainTimeSaleTimerView) findViewById(R.id.time_sale_timer_view);
    }

    @Override
    public void bindData(MobileAppDealItems item) {
        if ( item != null) {
            data = item;
            if (data != null) {
                // Compared before endTime is overwritten, so sameItem tells whether the new end
                // time matches the one bound previously.
                setSameItem(data.getTimeSaleEndDate());
                timerView.setEndTime(data.getTimeSaleEndDate());
                endTime = data.getTimeSaleEndDate();
            }
        }
    }

    public void startTimer() {
        // Starts the countdown only when the timer view reports no running handler, so a rebind
        // does not start it a second time.
        if (!isExecuteHandler()) {
            timerView.startTimer();
        }
    }

    public void stopTimer() {
        timerView.stopTimer();
    }

    public void setTimeSaleListener(MainTimeSaleTimerView.requestTimeSaleApiListener timeSaleListener) {
        if ( timerView != null) {
            timerView.setRequestTimeSaleApiListener(timeSaleListener);
        }
    }

    public void setSameItem(String nowEndTime) {
        sameItem = endTime.equals(nowEndTime);
    }

    public boolean isSameItem() {
        return sameItem;
    }

    public boolean isExecuteHandler() {
        return timerView.getExecuteHandler();
    }

}
