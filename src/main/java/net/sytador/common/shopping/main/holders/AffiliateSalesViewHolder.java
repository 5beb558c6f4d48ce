/*
 * Binds one affiliate seller row: name and introduction text, a profile image loaded through the
 * application's shared image loader with a placeholder icon, and a fee line whose digits are
 * masked. The fee is converted by the stored exchange rate. Only the count of its integer digits
 * is kept, shown as asterisks inside the localized currency format. Tapping the row opens the
 * seller's connect URL in a web activity.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.AffiliateSale;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;

public class AffiliateSalesViewHolder extends MainBaseRecyclerViewAdapter {

    private View mRootView;
    private ImageView mProfileImageView;
    private TextView mTitleTextView;
    private TextView mSubTextView;
    private TextView mAffiliateTextView;

    /**
     * Taken from the application once per holder; displayImage hands every load to it.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public AffiliateSalesViewHolder(View v) {
        super(v);

        mRootView = v;
        mProfileImageView = (ImageView) v.findViewById(R.id.curatorImage);
        mTitleTextView = (TextView) v.findViewById(R.id.titleTextView);
        mSubTextView = (TextView) v.findViewById(R.id.subTitleTextView);
        mAffiliateTextView = (TextView) v.findViewById(R.id.affiliateTextView);
    }

    public void bindData(final AffiliateSale data) {

        mTitleTextView.setText(data.getPenName());
        mSubTextView.setText(data.getIntroduction());

        // TotalAffiliateFee 단위환산 -> 소수점 2자리까지 남기고 그 다음 1단위로 떨궈

        double amount = Double.parseDouble(data.getTotalAffiliateFee());
        // The fee string must parse as a double, or Double.parseDouble throws. A rate of 0 or 1
        // leaves the amount unconverted; any other rate multiplies it, and the result is cut to
        // two decimals for the currency code.
        float exchangeRate = PreferenceManager.getInstance(getContext()).getFloat("currencyExchangeRate");
        String nationCode = CommApplication.sApplicationInfo.getCurrencyCode();
        if (exchangeRate != 1 && exchangeRate != 0) {
            amount = PriceUtils.priceCuttingCurrency(amount * exchangeRate, nationCode, 2);	// 소수점2자리까지..
        }

        // Only the digit count of the integer part is kept: 1234.56 becomes 1234, then "****"; an
        // amount below 1 still gives one asterisk, from "0".
        int amountInt = (int) (amount / 1);
        String amountStr = amountInt + "";
        String astar = "";
        for (int i = 0; i < amountStr.length(); i++) {
            astar += "*";
        }

        String fee = "<b>" + PriceUtils.getCurrecyPrice(getContext(), astar) + "</b>";
        // The bold masked price is put into the fee template and rendered as HTML, so the b tags
        // take effect.
        String affiliateFee = String.format(mRootView.getContext().getString(R.string.main_affiliate_fee), fee);
        mAffiliateTextView.setText(Html.fromHtml(affiliateFee));

        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String path = data.getConnectUrl();
                startWebActivity(getContext(), path);
            }
        });

        // The loading, empty-URL and failure states all show the same curator icon; RGB_565 uses
        // half the memory per pixel of ARGB_8888.
        DisplayImageOptions iconOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisk(true)
                .resetViewBeforeLoading(false).displayer(new FadeInBitmapDisplayer(500))
                .showImageOnLoading(R.drawable.qstyle_icon_special_curator).showImageForEmptyUri(R.drawable.qstyle_icon_special_curator).showImageOnFail(R.drawable.qstyle_icon_special_curator)
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        displayImage(data.getProfileImage(), mProfileImageView, iconOptions, null);
    }

    @Override
    protected void displayImage(String url, ImageView imageView, DisplayImageOptions option, ImageLoadingListener listener) {
        imageLoader.displayImage(url, imageView, option, listener);
    }
}
