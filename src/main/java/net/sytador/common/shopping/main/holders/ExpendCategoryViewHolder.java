/*
 * Fills a LinearLayout with one HomeCategoryView for each GroupData entry in the bound list, and
 * passes each view the contents directory path and the device scale factor. Both the close button
 * and its surrounding layout call the abstract closeCategory, which subclasses implement.
 * setContentsDirPath must be called before bindData to take effect, because the path is only read
 * when the child views are built.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.HomeCategoryView;

public abstract class ExpendCategoryViewHolder extends MainBaseRecyclerViewAdapter implements DataBindable<ArrayList<ContentsMainCategoryDataList.GroupData>> {
    public static int VIEW_TYPE = 15;

    private Context mContext;

    private LinearLayout mCloseLayout;
    private Button mCloseButton;
    private LinearLayout mCategoryLayout;

    private String contentsDirPath = null;
    /**
     * Read once in the constructor and given to every child view built later.
     */
    private float mScaleFactor;

    private ArrayList<ContentsMainCategoryDataList.GroupData> mDataList;


    public ExpendCategoryViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mScaleFactor = AppUtils.getScaleFactor(mContext);

        mCategoryLayout = (LinearLayout) itemView.findViewById(R.id.category_linear);
        mCloseLayout = (LinearLayout) itemView.findViewById(R.id.category_close_layout);
        mCloseButton = (Button) itemView.findViewById(R.id.category_close_button);
        View.OnClickListener closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeCategory();
            }
        };
        mCloseButton.setOnClickListener(closeClickListener);
        mCloseLayout.setOnClickListener(closeClickListener);
    }

    @Override
    public void bindData(ArrayList<ContentsMainCategoryDataList.GroupData> groupData) {
        // The views are rebuilt only when a different list instance arrives; binding the same list
        // object again leaves them as they are, even if its contents changed.
        if (mDataList != groupData) {
            mDataList = groupData;
            // Old children are cleared before the null or empty check, so a null or empty list
            // leaves the layout empty.
            mCategoryLayout.removeAllViews();

            if (mDataList != null && mDataList.size() > 0) {
                initView();
            }
        }
    }

    private void initView() {
        for (int i = 0; i < mDataList.size(); i++) {
            HomeCategoryView categoryView = new HomeCategoryView(mContext);
            // Uses the path stored at build time; changing it later does not update views that
            // already exist.
            categoryView.setScaleAndFath(contentsDirPath, mScaleFactor);
            categoryView.bindData(mDataList.get(i));
            mCategoryLayout.addView(categoryView);
        }
    }

    public void setContentsDirPath(String contentsDirPath) {
        this.contentsDirPath = contentsDirPath;
    }

    public abstract void closeCategory();
}
