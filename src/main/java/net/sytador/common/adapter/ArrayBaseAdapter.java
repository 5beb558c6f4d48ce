/*
 * Generic BaseAdapter over an ArrayList supplied by the caller, stored as the same reference, so
 * the caller's list and the adapter's mutators change the same data. Subclasses override getView,
 * which returns null here, and can use getContext and getInflater to build rows. Each mutator
 * edits the list inside a private lock and then calls notifyDataSetChanged after leaving it.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @category Adatper의 Base 클래스. 하위 클래스에서 getView를 구현한다.
 */
public class ArrayBaseAdapter<T> extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private final Object mLock = new Object();
    private ArrayList<T> mObjects;

    public ArrayBaseAdapter(Context context, ArrayList<T> objects) {
        mObjects = objects;
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    public int getCount() {
        return mObjects.size();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        
        return null;
    }

    /**
     * Removes by position; an out-of-range index makes ArrayList.remove throw
     * IndexOutOfBoundsException before any notification.
     */
    public void remove(int index) {
        synchronized (mLock) {
            if (mObjects != null) {
                mObjects.remove(index);
            }
        }
        // Observers are notified outside the lock, after the change is complete.
        super.notifyDataSetChanged();
    }

    public void clear() {
        synchronized (mLock) {
            if (mObjects != null) {
                mObjects.clear();
            }
        }
        super.notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        synchronized (mLock) {
            mObjects.addAll(collection);
        }
        super.notifyDataSetChanged();
    }

    /**
     * Clearing and refilling happen in one locked block followed by a single notification, so
     * observers never refresh on the empty intermediate list.
     */
    public void resetData(Collection<? extends T> collection) {

        synchronized (mLock) {
            if (mObjects != null) {
                mObjects.clear();
            }
            mObjects.addAll(collection);
        }
        super.notifyDataSetChanged();
    }

}
