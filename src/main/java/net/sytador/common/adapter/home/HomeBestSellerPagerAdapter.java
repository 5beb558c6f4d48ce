/*
 * Fills the pages of a best-seller pager with three ranked items per page, each showing an image,
 * a price and a rank number. instantiateItem inflates a page and binds it through setView and
 * setOneItem. It then records the page in a sparse array of weak references keyed by page
 * position. destroyItem drops that entry, and notifyDataSetChanged walks the remaining entries to
 * rebind the pages still held. Tapping an image saves the current gender and the item's goods
 * number to PreferenceManager, then asks the hosting ShoppingMainActivity to open the best-seller
 * screen.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.ViewPagerAdapter;

public class HomeBestSellerPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    /**
     * Holds pages that were created and not yet destroyed, keyed by page position. The references
     * are weak, so this map does not by itself keep a page view alive.
     */
    private SparseArray<WeakReference<View>> views = new SparseArray<WeakReference<View>>();
    /**
     * Read when an image is tapped, not when the page is bound, so a later setCurrentGender call
     * also changes what taps on already shown pages save.
     */
    String currentGender;


    public HomeBestSellerPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int count, String currentGender) {
        super(context, objects, count);
        this.currentGender = currentGender;
    }

    public void setCurrentGender(String currentGender) {
        this.currentGender = currentGender;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.shopping_item_home_best_seller, null, false);
        // The finally block registers and attaches the page even if binding throws; the exception
        // still propagates afterwards.
        try {
            setView(view, position);
        } finally {
            views.put(position, new WeakReference<View>(view));
            container.addView(view);
        }

        return view;
    }

    private void setView(View view, int position) {
        ImageView image1 = (ImageView) view.findViewById(R.id.home_best_image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.home_best_image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.home_best_image3);

        TextView price1 = (TextView) view.findViewById(R.id.home_best_price_text1);
        TextView price2 = (TextView) view.findViewById(R.id.home_best_price_text2);
        TextView price3 = (TextView) view.findViewById(R.id.home_best_price_text3);
        TextView number1 = (TextView) view.findViewById(R.id.home_best_number1);
        TextView number2 = (TextView) view.findViewById(R.id.home_best_number2);
        TextView number3 = (TextView) view.findViewById(R.id.home_best_number3);

        // Index of the page's first item. The three slots take it and the next two indexes,
        // together with slot numbers 1 to 3.
        int pos = getFirstItemPosition(position);

        setOneItem(image1, price1, number1, pos, 1);
        setOneItem(image2, price2, number2, pos + 1, 2);
        setOneItem(image3, price3, number3, pos + 2, 3);
    }

    private void setOneItem(ImageView image, TextView price, TextView number, int position, int positionTag) {
        price.setTextColor(Color.parseColor("#454545"));
        final SytadorSearchAPIResult data = getItem(position);

        // The rank shown is one-based, so item index 4 displays "5".
        number.setText(Integer.toString(position + 1));
        // With an empty URL no load is started, and the image view keeps whatever it already
        // shows.
        if (!TextUtils.isEmpty(data.getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), data.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), data.isAdultGoods());
        }

        double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

        // The listener captures this item's data, so a tap uses the goods number bound here, while
        // gender comes from the field at tap time. The cast requires the adapter's context to be a
        // ShoppingMainActivity.
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceManager.getInstance(getContext()).setSelectedGenderValue(currentGender);
                PreferenceManager.getInstance(getContext()).setSelectedGdNoValue(data.getGdNo());
                ((ShoppingMainActivity) getContext()).startBestSellerActivity();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Dropping the entry keeps notifyDataSetChanged from rebinding a page the pager has
        // already removed.
        views.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebinds every page still registered with the current data before the base notification,
        // so pages already built refresh in place.
        for(int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            View view = views.get(key).get();
            setView(view, key);
        }

        super.notifyDataSetChanged();
    }

}
