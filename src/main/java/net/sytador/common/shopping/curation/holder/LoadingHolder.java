/*
 * Footer row with a load-more button that shows a progress bar while the subclass's
 * onClickLoadMore fetches more items.
 */
package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import net.sytador.common.R;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class LoadingHolder extends MainBaseRecyclerViewAdapter implements DataBindable<Object> {
    public static final int VIEW_TYPE = 19;

    private Button moreBtn;
    private ProgressBar progressBar;

    public LoadingHolder(View itemView) {
        super(itemView);

        moreBtn = (Button) itemView.findViewById(R.id.btnLoad);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A tap shows the progress bar before calling onClickLoadMore, and the button stays
        // visible.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                onClickLoadMore();
            }
        });
    }

    public abstract void onClickLoadMore();

    @Override
    public void bindData(Object data) {
        moreBtn.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }
}
