/*
 * Lays out a two-column feed of posts inside one RecyclerView item. bindData splits the list by
 * alternating position into the left and right LinearLayouts, replacing earlier views. addMoreItem
 * appends a further batch using the same split. Only the last post of each right-column batch gets
 * the image listener. Once that image loads, cutItemView waits for a layout pass, sets the item
 * height to the shorter column plus 10dp, and calls notifyView. Taps on a post or its profile go
 * to the subclass's moveLinkPage.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.SearchPostItemView;

/**
 * 左右两列帖子列表Holder
 */

public abstract class PostHolder extends ViewHolder {

    LinearLayout mLeftListView;
    LinearLayout mRightListView;
    private List<BannerDataList.BannerDataItem> mList;
    private List<BannerDataList.BannerDataItem> mLeftList;
    private List<BannerDataList.BannerDataItem> mRgihtList;
    private ImageLoadingListener mImageLoadListener;

    public PostHolder(View itemView) {
        super(itemView);

        mLeftListView = (LinearLayout) itemView.findViewById(R.id.left_post_listview);
        mRightListView = (LinearLayout) itemView.findViewById(R.id.right_post_listview);

        // Only completion matters here. Start, failure and cancel do nothing, so a last image that
        // fails to load never trims the height.
        mImageLoadListener = new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                cutItemView(view);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        };
    }

    /**
     * 绑定数据
     */
    public void bindData(List<BannerDataList.BannerDataItem> list) {
        mList = list;
        divideData();
        initLeftView();
        initRightView();
    }

    /**
     * 分割 左、右数据
     */
    private void divideData() {
        mLeftList = new BannerDataList();
        mRgihtList = new BannerDataList();
        for (BannerDataList.BannerDataItem item : mList) {
            // Alternates by position: a list a, b, c, d, e puts a, c and e on the left and b and d
            // on the right.
            if (mList.indexOf(item) % 2 == 0) {
                mLeftList.add(item);
            } else {
                mRgihtList.add(item);
            }
        }
    }

    /**
     * 添加帖子
     */
    private void addItem(LinearLayout linearLayout, final BannerDataList.BannerDataItem item, ImageLoadingListener imageLoadListener) {
        // The anonymous subclass forwards profile taps to moveLinkPage, while the post itself
        // opens the item's action.
        SearchPostItemView poseView = new SearchPostItemView(itemView.getContext()) {
            @Override
            public void onClickProfile(String url) {
                moveLinkPage(url);
            }
        };
        poseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveLinkPage(item.getAction());
            }
        });

        // A null listener leaves the post view without an image callback.
        if (imageLoadListener != null) {
            poseView.setOnImageLodingListener(imageLoadListener);
        }

        poseView.bindData(item);
        linearLayout.addView(poseView);
    }

    /**
     * 初始化左侧布局数据
     */
    private void initLeftView() {
        // Clearing first keeps a rebind from stacking new posts onto the previous list's views.
        mLeftListView.removeAllViews();
        for (BannerDataList.BannerDataItem item : mLeftList) {
            addItem(mLeftListView, item, null);
        }
    }

    /**
     * 添加左侧布局数据
     */
    private void addLeftView(List<BannerDataList.BannerDataItem> leftList) {
        // Appends without clearing; only addMoreItem calls this.
        for (BannerDataList.BannerDataItem item : leftList) {
            addItem(mLeftListView, item, null);
        }
    }

    /**
     * 初始化右侧布局数据
     */
    private void initRightView() {
        mRightListView.removeAllViews();
        for (BannerDataList.BannerDataItem item : mRgihtList) {
            // Only the last right-column post gets the listener. With b and d on the right, only d
            // triggers trimming.
            if (mRgihtList.indexOf(item) == mRgihtList.size() - 1) {
                addItem(mRightListView, item, mImageLoadListener);
            } else {
                addItem(mRightListView, item, null);
            }
        }
    }

    /**
     * 添加右侧布局数据
     */
    private void addRightView(List<BannerDataList.BannerDataItem> rightList) {
        for (BannerDataList.BannerDataItem item : rightList) {
            if (rightList.indexOf(item) == rightList.size() - 1) {
                addItem(mRightListView, item, mImageLoadListener);
            } else {
                addItem(mRightListView, item, null);
            }
        }
    }

    /**
     * 添加更多数据
     */
    public void addMoreItem(List<BannerDataList.BannerDataItem> list) {
        // Resetting to WRAP_CONTENT lets the new posts be measured at full height before
        // cutItemView trims again.
        itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        List<BannerDataList.BannerDataItem> leftData = new BannerDataList();
        List<BannerDataList.BannerDataItem> rightData = new BannerDataList();
        for (BannerDataList.BannerDataItem item : list) {
            // The split restarts at position 0 for each batch, so a batch's first post always goes
            // to the left column.
            if (list.indexOf(item) % 2 == 0) {
                leftData.add(item);
            } else {
                rightData.add(item);
            }
        }
        addLeftView(leftData);
        addRightView(rightData);
    }

    /**
     * View item 高度裁剪
     */
    public void cutItemView(final View target) {
        // Column heights are known only after layout, hence the global layout listener. Its
        // removal uses an API 16 method, so it is removed only on Jelly Bean and later.
        target.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    target.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                int leftHeight = mLeftListView.getHeight();
                int rightHeight = mRightListView.getHeight();
                // Example: a left column of 900px and a right of 760px at density 3 gives 760 + 30
                // = 790. notifyView runs only when the height actually changes, which prevents
                // repeated refreshes.
                int totalHeight = Math.min(leftHeight, rightHeight) + AppUtils.dipToPx(itemView.getContext(), 10);
                RecyclerView.LayoutParams itemViewParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
                if (itemViewParams.height != totalHeight) {
                    itemViewParams.height = totalHeight;
                    notifyView();
                }
            }
        });
    }

    public abstract void moveLinkPage(String url);

    /**
     * Called after the item's height has been changed.
     */
    public abstract void notifyView();
}
