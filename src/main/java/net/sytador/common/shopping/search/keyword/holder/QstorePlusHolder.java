/*
 * Wraps a store-plus view as a list row: its contents view becomes the item view, and bindData
 * hands the whole list of store-plus items to that view to render.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;

import java.util.List;

import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.views.search.QstorePlusView;

// RecyclerView에 재사용해야하므로 ViewHolder를 재활용한다.
public class QstorePlusHolder extends RecyclerView.ViewHolder {

    QstorePlusView qstorePlusView;

    public QstorePlusHolder(QstorePlusView qstorePlusView) {
        super(qstorePlusView.getContentsView());

        this.qstorePlusView = qstorePlusView;
    }

    public void bindData(List<QstorePlusDataList.QstorePlusItem> item) {
        qstorePlusView.setContents(item);
    }
}
