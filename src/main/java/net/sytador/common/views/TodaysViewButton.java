/*
 * An image view that sets a fixed floating-button drawable and registers itself as its own click
 * listener, whose onClick body is empty.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.R;

public class TodaysViewButton extends ImageView implements View.OnClickListener {
    

    public TodaysViewButton(Context context) {
        super(context);
        init();
    }

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Both constructors call this, so the drawable and listener are set whether the view is built
     * in code or inflated from XML.
     */
    private void init() {
        this.setImageResource(R.drawable.shopping_today_floating_btn);
        this.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    public interface PageMoveListener {
        void GoNext(String html);
    }
}
