/*
 * Builds pages of featured-brand icons for a ViewPager, each holding up to six image buttons in
 * two rows of three. A page's buttons take consecutive items starting at
 * getFirstItemPosition(position). Buttons past getOrgCount() are hidden, and the whole second row
 * is removed when the page has no fourth item. Each button loads its icon through Universal Image
 * Loader and opens its item's action URL in ShoppingWebActivity.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryFeaturedBrandAdapter extends ViewPagerAdapter<DataList.DataItem> {

    /**
     * One loader instance, taken from the application, serves every page.
     */
    private ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * 브랜드존 Viewpager Adapter 생성자
     */
    public CategoryFeaturedBrandAdapter(Context context, List<DataList.DataItem> dataList, int divItemCount) {
        super(context, dataList, divItemCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent; it is added to the container at the end and returned as the
        // page's key object, as PagerAdapter expects.
        View oneCategoriesItemView = getInflater().inflate(R.layout.category_item_featured_brand, null, false);
        LinearLayout home_brand2 = (LinearLayout) oneCategoriesItemView.findViewById(R.id.home_brand2);
        ImageButton button1 = (ImageButton) oneCategoriesItemView.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) oneCategoriesItemView.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) oneCategoriesItemView.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) oneCategoriesItemView.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton) oneCategoriesItemView.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) oneCategoriesItemView.findViewById(R.id.home_brand_button6);

        //row 1
        int index = getFirstItemPosition(position);
        // The first button is always filled, so every page is expected to start at a valid item.
        setOneButton(button1, index);
        // Example with 8 items and a page starting at 6: buttons 1 and 2 show items 6 and 7, and
        // button 3 is made invisible. Since 6 + 3 = 9 is not below 8, the second row is set GONE.
        // INVISIBLE keeps the first row's spacing, while GONE takes the second row out of the
        // layout.
        if (index + 1 < getOrgCount()) {
            setOneButton(button2, index + 1);
        } else {
            button2.setVisibility(View.INVISIBLE);
        }

        if (index + 2 < getOrgCount()) {
            setOneButton(button3, index + 2);
        } else {
            button3.setVisibility(View.INVISIBLE);
        }

        //row 2
        if (index + 3 < getOrgCount()) {
            setOneButton(button4, index + 3);
            if (index + 4 < getOrgCount()) {
                setOneButton(button5, index + 4);
            } else {
                button5.setVisibility(View.INVISIBLE);
            }
            if (index + 5 < getOrgCount()) {
                setOneButton(button6, index + 5);
            } else {
                button6.setVisibility(View.INVISIBLE);
            }
        } else {
            home_brand2.setVisibility(View.GONE);
        }

        container.addView(oneCategoriesItemView);
        return oneCategoriesItemView;
    }

    /**
     * The icon is loaded only for a non-empty URL; otherwise the button keeps the layout's own
     * image. The listener looks up the item by index when clicked.
     */
    private void setOneButton(ImageButton button, final int index) {
        String iconImageUrl = getItem(index).getIconImage();
        if (!TextUtils.isEmpty(iconImageUrl)) {
            imageLoader.displayImage(iconImageUrl, button, CommApplication.getUniversalDisplayImageOptions());
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item's action is passed as the "url" extra.
                String url = getItem(index).getAction();
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });
    }
}
