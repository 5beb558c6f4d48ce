/*
 * Vertical counterpart of the horizontal category holder: view type 17, the row view is cast to
 * ThemeItemView and gets each QstyleData, or is hidden when given null.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class CategoryAllListVerHolder extends MainBaseRecyclerViewAdapter implements DataBindable<QstyleData> {

    public static final int VIEW_TYPE = 17;

    private ThemeItemView mVerHolder;

    public CategoryAllListVerHolder(View view) {
        super(view);
        // No layout params are set here, so the row keeps the ones it already has.
        mVerHolder = (ThemeItemView) view;
    }

    @Override
    public void bindData(QstyleData qstyleDatas) {
        if (qstyleDatas != null) {
            this.itemView.setVisibility(View.VISIBLE);
            mVerHolder.bindData(qstyleDatas);
        } else {
            this.itemView.setVisibility(View.GONE);
        }
    }
}
