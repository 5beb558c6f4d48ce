/*
 * LoopViewPager that can start on a chosen page. randomNum holds the start index and is applied
 * both to the current item in setAdapter and to the page navigator in setPageNavigation.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;

import java.util.Random;

public class MainLoopViewPager extends LoopViewPager {
    private int randomNum = 0;

    public MainLoopViewPager(Context context) {
        super(context);
    }

    public MainLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        // 초기에 위치할 현재 화면을 반영
        setCurrentItem(randomNum, false);
    }

    /**
     * Call this before setAdapter and setPageNavigation. size must be positive, and the result
     * lies in 0 to size-1, so size 5 gives 0 to 4.
     */
    public void setFirstBindCurrentItem(int size) {
        Random rnd = new Random();
        randomNum = rnd.nextInt(size);
    }

    public void setRandomNumZero() {
        randomNum = 0;
    }

    @Override
    public void setPageNavigation(GalleryNavigator galleryNavigator) {
        super.setPageNavigation(galleryNavigator);
        super.setPositionPageNavigation(randomNum);
    }

    public int getRandomNum() {
        return randomNum;
    }
}
