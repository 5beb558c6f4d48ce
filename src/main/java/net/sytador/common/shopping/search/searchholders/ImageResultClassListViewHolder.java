/*
 * A grid cell in the image search results that shows one product image and passes its link URL to
 * startWebActivity when tapped. bindData sets the image and click handler only for a non-null
 * result. setPadding spaces cells by column so a three-column grid gets wider outer edges.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.SquareImageView;

public class ImageResultClassListViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private LinearLayout rootLayout;
    private SquareImageView imageView;

    public ImageResultClassListViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        imageView = (SquareImageView) findViewById(R.id.category_class_image_result);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout_image);
    }

    @Override
    public void bindData(final SytadorSearchAPIResult itemResult) {
        if (itemResult != null) {
            displayImage(itemResult.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on items without a link do nothing.
                    if (!TextUtils.isEmpty(itemResult.getLinkUrl())) {
                        startWebActivity(itemResult.getLinkUrl());
                    }

                }
            });
        }
    }

    /**
     * The column is the position modulo 3: column 0 gets 4dp on the left, column 1 gets 2dp on
     * both sides, and column 2 gets 4dp on the right, each with 2dp at the bottom. For example,
     * position 7 gives 7 % 3 = 1, the middle column. A negative position yields a negative
     * remainder and leaves the padding unchanged.
     */
    public void setPadding(int granParentListPosition) {
        int position = granParentListPosition%3;
        if (position == 0) {
            rootLayout.setPadding(AppUtils.dipToPx(getContext(), 4), 0, 0, AppUtils.dipToPx(getContext(), 2));
        } else if (position == 1) {
            rootLayout.setPadding(AppUtils.dipToPx(getContext(), 2), 0, AppUtils.dipToPx(getContext(), 2),
                    AppUtils.dipToPx(getContext(), 2));
        } else if (position == 2) {
            rootLayout.setPadding(0, 0, AppUtils.dipToPx(getContext(), 4), AppUtils.dipToPx(getContext(), 2));
        }
    }
}
