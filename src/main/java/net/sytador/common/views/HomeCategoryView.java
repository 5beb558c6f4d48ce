/*
 * Shows one home-screen category group: a banner image and a grid of subcategory labels, each
 * opening a category screen. The host must call setScaleAndFath before bindData, because bindData
 * builds the image file path from contentsDirPath and scales the loaded bitmap by mScaleFactor.
 * bindData works out one group number and shares it between the banner click and every grid cell
 * click. The banner opens the group screen, and a cell opens a category search for that cell's
 * code within the group.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.GroupCategoryActivity;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class HomeCategoryView extends RelativeLayout {

    private ImageView categoryImage;
    private GridAdapterView gridView;

    /**
     * Directory prefix for group images, set by setScaleAndFath; bindData prepends it to the image
     * file name by plain string concatenation, so it stays null until that call.
     */
    private String contentsDirPath = null;
    /**
     * Scale applied to the banner bitmap when it is turned into a drawable; it is 0 until
     * setScaleAndFath sets it.
     */
    private float mScaleFactor;

    public HomeCategoryView(Context context) {
        super(context);
        init();
    }

    public HomeCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.home_category_view, this, true);
        categoryImage = (ImageView) findViewById(R.id.category_image);

        gridView = (GridAdapterView) findViewById(R.id.category_grid);
        gridView.setExpanded(true);
    }

    public void bindData(ContentsMainCategoryDataList.GroupData dataList) {

        String imagePath;
        // Prefers grImage4 and falls back to grImage only when grImage4 is null or empty.
        if (!TextUtils.isEmpty(dataList.getGrImage4())) {
            imagePath = dataList.getGrImage4();
        } else {
            imagePath = dataList.getGrImage();
        }
        // The bitmap loads asynchronously, and onResultDelivery uses only the first element of the
        // result array, so the task must deliver at least one bitmap.
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] result) {
                categoryImage.setImageDrawable(AppUtils.getScaledDrawable(getContext(), result[0], mScaleFactor));
            }
        }.getBitmaps(contentsDirPath + imagePath);

        // The banner's display name is looked up in the CategoryMultiLang table by the group
        // number as text, with grName passed as the third argument; the banner click reuses this
        // value.
        final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(dataList.getGrNumber()), dataList.getGrName());

        final int groupNumber;
        // When grGdInfo is present it overrides the group number and must be a decimal integer,
        // since Integer.parseInt throws NumberFormatException otherwise; for example "12" gives
        // 12, while an empty value falls back to getGrNumber().
        if (!TextUtils.isEmpty(dataList.getGrGdInfo())) {
            groupNumber = Integer.parseInt(dataList.getGrGdInfo());
        } else {
            groupNumber = dataList.getGrNumber();
        }

        categoryImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startGroupActivity(multiLangName, groupNumber);
            }
        });

        final List<ContentsMainCategoryDataList.GdlcData> list = dataList.getGdlcList();
        // Resource id 0 is passed because getView is overridden and builds every cell itself, so
        // the ArrayAdapter never inflates a layout; the list only supplies the count and the
        // items.
        gridView.setAdapter(new ArrayAdapter<ContentsMainCategoryDataList.GdlcData>(getContext(), 0, list) {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                TextView icon = new TextView(getContext());
                // Each cell's label is looked up by its subcategory code, with gdlcName passed as
                // the third argument.
                final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", list.get(position).getGdlcCode(), list.get(position).getGdlcName());

                icon.setTextColor(Color.parseColor("#7a7a7a"));
                icon.setText(multiLangName);
                icon.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // The label turns bold while pressed and back to normal on release or
                        // cancel; returning false leaves the event unconsumed, so the view's own
                        // touch handling still runs and the click listener below still fires.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            ((TextView) v).setTypeface(null, Typeface.BOLD);
                        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            ((TextView) v).setTypeface(null, Typeface.NORMAL);
                        }
                        return false;
                    }
                });
                icon.setIncludeFontPadding(false);
                // getDimensionPixelSize already returns pixels, so the size is set in
                // COMPLEX_UNIT_PX to avoid a second sp scaling.
                icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.home_group_text_size));
                icon.setMaxLines(2);
                final int temp = position;
                icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the category search for this cell's code, scoped by the group
                        // number computed once for the whole group.
                        startActivity(multiLangName, "", list.get(temp).getGdlcCode(), groupNumber);
                    }
                });
                return icon;
            }
        });
    }

    public void setScaleAndFath(String path, float scale) {
        contentsDirPath = path;
        mScaleFactor = scale;
    }

    /**
     * The group number travels as a string extra under groupPosition, with the translated name
     * under title.
     */
    private void startGroupActivity(String multiLangName, int groupPosition) {
        Intent goodsListIntent = new Intent(getContext(), GroupCategoryActivity.class);
        goodsListIntent.putExtra("title", multiLangName);
        goodsListIntent.putExtra("groupPosition", Integer.toString(groupPosition));
        getContext().startActivity(goodsListIntent);
    }

    private void startActivity(String multiLangName, String text, String gdlcCode, int groupPosition) {
        Intent goodsListIntent = new Intent(getContext(), SearchCategoryActivity.class);
        // The search entry packs the group number as a string, the subcategory code and the
        // display name.
        Searches.SearchHistory search = new Searches.SearchHistory(String.valueOf(groupPosition), gdlcCode, multiLangName);
        goodsListIntent.putExtra("searchHistory", search);
        getContext().startActivity(goodsListIntent);
    }

}
