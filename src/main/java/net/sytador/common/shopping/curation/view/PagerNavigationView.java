/*
 * A white, centered text label that shows the pager position as "current / total".
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class PagerNavigationView extends TextView {
	
	public PagerNavigationView(Context context) {
		super(context);
		init();
	}

	public PagerNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init(){
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * current is zero-based but shown one-based, so setPosition(0, 5) displays "1 / 5".
	 */
	public void setPosition(int current, int total){
		setText(String.valueOf(current + 1) + " / "+ String.valueOf(total));
	}
}
