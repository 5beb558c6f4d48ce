/*
 * Shows the heading above upcoming time-sale rows: a localized label followed by the time text
 * passed to bindData. The last time shown is cached in upComing1Time, so the text is rebuilt only
 * when a new, non-empty value arrives.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class UpComingTitleHolder extends MainBaseRecyclerViewAdapter implements DataBindable<String>{
    public static final int VIEW_TYPE = 7;
    public static final int VIEW_TYPE2 = 9;

    private TextView comingTimeText;
    /**
     * Starts empty, so the first non-empty time always differs from it and gets drawn.
     */
    private String upComing1Time = "";

    public UpComingTitleHolder(View itemView) {
        super(itemView);

        init();
    }

    private void init() {
        comingTimeText = (TextView) findViewById(R.id.upcoming_text);
    }

    @Override
    public void bindData(String timeText) {
        // Null or empty input, or the same string again, leaves the current text untouched;
        // binding the same time twice sets the text once.
        if (!TextUtils.isEmpty(timeText) && !upComing1Time.equals(timeText)) {
            upComing1Time = timeText;
            if(!TextUtils.isEmpty(upComing1Time)){
                // setText clears the old value before the time is appended after the label.
                comingTimeText.setText(getContext().getString(R.string.main_time_sale_upcoming_time));
                comingTimeText.append(upComing1Time);
            }
        }
    }
}
