/*
 * Pages an image list as thumbnail strips of five for a ViewPager. Each page builds a FrameLayout
 * holding a horizontal row of five 58dp ImageViews; slots past the end of the list stay blank and
 * get no click handler. Thumbnails load through the shared universal image loader from each
 * entry's getmImgS URL. A tap casts the context to CommDetailImageActivity and tells it which
 * image to show and where to move its highlight box, so the adapter must be built with that
 * activity as its context.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.jsonentity.DetailImageData;

public class AllImagesPagerAdapter extends PagerAdapter {

    private Context mContext = null;
    private ArrayList<DetailImageData.ImageData> mImageList = null;
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * 
     * @param list 상세화면의 상품 이미지 URL 정보를 담고 있다.
     */
    public AllImagesPagerAdapter(Context con, ArrayList<DetailImageData.ImageData> list) {
        mContext = con;
        mImageList = list;
    }

    @Override
    public int getCount() {
        int pageCount = mImageList.size();
        // Rounds up to whole pages: 12 images give 2 full pages plus 1 partial, so 3; 10 give 2;
        // an empty list gives 0.
        return (pageCount % 5 == 0) ? pageCount / 5 : (pageCount / 5) + 1;
    }

    @Override
    public Object instantiateItem(View pager, final int position) {
        FrameLayout smallImageFrame = new FrameLayout(mContext);
        final LinearLayout smallImageLinear = new LinearLayout(mContext);

        // Runs backwards and inserts each view at index 0, so slot 0 ends up leftmost.
        for (int i = 4; i >= 0; i--) {
            ImageView smallImage = new ImageView(mContext);

            // Copied into a final local so the click listener can capture this slot's index.
            final int item = i;

            // Absolute image index is page * 5 + slot, e.g. page 2 slot 3 is image 13.
            if (position * 5 + i < mImageList.size()) {
                imageLoader.displayImage(mImageList.get(position * 5 + i).getmImgS(), smallImage,
                        CommApplication.getUniversalDisplayImageOptions());

                smallImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommDetailImageActivity imgView = (CommDetailImageActivity) mContext;
                        imgView.setMainCurrentItem(item + (position * 5));
                        // The box offset is measured from the middle slot: slot 0 gives -116dp,
                        // slot 2 gives 0 and slot 4 gives +116dp.
                        imgView.setRedboxLocation(imgView.preBoxLocation, (item * dipToPx(mContext, 58)) + dipToPx(mContext, -116));
                        imgView.preItem = item + (position * 5);
                    }
                });

            }
            smallImage.setLayoutParams(new LinearLayout.LayoutParams(dipToPx(mContext, 58), dipToPx(mContext, 58)));
            smallImage.setAdjustViewBounds(true);
            smallImage.setScaleType(ImageView.ScaleType.FIT_XY);
            int padding = dipToPx(mContext, 3);
            smallImage.setPadding(padding, padding, padding, padding);
            // Insertion at index 0 reverses the descending loop order back into slot order.
            smallImageLinear.addView(smallImage, 0);
        }

        smallImageLinear.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        smallImageLinear.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        smallImageFrame.addView(smallImageLinear);
        smallImageFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

        ((ViewPager) pager).addView(smallImageFrame, 0);
        // The frame itself is the page key, which isViewFromObject matches by identity and
        // destroyItem removes from the pager.
        return smallImageFrame;
    }

    @Override
    public void destroyItem(View pager, int position, Object view) {
        ((ViewPager) pager).removeView((View) view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    /**
     * The cast truncates the converted value toward zero.
     */
    private int dipToPx(Context context, float dipValue) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue,
                context.getResources().getDisplayMetrics());
        return px;
    }
}
