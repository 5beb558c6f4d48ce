/*
 * Feeds a list view with at most 20 special banners, each row being a view built in code rather
 * than inflated. getView creates one TodaysSpecialRowItem per recycled slot, which serves as its
 * own tag, and rebinds it through its setData. Each row shows a fixed-size banner image under an
 * overlay frame, with a title of up to two lines below it. The adapter's own setData swaps the
 * backing list taken from TodaysSpecialViewData.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysSpecialViewData;
import net.sytador.common.utils.AppUtils;

public class TodaysListSpecialViewAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * getCount and getView dereference this list without a check, so getItem_list must not return
     * null.
     */
    private ArrayList<TodaysSpecialViewData.TodaysSpecialData> list;

    public TodaysListSpecialViewAdapter(Context context, TodaysSpecialViewData specialItems) {
        this.mContext = context;
        this.list = specialItems.getItem_list();
    }

    /**
     * Only replaces the list reference; no data-change notification is sent from here.
     */
    public void setData(TodaysSpecialViewData specialItems) {
        this.list = specialItems.getItem_list();
    }

    @Override
    public int getCount() {
        // The count is capped at 20. For example, 35 items give 20 rows and 7 items give 7.
        return list.size() <= 20 ? list.size() : 20;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list instead of throwing.
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        TodaysSpecialRowItem rowItem;

        // The row item is both the returned view and its own tag, so reuse just casts the tag
        // back.
        if (view == null) {
            rowItem = new TodaysSpecialRowItem(mContext);
            view = rowItem;
            view.setTag(rowItem);
        } else {
            rowItem = (TodaysSpecialRowItem) view.getTag();
        }
        rowItem.setData(list.get(position));

        return view;
    }

    /**
     * Converts with the adapter's context; the row layout code uses this for every size and
     * margin.
     */
    private int dpToPx(int dp) {
        return AppUtils.dipToPx(mContext, dp);
    }

    /**
     * The layout is built once in init, and setData only rebinds the image and text.
     */
    public class TodaysSpecialRowItem extends LinearLayout {

        private ImageView mItemIv;
        private TextView mTitleTextView;
        private TodaysSpecialViewData.TodaysSpecialData mItem;

        public TodaysSpecialRowItem(Context context) {
            super(context);

            init();
        }

        /**
         * Stores the item first, because displayImage and displayPrice both read mItem.
         */
        private void setData(TodaysSpecialViewData.TodaysSpecialData data) {
            mItem = data;

            displayImage();
            displayPrice();
        }

        private void init() {
            setOrientation(LinearLayout.VERTICAL);
            // Children of a list view need AbsListView.LayoutParams, not the parent-agnostic
            // LinearLayout params.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
            this.setLayoutParams(params);

            // The image box is 156×72 dp, centred, with a 15 dp top margin; the image and frame
            // below use the same size.
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(dpToPx(156), dpToPx(72));
            layoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParam.topMargin = dpToPx(15);

            RelativeLayout imageBox = new RelativeLayout(getContext());
            imageBox.setLayoutParams(layoutParam);
            imageBox.setBackgroundResource(R.drawable.shape_drawable_todays);

            RelativeLayout.LayoutParams ivParam = new RelativeLayout.LayoutParams(dpToPx(156), dpToPx(72));
            ivParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            ivParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            mItemIv = new ImageView(getContext());
            mItemIv.setLayoutParams(ivParam);
            // The loading drawable is set as the background, so it shows until the loader supplies
            // the image.
            mItemIv.setBackgroundResource(R.drawable.loading_s);

            imageBox.addView(mItemIv);

            // The frame is added after the image view, so it is drawn on top and overlays the
            // image with the same shape drawable.
            RelativeLayout frame = new RelativeLayout(getContext());
            frame.setLayoutParams(new LinearLayout.LayoutParams(dpToPx(156), dpToPx(72)));
            frame.setBackgroundResource(R.drawable.shape_drawable_todays);

            imageBox.addView(frame);

            addView(imageBox);

            // The title matches the image width and is limited to two lines at 11sp, ellipsized at
            // the end.
            LinearLayout.LayoutParams txtLayoutParam = new LinearLayout.LayoutParams(dpToPx(156), LinearLayout.LayoutParams.WRAP_CONTENT);
            txtLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;
            txtLayoutParam.topMargin = dpToPx(5);
            txtLayoutParam.bottomMargin = dpToPx(2);

            mTitleTextView = new TextView(getContext());
            mTitleTextView.setTextColor(Color.parseColor("#454545"));
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            mTitleTextView.setMaxLines(2);
            mTitleTextView.setEllipsize(TextUtils.TruncateAt.END);
            mTitleTextView.setLayoutParams(txtLayoutParam);

            addView(mTitleTextView);
        }

        private void displayImage() {
            // Items marked "Y" are fitted centred, while others are stretched with FIT_XY. The
            // same flag is also passed to the loader.
            boolean isAdault = "Y".equals(mItem.getAdultYn());
            if (!isAdault) {
                mItemIv.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                mItemIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            CommApplication.getUniversalImageLoader().displayImage(mContext, mItem.getBannerImg(), mItemIv, CommApplication.getUniversalDisplayImageOptions(), isAdault);
        }

        private void displayPrice() {
            mTitleTextView.setText(mItem.getTitle());
        }
    }

}
