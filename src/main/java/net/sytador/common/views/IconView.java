/*
 * Compound view that inflates an icon layout into itself and exposes its image, title and
 * selection line. Titles are set as plain text or through ContentsMultiLangCacheHelper lookups.
 * Icons come from local image files loaded by LocalImageTask or from drawable resources, and in
 * each case AppUtils.getDrawableSelecter combines the states into one drawable. Both constructors
 * run init, so the child fields are set before any other method can be called.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class IconView extends RelativeLayout {

    private ImageView mIcon;
    private TextView mTitle;
    private View mSelectedLine;

    public IconView(Context context) {
        super(context);
        init();
    }

    public IconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Passing this with true attaches the inflated layout as a child of this view, so the
        // findViewById calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_group_category_icon, this, true);
        mIcon = (ImageView) findViewById(R.id.shopping_home_group_icon);
        mTitle = (TextView) findViewById(R.id.shopping_home_group_title);
        mSelectedLine = findViewById(R.id.shopping_home_group_line);
    }

    public ImageView getmIcon() {
        return mIcon;
    }

    public TextView getmTitle() {
        return mTitle;
    }

    public View getmSelectedLine() {
        return mSelectedLine;
    }

    /**
     * Looks up a translated title by contents name and code, passing orgTitle along as the
     * fallback argument.
     */
    public void setMultiTitle(String contentsName, String multiIndex, String orgTitle) {
        String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
        mTitle.setText(multiName);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public String getMultiTitle() { return mTitle.getText().toString(); }

    /**
     * Each path is the folder prefix joined directly to a state name, with no separator added. The
     * callback reads index 0 as the normal image and index 1 as the highlighted one, the same
     * order in which the paths are passed to getBitmaps.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState) {
        LocalImageTask localImageTask = new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                Drawable groupDrawableN = new BitmapDrawable(getResources(), bitmaps[0]);
                Drawable groupDrawableH = new BitmapDrawable(getResources(), bitmaps[1]);
                mIcon.setImageDrawable(AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH));
            }
        };
        localImageTask.getBitmaps(localFilePath + normalState, localFilePath + highlightState);
    }

    /**
     * Three-state variant where paths for normal, highlight and the third state map to bitmaps 0,
     * 1 and 2. The combined drawable is set as the icon's background, not its image.
     */
    public void setIconImage(String localFilePath, String normalState, String highlightState, String overtState) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                Drawable groupDrawableN = new BitmapDrawable(getResources(), bitmaps[0]);
                Drawable groupDrawableH = new BitmapDrawable(getResources(), bitmaps[1]);
                Drawable groupDrawableO = new BitmapDrawable(getResources(), bitmaps[2]);
                mIcon.setBackgroundDrawable(AppUtils.getDrawableSelecter(groupDrawableN, groupDrawableH, groupDrawableO));
            }
        }.getBitmaps(localFilePath + normalState, localFilePath + highlightState, localFilePath + overtState);
    }

    public void setIconImage(int drawableNormal, int drawableHigh, int drawableOver) {
        mIcon.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(drawableNormal), getResources().getDrawable(drawableHigh), getResources().getDrawable(drawableOver)));
    }

    /**
     * Colors the inflated root_layout child rather than this container.
     */
    @Override
    public void setBackgroundColor(int color) {
        findViewById(R.id.root_layout).setBackgroundColor(color);
    }

    /**
     * Keeps root_layout's existing top padding and sets its left, right and bottom padding to
     * zero.
     */
    public void setRootPadding() {
        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.root_layout);
        relativeLayout.setPadding(0, relativeLayout.getPaddingTop(), 0, 0);
    }
}
