/*
 * A ViewPager that takes over touch events for swiping only while its MainPagerAdapter reports
 * canScroll(). Otherwise it never intercepts, so child views keep their touches.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.sytador.common.adapter.MainPagerAdapter;

public class ZoomInViewPager extends ViewPager {
    private MainPagerAdapter adapter;

    public ZoomInViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZoomInViewPager(Context context) {
        super(context);
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean flag = false;
        if (adapter == null) {
            // The adapter is looked up and cast on the first touch, then cached for later events.
            adapter = (MainPagerAdapter)getAdapter();
        }
        if(adapter != null && adapter.canScroll()){
            try {
                flag = super.onInterceptTouchEvent(ev);
            } catch (IllegalArgumentException exception) {
                exception.printStackTrace();
            }
        }
        return flag;
    }

}
