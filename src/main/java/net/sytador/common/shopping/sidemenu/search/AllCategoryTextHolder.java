/*
 * Makes the whole row a tap target that opens CategoryActivity. The listener is set once in the
 * constructor because the row has no data to bind.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.shopping.activities.CategoryActivity;

/**
 * 검색 사이드 메뉴의 "전체 카테고리" 행: 누르면 전체 카테고리 화면을 연다.
 */
public class AllCategoryTextHolder extends RecyclerView.ViewHolder {

    public AllCategoryTextHolder(View itemView) {
        super(itemView);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the tapped view's context and adds no extras or flags.
                Intent categoryIntent = new Intent(v.getContext(), CategoryActivity.class);
                v.getContext().startActivity(categoryIntent);
            }
        });
    }
}
