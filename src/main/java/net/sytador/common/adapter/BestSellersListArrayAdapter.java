/*
 * Binds search results into best-seller rows. The first ten rows are numbered 1 to 10, the next
 * bestValueSize rows form a best-value block with a header on its first row and no number, and
 * later rows resume numbering as if that block were absent. Row views are reused through a
 * ViewHolder in the tag, and each bind sets image, name, prices, review count, delivery tag and
 * star image. The first bound row whose goods number equals selectedGdNo claims the selection and
 * gets a border and icon. Items lacking a goods number come back as a blank View.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class BestSellersListArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    /**
     * Layout resource inflated for each new row.
     */
    int resId;
    private List<WeakReference< View>> mRecycleList = new ArrayList<WeakReference< View>>();
    String selectedGdNo;
    String mPackageName;
    /**
     * Length of the best-value block after the first ten rows; set it before rows bind or
     * numbering and headers are placed as if the block were empty.
     */
    int bestValueSize;
    /**
     * Position that owns the selected look; -1 until a matching row binds.
     */
    int selectedPosition;

    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public BestSellersListArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int textViewResourceId, String selectedNo) {
        super(context, objects);
        resId = textViewResourceId;
        mPackageName = getContext().getPackageName();
        selectedGdNo = selectedNo;
        selectedPosition = -1;
    }

    public void setBestValueSize(int bestSize) {
        bestValueSize = bestSize;
    }

    public void setSelectedGdNo(String gdNo) {
        this.selectedGdNo = gdNo;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // The blank View returned for empty items has no ViewHolder tag, so reusing it always
        // takes this inflation branch.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            convertView = getInflater().inflate(resId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
            viewHolder.bestValueHeader = (RelativeLayout) convertView.findViewById(R.id.best_value_header);
            viewHolder.itemNumber = (TextView)convertView.findViewById(R.id.item_numbering_textview);
            viewHolder.listImage = (SquareImageView) convertView.findViewById(R.id.list_image);
            viewHolder.listImage.changeHeightRatio(1.1f);
            viewHolder.gdName = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);
            viewHolder.clickedIcon = (ImageView) convertView.findViewById(R.id.list_clicked_icon);
            viewHolder.bvMoreBtn = (Button) convertView.findViewById(R.id.best_value_more);
            // The listener is attached once per inflated row and opens the best-value page on the
            // configured site in ShoppingWebActivity. The new-task flag lets startActivity work
            // even when the adapter's context is not an Activity.
            viewHolder.bvMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                    webIntent.putExtra("url", webServerUrl + "/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx");
                    webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(webIntent);
                }
            });

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder)convertView.getTag();
        }

        SytadorSearchAPIResult bsData = this.getItem(position);
        if ((bsData != null) && (bsData.getGdNo() != null)) {

            //Best Value 구분선 출력
            if (position >= 10 && position < (10 + bestValueSize)) {
                // Example with bestValueSize 5: positions 10 to 14 are the block, the header shows
                // only on 10, and position 15 is numbered 15 + 1 - 5 = 11.
                viewHolder.itemNumber.setVisibility(View.GONE);
                // Block rows use the best-value background as their unselected look, other rows
                // use the regular row selector.
                setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, R.drawable.shopping_border_selected_item_two, R.drawable.shopping_list_best_value, position);

                if (position == 10) {
                    viewHolder.bestValueHeader.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.bestValueHeader.setVisibility(View.GONE);
                }
            } else {
                viewHolder.bestValueHeader.setVisibility(View.GONE);
                viewHolder.itemNumber.setVisibility(View.VISIBLE);
                setSelectedItem(bsData.getGdNo(), viewHolder.listRelative, viewHolder.clickedIcon, R.drawable.shopping_border_selected_item_two, R.drawable.shopping_best_seller_one_row_selector, position);

                if (position < 10) {
                    viewHolder.itemNumber.setText(Integer.toString(position + 1));
                } else {
                    viewHolder.itemNumber.setText(Integer.toString(position + 1 - bestValueSize));
                }
            }

            // With no URL, any pending load into this recycled image view is cancelled and the
            // image cleared, so a previous row's picture can't appear.
            String imageURL = bsData.getM4SImageUrl();
            if (imageURL != null) {
                imageLoader.displayImage(getContext(), imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());  //Adult 체크
            } else {
                imageLoader.cancelDisplayTask(viewHolder.listImage);
                viewHolder.listImage.setImageDrawable(null);
            }

            viewHolder.gdName.setText(bsData.getGdNm());

            //판매가 계산
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), bsData, PriceUtils.GoodsType.normal);

            //통상가 계산
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), bsData, PriceUtils.GoodsType.normal);
            viewHolder.gdRetailPrice.setRetailPriceText(retailPrice, sellPrice);
            viewHolder.gdSellPrice.setSellPriceText(sellPrice, bsData.isSoldOut(), PriceUtils.isAuction(bsData));

            /* 리뷰 Count */
            int revieCount = bsData.getReviewCnt() + bsData.getPreReviewCnt();
            // INVISIBLE rather than GONE keeps the row layout the same whether or not reviews
            // exist.
            if (revieCount == 0) {
                viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), revieCount));
                viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
            }

            viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(),
                    bsData.getDeleveryFee(), bsData.getGdType());
            // 별점 이미지 리소스는 첫 리소스 id에 별 개수를 더해 고른다
            viewHolder.starCount.setImageResource(2130838069 + AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));

            // Weak references let this list refer to bound rows without keeping them alive.
            mRecycleList.add(new WeakReference<View>(viewHolder.listRelative));

        } else {
            //bsData.getGdNo() 이 null 인경우 View 개행용
            View lastLine = new View(getContext());
            // The blank view carries no tag, so it is never mistaken for a reusable row.
            convertView = lastLine;
        }

        return convertView;
    }

    /**
     * Precondition: selectedGdNo must be non-null, since equals is called on it. Example: selected
     * goods at positions 3 and 12 with position 3 bound first; 3 claims selectedPosition and shows
     * the border, and 12 stays plain on every later bind.
     */
    private void setSelectedItem(String curGdNo, RelativeLayout relative, ImageView image, int border, int none, int position) {

        if (selectedGdNo.equals(curGdNo)) {
            if (selectedPosition == -1 || selectedPosition == position) {
                relative.setBackgroundResource(border);
                image.setVisibility(View.VISIBLE);
                selectedPosition = position; //선택된 아이템만 테두리가 보여야 되기 때문에 상세 Gdno 가 같을 경우 선택된 포지션의 아이템만 테두리 뜨게 함..
            } else {
                relative.setBackgroundResource(none);
                image.setVisibility(View.GONE);
            }
        } else {
            relative.setBackgroundResource(none);
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Caches child views looked up once at inflation so rebinding skips findViewById.
     */
    public class ViewHolder {

        public RelativeLayout listRelative;
        public RelativeLayout bestValueHeader;
        public TextView itemNumber;

        public SquareImageView listImage;
        public TextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ShippingPriceTag freeDelivery;

        public ImageView starCount;
        public ImageButton itemImage;
        public ImageView clickedIcon;
        public Button bvMoreBtn;
    }
}
