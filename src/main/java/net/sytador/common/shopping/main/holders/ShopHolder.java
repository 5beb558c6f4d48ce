/*
 * Binds a main-page list row that holds two shop sections, express and global, each showing three
 * item tiles with a price and an image. The constructor finds both section layers and makes their
 * titles clickable. bindData fills a section only when its list has more than two entries and
 * hides it otherwise. It also shows the padding view while either section is visible. setOneView
 * stores each tile's link URL as the view tag, and onClick reads it back, while title clicks open
 * fixed paths on the site URL.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.SquareImageView;

/**
 * Main page holder showing the express shop and global shop sections.
 **/
public class ShopHolder extends MainBaseRecyclerViewAdapter implements View.OnClickListener {

    public static int VIEW_TYPE = 9;

    private RelativeLayout expressLayer;
    private RelativeLayout globalLayer;

    private TextView expressTitle;
    private TextView globalTitle;
    private View paddingView;

    public ShopHolder(View v) {
        super(v);

        expressLayer = v.findViewById(R.id.express_layer);
        globalLayer = v.findViewById(R.id.global_layer);

        // Both layers contain a view with the same shop_title id, so each lookup is scoped to its
        // own layer; onClick then tells the two titles apart by reference.
        expressTitle = expressLayer.findViewById(R.id.shop_title);
        expressTitle.setText(R.string.main_express_shop);
        expressTitle.setOnClickListener(this);
        globalTitle = globalLayer.findViewById(R.id.shop_title);
        globalTitle.setText(R.string.main_global_shop);
        globalTitle.setOnClickListener(this);

        paddingView = findViewById(R.id.padding);
    }

    public void bindData(List<ShoppingHomeDataList.QsquareInfo> expressList, List<ShoppingHomeDataList.QsquareInfo> globalList) {
        // At least three items are needed, so a list of two hides the whole section rather than
        // showing a partial row.
        if (expressList != null && expressList.size() > 2) {
            expressLayer.setVisibility(View.VISIBLE);
            setOneView(expressLayer.findViewById(R.id.shop_layer1), getItem(expressList, 0));
            setOneView(expressLayer.findViewById(R.id.shop_layer2), getItem(expressList, 1));
            setOneView(expressLayer.findViewById(R.id.shop_layer3), getItem(expressList, 2));
        } else {
            expressLayer.setVisibility(View.GONE);
        }

        if (globalList != null && globalList.size() > 2) {
            globalLayer.setVisibility(View.VISIBLE);
            setOneView(globalLayer.findViewById(R.id.shop_layer1), getItem(globalList, 0));
            setOneView(globalLayer.findViewById(R.id.shop_layer2), getItem(globalList, 1));
            setOneView(globalLayer.findViewById(R.id.shop_layer3), getItem(globalList, 2));
        } else {
            globalLayer.setVisibility(View.GONE);
        }

        // Padding collapses only when both sections are gone, for example when the express list
        // has 2 items and the global list is null.
        if (expressLayer.getVisibility() != View.GONE || globalLayer.getVisibility() != View.GONE) {
            paddingView.setVisibility(View.VISIBLE);
        } else {
            paddingView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null past the end of the list instead of throwing, and setOneView treats null as an
     * empty tile.
     */
    private ShoppingHomeDataList.QsquareInfo getItem(List<ShoppingHomeDataList.QsquareInfo> list, int position) {
        if (position >= list.size())
            return null;
        return list.get(position);
    }

    private void setOneView(RelativeLayout layer, ShoppingHomeDataList.QsquareInfo qsquareInfo) {
        SquareImageView image = layer.findViewById(R.id.shop_image);
        if (qsquareInfo != null) {
            TextView price = layer.findViewById(R.id.shop_price);
            // The displayed price comes from the final price string parsed as a double, combined
            // with the calculated sell and discount prices; parseDouble throws on a null or
            // non-numeric string.
            double sellPrice = PriceUtils.calculateMainSellPrice(getContext(),
                    Double.parseDouble(qsquareInfo.getmFinalPrice()),
                    qsquareInfo.getFinalCalSellPrice(),
                    qsquareInfo.getFinalCalDiscountPrice());
            price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

            // With no image source the image view keeps whatever drawable it already had.
            if (!TextUtils.isEmpty(qsquareInfo.getmImageSrc()))
                Qoo10ImageLoader.getInstance().displayImage(qsquareInfo.getmImageSrc(), image, CommApplication.getUniversalDisplayImageOptions());

            layer.setOnClickListener(this);
            // The tag carries the link URL that onClick opens for this tile.
            layer.setTag(qsquareInfo.getmConnectUrl());
        } else {
            image.setImageResource(R.drawable.main_img_category_default);
            // A null tag makes onClick do nothing for this tile, since it acts only on String
            // tags.
            layer.setTag(null);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == expressTitle) {
            String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/express/default.aspx";
            startWebActivity(url);
        } else if (view == globalTitle) {
            String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/mobile/GlobalQshop/default.aspx";
            startWebActivity(url);
        } else if (view.getTag() != null && view.getTag() instanceof String) {
            String url = (String) view.getTag();
            startWebActivity(url);
        }
    }
}
