/*
 * Binds one search result into the row's QplaySearchView through initCell and opens that item's
 * goods page on the web site when the row is tapped. A null result hides the cell instead.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.QplaySearchView;

public class SearchQPlayListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private QplaySearchView cellView;

    public SearchQPlayListTypeViewHolder(View itemView) {
        super(itemView);

        cellView = (QplaySearchView) itemView;
    }

    @Override
    public void bindData(final SytadorSearchAPIResult qPlayItem) {
        if (qPlayItem != null) {
            cellView.initCell(qPlayItem, "");

            // Replaced on every bind; the captured qPlayItem supplies the goods number for the URL
            // built when the row is tapped.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    String itemUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, qPlayItem.getGdNo());

                    startWebActivity(itemUrl);
                }
            });
        } else {
            cellView.setVisibility(View.GONE);
        }
    }

}
