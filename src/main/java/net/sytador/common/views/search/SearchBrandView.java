/*
 * Shows the brand section of search results: a grid of brand buttons filled by setContents, and a
 * title count plus an optional brand-shop banner filled by setBrandShop. Tapping a brand that is
 * not the current one passes its number and name to the registered BrandSelectedListener. Tapping
 * the banner opens ShoppingWebActivity with the shop URL. The grid is expanded or collapsed
 * through open and close, which setBrandShop calls and which taps on the expand button or the
 * count text also trigger. After the user taps one of these, the isUserClicked flag stops
 * setBrandShop from changing the expansion again.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.jsonentity.SearchResultDataList.SearchBrand;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.GridAdapterView;

public class SearchBrandView extends RelativeLayout implements View.OnClickListener {

    /**
     * Shown only while the grid is expanded (open makes it visible, close hides it), so it works
     * as a collapse control.
     */
    private ImageButton mExpandBtn;
    private TextView brandTitle;
    /**
     * Bound to R.id.count_text; it shows the expand or hide label and also toggles the grid,
     * through mMoreClosedListener.
     */
    private TextView moreText;

    private TextView brandDescription;
    private TextView itemCountText;

    /**
     * May be null; every click handler checks it before calling it.
     */
    private BrandSelectedListener mListener;
    private ImageView brandLogo;
    private GridAdapterView mGridView;

    private BrandAdapter mAdapter;

    private RelativeLayout brandLayout;

    private TextView coupon;

    /**
     * Set when the field is initialized, which happens before either constructor calls init, so it
     * is ready for the adapter and the banner logo.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public interface BrandSelectedListener {
        void onSelected(String brandNo, String brandName);
    }

    public void setBrandSelectedListener(BrandSelectedListener listener) {
        this.mListener = listener;
    }

    public SearchBrandView(Context context) {
        super(context);
        init();
    }

    public SearchBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private ImageView brandTalkImage;

    /**
     * Inflates the layout into this view and caches the child views. Every other method relies on
     * these fields being set here.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_search_brand, this, true);

        brandTitle = (TextView) findViewById(R.id.brand_title);
        moreText = (TextView) findViewById(R.id.count_text);

        brandLogo = (ImageView) findViewById(R.id.brand_logo);
        itemCountText = (TextView) findViewById(R.id.item_count);
        coupon = (TextView) findViewById(R.id.coupon);

        brandDescription = (TextView) findViewById(R.id.brand_description);
        brandTalkImage = (ImageView) findViewById(R.id.brand_talk_image);
        brandLayout = (RelativeLayout) findViewById(R.id.brand_layout);
        // On KitKat and older, adds 10dp of padding on the right and bottom of the banner; other
        // versions keep the layout's own padding.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            int bottomPadding = AppUtils.dipToPx(getContext(), 10);
            brandLayout.setPadding(0, 0, bottomPadding, bottomPadding);
        }

        mGridView = (GridAdapterView) findViewById(R.id.brand_grid);

        mExpandBtn = (ImageButton) findViewById(R.id.brand_expand_btn);
        mExpandBtn.setOnClickListener(this);
        isUserClicked = false;

    }

    /**
     * Returns without changing visibility when the list is null or empty, so the view keeps
     * whatever state it had before.
     */
    public void setContents(List<SearchBrand> mList, String brandNo) {
        if (mList == null || mList.size() <= 0) {
            return;
        }
        setVisibility(View.VISIBLE);

        // Counts only the run of featured brands at the start of the list and stops at the first
        // non-featured one; featured brands after that point are not counted.
        int count = 0;
        for (SearchBrand item : mList) {
            if (item.isFeaturedBrand() == true) {
                count++;
            } else {
                break;
            }
        }

        // featured brands that don't fill a complete row of three are shown as plain text
        if (count % 3 > 0) {
            // Changes the caller's list in place. For example, with 5 leading featured brands, 5 %
            // 3 = 2, so i runs from 3 to 4 and those two entries are set to "N" and drawn as text
            // buttons. The first three stay as logos and fill one row.
            for (int i = (count / 3) * 3; i < count; i++) {
                mList.get(i).setFeaturedBrandYn("N");
            }
        }

        // The count text only appears when there are more than three brands, that is, more than
        // one row of three.
        setExpanedBtnVisibility(mList.size() > 3);

        mGridView.removeAllViewsInLayout();
        // A new adapter is built on every call, so a new selected brand number takes effect only
        // through this method.
        mAdapter = new BrandAdapter(getContext(), 0, mList, brandNo);
        mGridView.setAdapter(mAdapter);
        mGridView.requestLayout();
    }

    private void setExpanedBtnVisibility(boolean isShow) {
        if (isShow) {
            moreText.setVisibility(View.VISIBLE);
        } else {
            moreText.setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    public class BrandAdapter extends ArrayAdapter<SearchBrand> {

        private String selectedBrandNo;

        public BrandAdapter(Context context, int textViewResourceId, List<SearchBrand> objects, String brandNo) {
            super(context, textViewResourceId, objects);
            selectedBrandNo = brandNo;
        }

        /**
         * Ignores convertView and builds a new button for each position. A null item returns
         * convertView as it is, which may itself be null.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (getItem(position) == null) {
                return convertView;
            }

            View view;
            // A logo button is used only when the brand is featured and has a logo image. Any
            // other brand gets a text button showing its name.
            if (getItem(position).isFeaturedBrand() == true && getItem(position).getLogoImage() != null) {
                final ImageButton button = new ImageButton(getContext());
                // The currently selected brand gets the highlighted border and no click listener,
                // so tapping it does nothing.
                if (!TextUtils.isEmpty(selectedBrandNo) && selectedBrandNo.equals(getItem(position).getBrandNo())) {
                    button.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
                } else {
                    button.setBackgroundResource(R.drawable.shopping_border_search_brand);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                // The position is captured by the anonymous listener, so the item
                                // is read again from the adapter when the tap happens.
                                mListener.onSelected(getItem(position).getBrandNo(), getItem(position).getBrandName());
                            }
                        }
                    });
                }
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_image_height));
                button.setLayoutParams(param);
                button.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageLoader.displayImage(getItem(position).getLogoImage(), button, CommApplication.getUniversalDisplayImageOptions());
                view = button;
            } else {
                final Button button = new Button(getContext());
                if (!TextUtils.isEmpty(selectedBrandNo) && selectedBrandNo.equals(getItem(position).getBrandNo())) {
                    button.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
                } else {
                    button.setBackgroundResource(R.drawable.shopping_border_search_brand);

                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mListener != null) {
                                mListener.onSelected(getItem(position).getBrandNo(), getItem(position).getBrandName());
                            }
                        }
                    });
                }

                // The size is a pixel value from the dimension resource, so it is applied with
                // COMPLEX_UNIT_PX to avoid scaling it a second time.
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_text_size));
                AbsListView.LayoutParams param = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_text_height));
                button.setLayoutParams(param);
                button.setSingleLine();
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setTextColor(Color.parseColor("#7b7b7b"));
                button.setText(getItem(position).getBrandName());
                button.setGravity(Gravity.CENTER);
                button.setPadding(AppUtils.dipToPx(getContext(), 11), 0, AppUtils.dipToPx(getContext(), 11), 0);

                view = button;

            }

            return view;
        }
    }

    /**
     * Set by either toggle handler and reset only in init; once true, setBrandShop no longer opens
     * or closes the grid.
     */
    private boolean isUserClicked = false;

    /**
     * Applies the caller's default expansion only until the user has toggled, then always
     * refreshes the title count. When the shop info is missing or its brand number is zero or
     * less, it hides the banner and returns early. Both exit paths attach the toggle listener to
     * the count text.
     */
    public void setBrandShop(boolean isBrandExtend, final SearchResultDataList.SearchBrandShopInfo mBrandShopInfo, int listSize) {
        if (!isUserClicked) {
            if (isBrandExtend) {
                open();
            } else {
                close();
            }
        }
        setTitleBrandCount(listSize);
        if (mBrandShopInfo == null || mBrandShopInfo.getBrandNo() <= 0) {
            brandLayout.setVisibility(View.GONE);
            moreText.setOnClickListener(mMoreClosedListener);
            return;
        }

        brandLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(mBrandShopInfo.getLogoImage())) {
            imageLoader.displayImage(mBrandShopInfo.getLogoImage(), brandLogo, CommApplication.getUniversalDisplayImageOptions());
        }

        // Uses locale grouping, so a total of 12345 becomes "12,345". The span below then colours
        // the first place where that text appears in the formatted string.
        String countStr = String.format("%,d", mBrandShopInfo.getTotalCount());
        String format = String.format(getContext().getResources().getString(R.string.search_brandzone_items), countStr);
        SpannableStringBuilder sps = new SpannableStringBuilder(format);
        int position = format.indexOf(countStr);
        sps.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)), position, position + countStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        itemCountText.setText(sps);

        if (mBrandShopInfo.isCoupon()) {
            coupon.setVisibility(View.VISIBLE);
        } else {
            coupon.setVisibility(View.GONE);
            // Without the coupon label, the talk image's padding is cleared.
            brandTalkImage.setPadding(0, 0, 0, 0);
        }

        if (mBrandShopInfo.isShowShopping()) {
            brandTalkImage.setVisibility(View.VISIBLE);
        } else {
            brandTalkImage.setVisibility(View.GONE);
        }

        brandDescription.setText(mBrandShopInfo.getDescription());

        brandLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                moveLinkPage(mBrandShopInfo.getBrandUrl());
            }
        });
        moreText.setOnClickListener(mMoreClosedListener);

    }

    /**
     * Resets the title text first so that the append below does not stack counts on repeated
     * calls. For 1234 the suffix is " (1,234)", and the span from 2 to length-1 colours just
     * "1,234", leaving out the space and the brackets.
     */
    public void setTitleBrandCount(int num) {
        brandTitle.setText(R.string.side_brand);
        String strNum = String.format(" (%,d)", num);
        SpannableStringBuilder sps = new SpannableStringBuilder(strNum);
        sps.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)), 2, strNum.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        brandTitle.append(sps);
    }

    /**
     * Opens the web activity, passing the URL under the "url" extra.
     */
    public void moveLinkPage(String url) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        getContext().startActivity(intent);
    }

    /**
     * Does the same toggle as onClick, but only reacts when the clicked view is moreText.
     */
    View.OnClickListener mMoreClosedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == moreText) {
                isUserClicked = true;
                if (mGridView != null) {
                    // Flips based on the grid's own expanded state, not on a separate field, so
                    // the label and the grid cannot get out of step.
                    if (!mGridView.isExpanded()) {
                        open();
                    } else {
                        close();
                    }
                }
            }

        }
    };

    /**
     * Sets the grid as expanded and asks for a new layout, changes the label to the hide text, and
     * shows the collapse button with its close icon.
     */
    public void open() {
        mExpandBtn.setImageResource(R.drawable.btn_search_brand_close);
        mGridView.setExpanded(true);
        mGridView.requestLayout();
        moreText.setText(R.string.brand_hide);
        mExpandBtn.setVisibility(VISIBLE);
    }

    /**
     * Reverses open: collapses the grid, sets the label back to the detail text, and hides the
     * expand button.
     */
    public void close() {
        mExpandBtn.setImageResource(R.drawable.btn_search_brand);
        mGridView.setExpanded(false);
        mGridView.requestLayout();
        moreText.setText(R.string.brand_detail);
        mExpandBtn.setVisibility(GONE);
    }

    /**
     * Only handles taps on the expand button; it marks that the user has toggled and then flips
     * the grid.
     */
    @Override
    public void onClick(View v) {
        if (v == mExpandBtn) {
            isUserClicked = true;
            if (mGridView != null) {
                if (!mGridView.isExpanded()) {
                    open();
                } else {
                    close();
                }
            }
        }
    }
}
