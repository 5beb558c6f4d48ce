/*
 * Builds a row of group category icon buttons from a GroupDataList, and tapping one opens
 * GroupCategoryActivity for that group. bindData makes one ImageButton per item in an AsyncTask's
 * background step. onPostExecute then replaces the layout's children with those buttons. Each
 * button's image is loaded through LocalImageTask from mLocalFilePath joined with the item's icon
 * name, and scaled by the factor read at init. setLocalFilePath must be called before bindData,
 * which does nothing while the path is empty.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.GroupCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class GroupIconViewHolder extends BaseRecyclerViewHolder implements
        DataBindable<GroupDataList> {
    private LinearLayout mGroupIconLayout;
    private String mLocalFilePath;
    private GroupDataList datas;

    private float mScaleFactor;

    public GroupIconViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mGroupIconLayout = (LinearLayout) findViewById(R.id.category_btn_layout);
        mScaleFactor = AppUtils.getScaleFactor(getContext());
    }

    public void setLocalFilePath(String mLocalFilePath) {
        this.mLocalFilePath = mLocalFilePath;
    }

    @Override
    public void bindData(final GroupDataList groupDataItems) {
        // Runs only for a non-empty list that differs by reference from the last one bound. datas
        // is recorded right after the task starts, so binding the same list again while it runs
        // starts no second task.
        if (datas != groupDataItems && groupDataItems != null && groupDataItems.size() > 0
                && !TextUtils.isEmpty(mLocalFilePath)) {

            AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {

                @Override
                protected ArrayList<View> doInBackground(Void... params) {
                    ArrayList<View> iconList = new ArrayList<>();
                    for (int i = 0; i < groupDataItems.size(); i++) {
                        iconList.add(getOneButton(groupDataItems.get(i), mLocalFilePath));
                    }
                    return iconList;
                }


                @Override
                protected void onPostExecute(ArrayList<View> views) {
                    // Old icons are removed first, so a new list replaces the row rather than
                    // adding to it.
                    mGroupIconLayout.removeAllViews();

                    if (views != null && views.size() > 0) {
                        for (View icon : views) {
                            mGroupIconLayout.addView(icon);
                        }
                    }
                }
            };

            iconTask.execute();
            datas = groupDataItems;
        }
    }

    private ImageButton getOneButton(GroupDataList.GroupDataItem item, String localFilePath) {
        ImageButton icon = new ImageButton(getContext());
        // A fully transparent background leaves only the icon image visible.
        icon.setBackgroundColor(0x00000000);

        setIconImage(icon, localFilePath, item.getIconImage4());
        // Side padding is what dipToPx returns for 7, and vertical padding is twice that minus 5.
        // If dipToPx returns 21, the vertical padding is 37.
        int padding = AppUtils.dipToPx(getContext(), 7);
        icon.setPadding(padding, (int) (padding * 2) - 5, padding, (int) (padding * 2) - 5);


        // An empty action gives group position 0, and a non-numeric action throws
        // NumberFormatException.
        int grGdInfo = 0;
        if (!TextUtils.isEmpty(item.getAction())) {
            grGdInfo = Integer.parseInt(item.getAction());
        }
        // The title is looked up under "GroupCategory" by the item's sequence number. It is
        // captured as a final for the click listener, along with the group position.
        final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("GroupCategory", item.getSeqNo(), item.getTitle());
        final int groupPosition = grGdInfo;
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent categoryIntent = new Intent(getContext(), GroupCategoryActivity.class);
                categoryIntent.putExtra("title", multiName);
                // The group position is sent as a string extra next to the title.
                categoryIntent.putExtra("groupPosition", String.valueOf(groupPosition));

                getContext().startActivity(categoryIntent);
            }
        });

        return icon;
    }

    /**
     * The drawable and the wrap-content LinearLayout params are applied only when LocalImageTask
     * delivers its bitmaps. The path is a plain concatenation of localFilePath and the icon name.
     */
    public void setIconImage(final ImageButton icon, final String localFilePath, final String normalState) {
        LocalImageTask iconImageTask = new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                // Only the first delivered bitmap is used, scaled by mScaleFactor.
                icon.setImageDrawable(AppUtils.getScaledDrawable(getContext(), bitmaps[0], mScaleFactor));
                icon.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        };

        iconImageTask.getBitmaps(localFilePath + normalState);
    }


}
