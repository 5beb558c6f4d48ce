/*
 * Row of view type 2 that shows a sale time text; bindData clears the text for null or empty
 * input.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class SaleTimeHolder extends MainBaseRecyclerViewAdapter implements DataBindable<String> {

    public static final int VIEW_TYPE = 2;

    private TextView onTimeText;
    /**
     * Holds the last time text shown; a new value equal to it skips setText.
     */
    private String goingTime = "";

    public SaleTimeHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        onTimeText = (TextView) findViewById(R.id.time_text);
    }

    @Override
    public void bindData(String data) {
        // TextUtils.isEmpty treats null and the empty string alike here.
        if (!TextUtils.isEmpty(data)) {
            if (!goingTime.equals(data)) {
                goingTime = data;
                if (!TextUtils.isEmpty(goingTime)) {
                    onTimeText.setText(goingTime);
                }
            }
        } else {
            onTimeText.setText("");
        }
    }
}
