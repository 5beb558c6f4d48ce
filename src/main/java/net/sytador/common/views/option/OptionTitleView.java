/*
 * Draws a styled title bar for one option group that shows a client name and switches between a
 * default look, a selected look and a loading look. The name given to the first constructor is
 * kept so that resetTitleView can restore it after setTitleSelectedState has replaced the text.
 * The right-hand drawable shows the open or closed state, a check mark, or a loading animation.
 */
package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class OptionTitleView extends TextView {

    /**
     * Null when the view is built from XML, until setSelClientName is called.
     */
    private String mSelClientName;
    private boolean isSelected;

    public OptionTitleView(Context context, String selClientName) {
        super(context);
        init();
        setSelClientName(selClientName);
    }

    public OptionTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and padding are converted from dp so that spacing scales with screen density.
        lp.topMargin = AppUtils.dipToPx(getContext(), 10);
        setLayoutParams(lp);
        setBackgroundResource(R.drawable.shopping_op_select_option_bar);
        setPadding(AppUtils.dipToPx(getContext(), 10), 0, AppUtils.dipToPx(getContext(), 10), 0);
        setTextSize(13);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(Color.parseColor("#474343"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
        setSelected(false);
    }

    public String getSelClientName() {
        return mSelClientName;
    }

    public void setSelClientName(String selClientName) {
        this.mSelClientName = selClientName;
        setText(selClientName);
    }

    /**
     * Selection lives only in isSelected; these overrides do not call the TextView versions, so
     * the view's built-in selected state is left as it is.
     */
    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Clears the selection, restores the default style and makes the title clickable again.
     */
    public void setTitleUnSelected() {
        setSelected(false);
        resetTitleView();
        setClickable(true);
    }

    public void setTitleSelectedState(String selectedTitle) {
        setText(selectedTitle);
        setTypeface(null, Typeface.BOLD);
        setTextColor(Color.parseColor("#26a3f4"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_op_select_option_select_check, 0);
    }

    public void setRightImage(boolean isListOpened) {
        if (!isListOpened) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);

        } else {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_close, 0);
        }
    }

    public void resetTitleView() {
        setTextColor(Color.parseColor("#474343"));
        setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.shopping_option_bullet_open, 0);
        setTypeface(null, Typeface.NORMAL);
        // With no stored name, the current text, such as a selected title, is kept.
        if (!TextUtils.isEmpty(getSelClientName())) {
            setText(getSelClientName());
        }
    }

    public void showLoadingIconView() {
        setCompoundDrawablesWithIntrinsicBounds(0, 0,
                R.drawable.loading_animation, 0);

        // Index 2 is the right drawable just set, which must be an AnimationDrawable for the cast
        // to succeed.
        AnimationDrawable animationDrawable = (AnimationDrawable) getCompoundDrawables()[2];
        animationDrawable.start();
    }
}
