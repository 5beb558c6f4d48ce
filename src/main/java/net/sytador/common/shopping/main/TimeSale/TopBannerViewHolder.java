/*
 * Shows a single banner image at the top of a list and opens a web screen when it is tapped. Both
 * bind methods read only the first banner and skip all work when its image URL matches the one
 * already shown. Otherwise they expand the row, load the image and attach a click listener; with
 * no usable banner the row collapses to zero size. The fragment type chosen at construction
 * decides which web screen a tap opens.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TopBannerViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<List<DailyDealInfo.Banner>> {

    private String imageUrl = "";
    private String imageLinkUrl = "";
    private String gender = "";
    private String empty = "";
    private String currentCtg;
    private ImageView bannerImage;
    private String fragmentType;

    public TopBannerViewHolder(View itemView, String fragmentType) {
        super(itemView);

        this.fragmentType = fragmentType;
        init();
    }

    private void init() {
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
    }

    @Override
    public void bindData(List<DailyDealInfo.Banner> data) {
        if (data != null && data.size() > 0) {
            // Rebinding with the same image URL leaves the current view and listener untouched.
            if (!imageUrl.equals(data.get(0).getBannerImage())) {
                // Restores full width, since imageViewGone may have shrunk the row to 0 by 0.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setPadding(0, 0, 0, 0);
                itemView.requestLayout();
                imageUrl = data.get(0).getBannerImage();
                imageLinkUrl = data.get(0).getBannerImageLinkUrl();

                if (!TextUtils.isEmpty(imageUrl)) {
                    displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions());
                    // No click listener is attached when the link is empty.
                    if (!TextUtils.isEmpty(imageLinkUrl)) {
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // "T", "D" and "G" pick the time-sale, daily-deal and group-buy
                                // web screens; any other type makes the tap do nothing.
                                if(fragmentType.equals("T")) {
                                    startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg);
                                } else if(fragmentType.equals("D")) {
                                    startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg);
                                } else if(fragmentType.equals("G")) {
                                    startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg);
                                }
                            }
                        });
                    }
                } else {
                    imageViewGone();
                }
            }
        } else {
            imageViewGone();
        }
    }

    public void bindGroupBuyBanner(List<GroupBuyInfo.GroupBuyBanner> bannerList) {
        if ( bannerList != null && bannerList.size() > 0 ) {
            if (!imageUrl.equals(bannerList.get(0).getBannerImage())) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setPadding(0, 0, 0, 0);
                itemView.requestLayout();
                imageUrl = bannerList.get(0).getBannerImage();
                // The link for group-buy banners comes from getBannerImageUrl.
                imageLinkUrl = bannerList.get(0).getBannerImageUrl();
                gender = bannerList.get(0).getTargetGender();

                // Group-buy banners show only when the target gender matches or is "ALL". A hidden
                // banner also clears the cached URL, so the same banner is checked again on the
                // next bind.
                if(!isGenderEqual(gender) && !gender.equals("ALL")) {
                    imageViewGone();
                } else {
                    if (!TextUtils.isEmpty(imageUrl)) {
                        displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions());
                        if (!TextUtils.isEmpty(imageLinkUrl)) {
                            bannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if(fragmentType.equals("T")) {
                                        startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg);
                                    } else if(fragmentType.equals("D")) {
                                        startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg);
                                    } else if(fragmentType.equals("G")) {
                                        startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg);
                                    }
                                }
                            });
                        }
                    } else {
                        imageViewGone();
                    }
                }
            }
        } else {
            imageViewGone();
        }
    }

    /**
     * Read inside the click listener, so a later call changes the category sent on the next tap.
     */
    public void setCurrentCTG(String ctg) {
        currentCtg = ctg;
    }

    private void imageViewGone() {
        // Collapses the row rather than hiding the image, and clears the cached URLs so the next
        // bind treats any banner as new.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        itemView.requestLayout();
        imageUrl = empty;
        imageLinkUrl = empty;
    }
}
