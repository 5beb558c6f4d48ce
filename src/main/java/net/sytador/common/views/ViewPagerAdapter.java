/*
 * A generic pager adapter that groups a list into pages of mOnePageCount items and works out page
 * counts and positions from that size. Subclasses supply the page views. isViewFromObject and
 * destroyItem both treat the object kept for a page as that page's View.
 */
package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager Adapter 
 *
 */
public class ViewPagerAdapter<T> extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> mObjects;
    private int mOnePageCount = 1;

    public ViewPagerAdapter(Context context, List<T> objects) {
        init(context, objects, 1);
    }

    public ViewPagerAdapter(Context context, List<T> objects, int onePageCount) {
        init(context, objects, onePageCount);
    }

    private void init(Context context, List<T> objects, int onePageCount) {
        this.mContext = context;
        this.mObjects = objects;
        this.mOnePageCount = onePageCount;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @SuppressWarnings("unused")
    public int getOrgCount() {
        return mObjects != null ? mObjects.size() : 0;
    }

    public void setOnePageItemCount(int count) {
        this.mOnePageCount = count;
    }

    public int getOnePageItemCount() {
        return mOnePageCount;
    }

    @Override
    public int getCount() {
        return getPageCount();
    }

    public int getPageCount() {
        // Rounds the division up, so a partial last page still counts. Example: 7 items at 3 per
        // page gives 7/3 = 2, plus 1 for the remainder, so 3 pages.
        return  getOrgCount() / mOnePageCount + (getOrgCount() % mOnePageCount != 0 ? 1 : 0);
    }

    @SuppressWarnings("unused")
    public T getItem(int position) {
        // Wraps the position modulo the item count, so 10 with 7 items returns index 3. It returns
        // null when the list is null or empty.
        return (mObjects != null && getOrgCount() > 0) ? (T) mObjects.get(position % getOrgCount()) : null;
    }

    @SuppressWarnings("unused")
    public int getFirstItemPosition(int position) {
        // Gives the list index of a page's first item. Example: position 4 with 3 pages and 3 per
        // page gives 4 % 3 = 1, and 1 * 3 = 3.
        return getPageCount() == 0 ? 0 : position % getPageCount() * getOnePageItemCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        View view = (View) object;
        // Removes the page view from the pager when it leaves the window.
        container.removeView(view);
    }

}
