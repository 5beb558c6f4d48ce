/*
 * Placeholder row that binds nothing: it declares view type 22, and its bindData ignores whatever
 * data it gets, leaving the view unchanged.
 */
package net.sytador.common.shopping.curation.holder;

import android.view.View;

import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class EmptyHolder extends MainBaseRecyclerViewAdapter implements DataBindable {

    public static final int VIEW_TYPE = 22;

    public EmptyHolder(View view) {
        super(view);
    }

    @Override
    public void bindData(Object data) {
        // do nothing
    }
}
