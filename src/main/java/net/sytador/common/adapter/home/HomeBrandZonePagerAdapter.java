/*
 * Fills the pages of a brand pager with up to six brand buttons, laid out in two rows of three,
 * each showing an icon loaded from local storage. instantiateItem takes the page's first item
 * index and binds as many consecutive buttons as items remain, hiding the rest. setOneButton loads
 * the icon and wires a tap that opens the item's action URL in ShoppingWebActivity.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.views.ViewPagerAdapter;

public class HomeBrandZonePagerAdapter extends ViewPagerAdapter<DataList.DataItem> {

    /**
     * Joined directly to each item's icon image name to form the local file path; no separator is
     * added between them.
     */
    private String localFilePath;

    public HomeBrandZonePagerAdapter(Context context, List<DataList.DataItem> objects, int count, String filePath) {
        super(context, objects, count);
        localFilePath = filePath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        LinearLayout linear2 = (LinearLayout)onePage.findViewById(R.id.home_brand2);
        ImageButton button1 = (ImageButton) onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) onePage.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton) onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) onePage.findViewById(R.id.home_brand_button6);

        // For example, with 8 items and a first index of 6, buttons 1 and 2 are bound, button 3 is
        // hidden and the second row is removed.
        int itemIndex = getFirstItemPosition(position);
        setOneButton(button1, itemIndex);
        // INVISIBLE rather than GONE keeps the empty slot's space, so the remaining buttons hold
        // their column positions.
        if (itemIndex + 1 < getOrgCount())
            setOneButton(button2, itemIndex + 1);
        else
            button2.setVisibility(View.INVISIBLE);
        if (itemIndex + 2 < getOrgCount())
            setOneButton(button3, itemIndex + 2);
        else
            button3.setVisibility(View.INVISIBLE);
        if (itemIndex + 3 < getOrgCount()) {
            setOneButton(button4, itemIndex + 3);
            if (itemIndex + 4 < getOrgCount())
                setOneButton(button5, itemIndex + 4);
            else
                button5.setVisibility(View.INVISIBLE);
            if (itemIndex + 5 < getOrgCount())
                setOneButton(button6, itemIndex + 5);
            else
                button6.setVisibility(View.INVISIBLE);
        } else {
            // When fewer than four items remain from this page's start, the whole second row is
            // removed, and buttons 4 to 6 go with it.
            linear2.setVisibility(View.GONE);
        }

        container.addView(onePage);
        return onePage;
    }

    private void setOneButton(ImageButton button, int position) {
        new LocalImageTask(button).display(localFilePath + getItem(position).getIconImage());
        final int p = position;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by index at tap time, so the URL comes from whatever item
                // holds that index then.
                String url = getItem(p).getAction();
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // The new-task flag lets the web activity start from a context that is not an
                // Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });
    }
}
