/*
 * Row with a single refresh button that calls the subclass's reloadData; it has no data to bind.
 */
package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public abstract class ReloadHolder extends MainBaseRecyclerViewAdapter implements DataBindable {
    public static final int VIEW_TYPE = 20;

    private Button reloadBtn;

    public ReloadHolder(View itemView) {
        super(itemView);

        reloadBtn = (Button) itemView.findViewById(R.id.refresh_btn);
        reloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reloadData();
            }
        });

        // The default height is what AppUtils.dipToPx returns for 400 on this context, and
        // setHeight can replace it.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(itemView.getContext(), 400)));
    }

    public abstract void reloadData();

    @Override
    public void bindData(Object data) {

    }

    /**
     * The height goes straight into the layout params, so it is in pixels and replaces any earlier
     * height.
     */
    public void setHeight(int height) {
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
