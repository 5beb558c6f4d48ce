/*
 * Builds each page of a ViewPager from a flat list of brand items, showing up to six image buttons
 * per page. Each button loads its item's icon and, when tapped, opens the item's action URL in
 * ShoppingWebActivity. The page's start index comes from getFirstItemPosition, and bounds are
 * checked against getOrgCount, both from the ViewPagerAdapter base. Icons load through the
 * application-wide universal image loader.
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

/**
 * - 설명 : 사이드메뉴의 브랜드존을 ViewPager로 보여주기 위한 Adapter
 */
public class SideMenuBrandZonePagerAdapter extends ViewPagerAdapter<DataList.DataItem> {
    private ImageLoader imageLoader;

    public SideMenuBrandZonePagerAdapter(Context context, List<DataList.DataItem> brandZoneList, int page_count) {
        super(context, brandZoneList, page_count);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View onePage = getInflater().inflate(R.layout.shopping_item_sidemenu_brand_zone, null, false);

        LinearLayout linear2 = (LinearLayout) onePage.findViewById(R.id.home_brand2);

        ImageButton button1 = (ImageButton) onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) onePage.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton) onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) onePage.findViewById(R.id.home_brand_button6);

        // Buttons 1 to 6 take the items at the start index plus 0 to 5, and a slot past the end of
        // the list is made invisible so it keeps its space. Button 1 is filled without a check, so
        // the start index must lie inside the list.
        int itemListposition = getFirstItemPosition(position);
        setOneButton(button1, itemListposition);
        if (itemListposition + 1 < getOrgCount()) {
            setOneButton(button2, itemListposition + 1);
        } else {
            button2.setVisibility(View.INVISIBLE);
        }
        if (itemListposition + 2 < getOrgCount()) {
            setOneButton(button3, itemListposition + 2);
        } else {
            button3.setVisibility(View.INVISIBLE);
        }
        // When fewer than four items remain, the whole home_brand2 row is removed with GONE and
        // buttons 4 to 6 are left untouched. Example: a start index of 6 with 8 items fills
        // buttons 1 and 2, hides button 3 and drops the row.
        if (itemListposition + 3 < getOrgCount()) {
            setOneButton(button4, itemListposition + 3);

            if (itemListposition + 4 < getOrgCount()) {
                setOneButton(button5, itemListposition + 4);
            } else {
                button5.setVisibility(View.INVISIBLE);
            }
            if (itemListposition + 5 < getOrgCount()) {
                setOneButton(button6, itemListposition + 5);
            } else {
                button6.setVisibility(View.INVISIBLE);
            }
        } else {
            linear2.setVisibility(View.GONE);
        }

        container.addView(onePage);
        return onePage;
    }

    private void setOneButton(ImageButton button, int position) {
        String imageUrl = getItem(position).getIconImage();
        // An empty or null icon URL skips loading and leaves the button's layout image in place;
        // the click listener is still attached.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(imageUrl, button, CommApplication.getUniversalDisplayImageOptions());
        }
        final int p = position;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getItem(p).getAction();
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets the start work when the adapter's context is not an
                // activity. The action is looked up again at tap time and passed as the "url"
                // extra.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });
    }
}
