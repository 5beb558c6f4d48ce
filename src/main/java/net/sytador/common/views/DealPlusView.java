/*
 * Card that shows one deal item (image, name, price) and its seller (shop nickname, follower
 * count, live forum marker), both filled from a SytadorSearchAPIResult. setItemInfo and
 * setSellerInfo work independently. Each one also installs a click handler that opens a URL in
 * ShoppingWebActivity through startWebViewActivity.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;

public class DealPlusView extends RelativeLayout {

    private RelativeLayout mRootLayout;

    private SquareImageView itemImageView;
    private TextView itemText;
    private CellItemTextView itemPrice;
    private RelativeLayout sellerLayout;
    private ImageView rightArrow;
    private TextView sellerTitle;
    private TextView sellerLiveForum;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public DealPlusView(Context context) {
        super(context);
        init();
    }

    public DealPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_deal_plus_view, this, true);

        mRootLayout = (RelativeLayout) findViewById(R.id.deal_root_layout);

        itemImageView = (SquareImageView) findViewById(R.id.plus_item_img);
        itemText = (TextView) findViewById(R.id.plus_item_title);
        itemPrice = (CellItemTextView) findViewById(R.id.plus_item_price);

        sellerLayout = (RelativeLayout) findViewById(R.id.seller_layout);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        sellerTitle = (TextView) findViewById(R.id.seller_title);
        sellerLiveForum = (TextView) findViewById(R.id.seller_forum);

    }

    /**
     * A null item leaves the view unchanged. An empty name or image URL is skipped, so that part
     * keeps what it showed before. The price is always recalculated as a normal goods price and
     * shown with the sold-out and auction flags.
     */
    public void setItemInfo(final SytadorSearchAPIResult item) {
        if (item == null) return;

        if (!TextUtils.isEmpty(item.getGdNm())) {
            itemText.setText(item.getGdNm());
        }

        if (!TextUtils.isEmpty(item.getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), item.getM4SImageUrl(), itemImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
        }

        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
        itemPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

        mRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                // The product page URL is the site base, then the fixed goods path, with the
                // item's goods number as the goodscode parameter.
                String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());

                startWebViewActivity(url);
            }
        });
    }

    public void setSellerInfo(final SytadorSearchAPIResult item) {
        if (item == null) return;

        sellerTitle.setText(item.getSellerpShopNickName());

        // The follower count fills the format string. When the live forum is on, the forum label
        // is appended after " / " and an icon is set on the right.
        String forum = String.format(getContext().getResources().getString(R.string.seller_shop_info_fellows), item.getFollowCnt());
        if (item.isLiveForumOnOff()) {
            sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
            forum += " / " + getContext().getResources().getString(R.string.forum);
        } else {
            // Clearing the drawables matters when this view is filled again with a seller whose
            // forum is off.
            sellerLiveForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        sellerLiveForum.setText(forum);

        sellerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty minishop URL makes the tap do nothing.
                String url = item.getMinishopUrl();
                if (!TextUtils.isEmpty(url)) {
                    startWebViewActivity(url);
                }
            }
        });
    }

    private void startWebViewActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets the launch work when the view's context is not an Activity,
        // where Android requires the flag.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);

        getContext().startActivity(webIntent);
    }
}
