/*
 * Builds one page per store item for a view pager. Each page shows the store name, a formatted
 * member count, the store logo and a goods image, and a coupon badge. Tapping the logo area or the
 * goods image passes the item's store or goods link to AppUtils.sendIntentActionView. The image
 * loader is taken once from CommApplication and shared by every page this adapter builds.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchQstorePlusPagerAdapter extends ViewPagerAdapter<QstorePlusDataList.QstorePlusItem> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchQstorePlusPagerAdapter(Context context, List<QstorePlusDataList.QstorePlusItem> objects) {
        super(context, objects);
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // The page is inflated with no parent, so it is attached only by the addView call further
        // down.
        View view = getInflater().inflate(R.layout.item_search_qstoreplus, null);

        RelativeLayout shopLayout = (RelativeLayout) view.findViewById(R.id.shop_logo);
        TextView shopTitle = (TextView) view.findViewById(R.id.shop_logo_title);
        ImageView shopLogo = (ImageView) view.findViewById(R.id.shop_logo_image);
        SquareImageView goodsImage = (SquareImageView) view.findViewById(R.id.shop_goods_image);
        TextView memberCnt = (TextView) view.findViewById(R.id.shop_member_count);
        ImageView couponImg = (ImageView) view.findViewById(R.id.shop_coupon);

        // When getItem returns null, the inflated page is returned without being filled or added
        // to the container.
        if (getItem(position) != null) {
            shopTitle.setText(getItem(position).getStoreName());

            // The joined member count is placed into the localized template with String.format, so
            // the template's format specifiers decide how the number is shown.
            String followingString = String.format(getContext().getString(R.string.total_qstore_plust_member), getItem(position).getJoindMembers());
            memberCnt.setText(followingString);

            // An empty or null image URL is skipped, and the image view keeps what it had when
            // inflated.
            if (!TextUtils.isEmpty(getItem(position).getStoreImage())) {
                imageLoader.displayImage(getItem(position).getStoreImage(), shopLogo, CommApplication.getUniversalDisplayImageOptions());
            }
            if (!TextUtils.isEmpty(getItem(position).getGoodsImage())) {
                imageLoader.displayImage(getItem(position).getGoodsImage(), goodsImage, CommApplication.getUniversalDisplayImageOptions());
            }

            // Only the exact value "Y" shows the coupon badge; any other value hides it with GONE,
            // so it takes no space.
            if (getItem(position).getCouponYN().equals("Y")) {
                couponImg.setVisibility(View.VISIBLE);
            } else {
                couponImg.setVisibility(View.GONE);
            }

            shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by position again when the click happens, not captured
                    // at bind time.
                    AppUtils.sendIntentActionView(getContext(), getItem(position).getStoreConnectUrl());
                }
            });

            goodsImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.sendIntentActionView(getContext(), getItem(position).getGoodsConnectUrl());
                }
            });

            container.addView(view);
        }

        return view;
    }

}
