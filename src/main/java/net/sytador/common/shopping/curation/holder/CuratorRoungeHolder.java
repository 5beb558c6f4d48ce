/*
 * Shows curator-lounge products in a grid, with a see-all link above it. bindData stores the list
 * in the dataList field that the grid adapter reads, creating the adapter on the first bind and
 * only notifying it afterwards. Each cell shows the commission, title, sales or new-arrival text,
 * a computed price and a discount badge. A tap on an image or on the see-all link passes a site
 * URL to the abstract nextPage.
 */
package net.sytador.common.shopping.curation.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.StateListDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.CuratorLounge;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ExpandedGridView;

public abstract class CuratorRoungeHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ArrayList<CuratorLounge>> {

    public static final int VIEW_TYPE = 10;

    private ArrayList<CuratorLounge> dataList;
    private ExpandedGridView mGridView;
    private CuratorRoungeGridAdapter mAdapter;
    private RelativeLayout textLayout;
    private TextView mSeeAllText;

    private Context mContext;

    public CuratorRoungeHolder(View view) {
        super(view);
        mContext = view.getContext();
        textLayout = (RelativeLayout) view.findViewById(R.id.curator_lounge_text_layout);
        mGridView = (ExpandedGridView) view.findViewById(R.id.grid_view);
        // An empty StateListDrawable draws nothing, so tapped cells get no selector highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        mSeeAllText = (TextView) view.findViewById(R.id.see_all_text);

        mSeeAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // See-all always goes to a fixed page under the site root, built when tapped.
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/selleraffiliate/default.aspx?banner_no=413815";

                nextPage(url);
            }
        });
    }

    @Override
    public void bindData(ArrayList<CuratorLounge> data) {
        // Stored before the checks because the adapter reads this field in every getCount and
        // getView.
        dataList = data;
        if (dataList != null && dataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);
            textLayout.setVisibility(View.VISIBLE);
            // The adapter is created once per holder. Later binds only notify it, which is enough
            // because it holds no copy of the list.
            if (mAdapter == null) {
                mAdapter = new CuratorRoungeGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // A null or empty list hides the whole row; the title layout is only shown again by a
            // non-empty bind.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Receives absolute URLs for the see-all link and for tapped product images.
     */
    public abstract void nextPage(String url);

    private class CuratorRoungeGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList == null ? 0 : dataList.size();
        }

        @Override
        public CuratorLounge getItem(int position) {
            // Returns null when no list is bound; otherwise position must be in range.
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // View-holder reuse: a new cell is inflated and its child views are cached in the tag,
            // and recycled cells read them back instead of searching again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_item_curator_rounge, null);

                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.affiliateText = (TextView) convertView.findViewById(R.id.affiliate_text);
                holder.sellerTitle = (TextView) convertView.findViewById(R.id.seller_title);
                holder.soldCount = (TextView) convertView.findViewById(R.id.sold_count);
                holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
                holder.discountFlag = (TextView) convertView.findViewById(R.id.discount_flag);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CuratorLounge data = getItem(position);

            // A null entry leaves a recycled cell showing its previous content and click listener.
            if (data != null) {
                // Shows the commission rate, then the commission amount in currency: a rate of 5
                // gives 5% followed by the formatted amount in parentheses.
                holder.affiliateText.setText(data.getAffiliateRate() + "%" + String.format("(%s)", PriceUtils.getCurrencyPrice(mContext, data.getAffiliateFinalDouble())));
                holder.sellerTitle.setText(data.getGoodsName());
                // Ten or more sales show a formatted count; fewer, such as 9, show the new-arrival
                // text instead.
                if (data.getSoldCount() >= 10) {
                    holder.soldCount.setText(String.format(parent.getContext().getString(R.string.list_goods_sold_count), data.getSoldCount()));
                } else {
                    holder.soldCount.setText(R.string.goods_new_arrival);
                }

                // PriceUtils derives the shown price from the final, calculated sell and
                // calculated discount prices, and it is then formatted as currency.
                double sellPrice = PriceUtils.calculateMainSellPrice(getContext(), data.getGoodsFinalPrice(), data.getCalSelPrice(), data.getCalDiscountPrice());
                holder.priceText.setText(PriceUtils.getCurrencyPrice(mContext, sellPrice));

                // Rates of 10 or more build a bold number, a percent sign, a line break and a
                // smaller OFF, so 25 shows 25% with OFF on the next line. Lower rates clear and
                // hide the flag but keep its space, which also resets recycled cells.
                if (data.getDiscountRate() >= 10) {
                    SpannableString disRate = new SpannableString(Integer.toString(data.getDiscountRate()));
                    disRate.setSpan(new StyleSpan(Typeface.BOLD), 0, disRate.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.discountFlag.setVisibility(View.VISIBLE);
                    holder.discountFlag.setText(disRate);
                    holder.discountFlag.append("% \n");
                    SpannableString offSp = new SpannableString("OFF");
                    offSp.setSpan(new AbsoluteSizeSpan(parent.getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.discountFlag.append(offSp);
                } else {
                    holder.discountFlag.setText("");
                    holder.discountFlag.setVisibility(View.INVISIBLE);
                }

                // Loading and empty-URL placeholders share one drawable. Images are cached in
                // memory and on disk and decoded in RGB_565.
                DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                        .showImageForEmptyUri(R.drawable.loading_m).showImageOnLoading(R.drawable.loading_m)
                        .resetViewBeforeLoading(false).cacheInMemory(true).cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                String imgPath = data.getGoodsImage();

                displayImage(imgPath, holder.imageView, displayImageOptions);

                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The product target is the site root with the item's connect path
                        // appended directly, without an added slash.
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + data.getConnectUrl();

                        if (!TextUtils.isEmpty(url)) {
                            nextPage(url);
                        }
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView sellerTitle;
            public TextView affiliateText;
            public TextView soldCount;
            public TextView priceText;
            public TextView discountFlag;
        }
    }
}
