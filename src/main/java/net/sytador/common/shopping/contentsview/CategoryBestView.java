/*
 * One cell of a best-goods list. It inflates its layout once. setData then fills the image, rank,
 * title and price from a search result and makes the image open the goods page in
 * ShoppingWebActivity. Horizontal padding alternates with the parity of the position, and the rank
 * shown is the position plus one.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class CategoryBestView extends RelativeLayout {
    private LinearLayout mRootLayout;
    private SquareImageView mImageView;
    private TextView mRankView;
    private TextView mTitleView;
    private CellItemTextView mPriceView;

    /**
     * The loader is taken from the application when the view is built and reused for every bind.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public CategoryBestView(Context context) {
        super(context);
        init();
    }

    public CategoryBestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_best_item, this, true);
        mRootLayout = (LinearLayout) findViewById(R.id.best_root_layout);
        mImageView = (SquareImageView) findViewById(R.id.best_image);
        mRankView = (TextView) findViewById(R.id.best_rank);
        mTitleView = (TextView) findViewById(R.id.title_text);
        mPriceView = (CellItemTextView) findViewById(R.id.best_price);
    }

    /**
     * A null data leaves every child view, and any earlier click listener, as the previous bind
     * left them; position is zero-based.
     */
    public void setData(final SytadorSearchAPIResult data, int position) {
        if (data != null) {
            // Even positions get 12dp on the left and 8dp on the right, and odd positions get the
            // mirror image. For example, position 0 gets 12 and 8, and position 1 gets 8 and 12.
            if (position % 2 == 0) {
                mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 12), 0, AppUtils.dipToPx(getContext(), 8), 0);
            } else {
                mRootLayout.setPadding(AppUtils.dipToPx(getContext(), 8), 0, AppUtils.dipToPx(getContext(), 12), 0);
            }
            mImageView.changeHeightRatio(1.1f);
            String imagePath = data.getM4SImageUrl();
            // The adult-goods flag is passed to the loader along with the image path.
            imageLoader.displayImage(getContext(), imagePath, mImageView, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());

            // For example, position 4 shows "5".
            mRankView.setText(Integer.toString(position + 1));
            mTitleView.setText(data.getGdNm());
            // The price is computed for the normal goods type, then shown together with the
            // sold-out and auction flags.
            double calculateSellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
            mPriceView.setSellPriceText(calculateSellPrice, data.isSoldOut(), PriceUtils.isAuction(data));

            mImageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    // Joins the site root from the application info with the goods page path and
                    // the goods number; for a root R and goods number 123 this gives
                    // R/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123.
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, data.getGdNo());
                    startWebActivity(openUrl);
                }
            });
        }
    }

    private void startWebActivity(String openUrl) {
        Intent onedayIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // A view's context need not be an Activity, and starting an activity from a non-Activity
        // context requires FLAG_ACTIVITY_NEW_TASK.
        onedayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        onedayIntent.putExtra("url", openUrl);
        getContext().startActivity(onedayIntent);
    }
}
