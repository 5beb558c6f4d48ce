/*
 * Pages through a list of detail images, each page a GestureImageView loaded from the image's
 * getmImgL URL. Touch data from the pages updates canScroll: true at the starting zoom or when the
 * zoomed image sits at its left or right boundary, false otherwise. Callers read it through
 * canScroll(). Scale and single-tap events are passed on to the listener set with
 * setGestureImageListener.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.DetailImageData;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.gestureimageview.GestureData;
import net.sytador.common.views.gestureimageview.GestureImageView;
import net.sytador.common.views.gestureimageview.GestureImageViewListener;

public class MainPagerAdapter extends PagerAdapter {

	private ArrayList<DetailImageData.ImageData> mImageList;
	private Context mContext;
	/**
	 * Shared by all pages, so the last touch on any page decides its value.
	 */
	private boolean canScroll = true;
	private GestureImageViewListener mListener;

	public MainPagerAdapter(Context con, ArrayList<DetailImageData.ImageData> imageList) {
		mContext = con;
		mImageList = imageList;
	}

	public void setGestureImageListener(GestureImageViewListener listener) {
		this.mListener = listener;
	}

	@Override
	public int getCount() {
		return mImageList.size();
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		GestureImageView view = new GestureImageView(mContext);

		// The tag holds the same URL that getViewTagByPosition returns for this position.
		view.setTag(mImageList.get(position).getmImgL());
		view.setGestureImageViewListener(new GestureImageViewListener() {
			@Override
			public void onTouch(GestureData data) {
				if(data != null) {
					if(data.getCurruntScale() == data.getStartScale()) {
						canScroll = true;
					}else {
						// 좌, 우 최대 터치 포인트일 경우에는 true
						if(data.getCurruntPoint() == data.getBoundaryRight() || data.getCurruntPoint() == data.getBoundaryLeft()) {
							canScroll = true;
						}else {
							canScroll = false;
						}
					}
				}
			}

			@Override
			public void onPosition(float x, float y) {

			}

			@Override
			public void onScale(float scale, float staringScale) {
				if(mListener != null) {
					mListener.onScale(scale,staringScale);
				}
			}

			@Override
			public void onSingleClicked() {
				if(mListener != null) {
					mListener.onSingleClicked();
				}
			}
		});
		Qoo10ImageLoader.getInstance().displayImage(mImageList.get(position).getmImgL(), view, CommApplication.getUniversalDisplayImageOptions());

		container.addView(view, 0);

		return view;
	}


	@Override
	public void destroyItem(View pager, int position, Object view) {
		((ViewPager) pager).removeView((View) view);
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as its key, so identity is the match.
		return view == obj;
	}

	public String getViewTagByPosition(int position) {
		return mImageList.get(position).getmImgL();
	}

	public boolean canScroll() {
		return canScroll;
	}
}
