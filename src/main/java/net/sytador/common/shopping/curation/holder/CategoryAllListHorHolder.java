/*
 * Wraps a ThemeItemView as a list row for view type 16 and forwards each QstyleData to it, hiding
 * the row when the data is null.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class CategoryAllListHorHolder extends MainBaseRecyclerViewAdapter implements DataBindable<QstyleData> {

    public static final int VIEW_TYPE = 16;

    private ThemeItemView mHorHolder;

    public CategoryAllListHorHolder(View view) {
        super(view);
        // The row view itself must be a ThemeItemView, or this cast fails. Full width and content
        // height are forced here, unlike in the vertical variant.
        mHorHolder = (ThemeItemView) view;
        mHorHolder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void bindData(QstyleData qstyleDatas) {
        if (qstyleDatas != null) {
            this.itemView.setVisibility(View.VISIBLE);
            mHorHolder.bindData(qstyleDatas);
        } else {
            this.itemView.setVisibility(View.GONE);
        }
    }
}
