/*
 * A grid cell for one image classification that shows an image and toggles a selection overlay and
 * check mark when tapped. The adapter binds it by calling setImage, which always clears the
 * overlay, and setPosition. setCheckImage then marks the cell whose position equals the selected
 * one, and setNoCheckImage clears it. Each tap flips both views together and reports the stored
 * position and item to the listener.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.BorderImageView;

public class ImageClassficationViewHolder extends BaseRecyclerViewHolder {

    private BorderImageView imageView;
    private View imageSelectView;
    private ImageView selectCheckView;

    /**
     * Set only through setPosition, and the click handler reports this value, so it must be set on
     * every bind or a recycled holder reports the position from its previous bind.
     */
    private int position;

    private ImageCalssficationInfo itemInfo;

    public interface ItemImageClick {
        void clickItemPosition(int position, ImageCalssficationInfo itemInfo);
    }

    private ItemImageClick mPositionListener;

    public ImageClassficationViewHolder(View itemView, ItemImageClick listener) {
        super(itemView);
        this.mPositionListener = listener;
        init();
    }

    private void init() {
        imageView = (BorderImageView) itemView.findViewById(R.id.category_class_image);
        imageView.changeBorder();

        imageSelectView = itemView.findViewById(R.id.image_select_layout);
        selectCheckView = (ImageView) itemView.findViewById(R.id.select_check_image);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay's visibility serves as the selected state, and both views always
                // change together so they stay in step.
                if (imageSelectView.getVisibility() == View.VISIBLE) {
                    imageSelectView.setVisibility(View.GONE);
                    selectCheckView.setVisibility(View.GONE);
                } else {
                    imageSelectView.setVisibility(View.VISIBLE);
                    selectCheckView.setVisibility(View.VISIBLE);
                }

                if (mPositionListener != null)
                    mPositionListener.clickItemPosition(position, itemInfo);
            }
        });
    }

    public void setImage(ImageCalssficationInfo item) {
        imageSelectView.setVisibility(View.GONE);
        selectCheckView.setVisibility(View.GONE);
        this.itemInfo = item;
        String path = item.getImageUrl();
        displayImage(path, imageView, CommApplication.getUniversalDisplayImageOptions());

    }

    public void setPosition(int itemPosition) {
        this.position = itemPosition;
    }

    /**
     * -1 means nothing is selected. A non-matching position leaves the views as they are, so call
     * setImage or setNoCheckImage first to clear them.
     */
    public void setCheckImage(int selectPosition) {
        if (selectPosition == -1)
            return;
        if (position == selectPosition) {
            imageSelectView.setVisibility(View.VISIBLE);
            selectCheckView.setVisibility(View.VISIBLE);
        }
    }

    public void setNoCheckImage() {
        imageSelectView.setVisibility(View.GONE);
        selectCheckView.setVisibility(View.GONE);
    }

}
