/*
 * Binds a search result that carries seller shop details: the product image, name and sell price,
 * then the seller nickname and a followers line. It has two click targets: the whole row opens the
 * goods page, and the seller layout opens the minishop URL. Both open ShoppingWebActivity through
 * startWebViewActivity, which passes the URL in the "url" extra.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

/**
 * Plus Item Holder (商品 + Seller信息)
 */
public class PlusItemHolder extends ViewHolder {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private SquareImageView itemImage;
    private TextView title;
    private CellItemTextView priceText;
    private TextView sellerTitle;
    private TextView sellerForum;
    private RelativeLayout sellerLayout;

    public PlusItemHolder(View itemView) {
        super(itemView);
        itemImage = (SquareImageView) itemView.findViewById(R.id.plus_item_img);
        title = (TextView) itemView.findViewById(R.id.plus_item_title);
        priceText = (CellItemTextView) itemView.findViewById(R.id.plus_item_price);
        sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
        sellerForum = (TextView) itemView.findViewById(R.id.seller_forum);
        sellerLayout = (RelativeLayout) itemView.findViewById(R.id.seller_layout);
    }

    public void bindData(final SytadorSearchAPIResult item) {
        // A null item leaves every view and listener unchanged.
        if (item != null) {
            title.setText(item.getGdNm());

            String imageUrl = item.getM4SImageUrl();
            if (!TextUtils.isEmpty(imageUrl)) {
                imageLoader.displayImage(itemView.getContext(), imageUrl, itemImage,
                        CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }

            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
            priceText.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            sellerTitle.setText(item.getSellerpShopNickName());

            // The follower count fills seller_shop_info_fellows. With the live forum on, " / " and
            // the forum string are appended and a forum icon is drawn on the right. Otherwise the
            // right drawable is cleared so a recycled row does not keep the icon.
            String textVale = String.format(itemView.getContext().getResources().getString(R.string.seller_shop_info_fellows),
                    item.getFollowCnt());
            if (item.isLiveForumOnOff()) {
                sellerForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
                textVale += " / " + itemView.getContext().getResources().getString(R.string.forum);
            } else {
                sellerForum.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            sellerForum.setText(textVale);
            // The goods URL is built from the current site URL at tap time, not at bind time.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                    startWebViewActivity(url);
                }
            });

            // Taps inside the seller layout go to this listener instead of the row's. An empty
            // minishop URL opens nothing.
            sellerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String url = item.getMinishopUrl();
                    if (!TextUtils.isEmpty(url)) {
                        startWebViewActivity(url);
                    }
                }
            });
        }
    }

    private void startWebViewActivity(String url) {
        Intent webIntent = new Intent(itemView.getContext(), ShoppingWebActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the view's context is not an
        // Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        itemView.getContext().startActivity(webIntent);
    }
}
