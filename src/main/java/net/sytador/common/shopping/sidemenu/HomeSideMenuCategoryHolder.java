/*
 * Shows the side menu's first row, a single all-categories text that closes the drawer and then
 * opens CategoryActivity. Closing the drawer is left to the subclass through drawerClose, which
 * the adapter supplies.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.CategoryActivity;

/**
 * Description : Main - Side Menu 첫 부분에 카테고리 메뉴 viewholder 영역
 */


public abstract class HomeSideMenuCategoryHolder extends RecyclerView.ViewHolder {

    /**
     * This row sits at position 0, because the adapter uses each position as its view type.
     */
    public static int VIEW_TYPE = 0;

    private Context mContext;

    private TextView categoryText;

    public HomeSideMenuCategoryHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        categoryText = (TextView) itemView.findViewById(R.id.firstRowText);

        // The text and listener are set once, at construction, so binding leaves this row
        // unchanged.
        init();
    }


    private void init() {

        categoryText.setText(R.string.main_all_categories);

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                drawerClose();
                // The activity starts 250 ms after drawerClose, so the drawer has begun closing
                // first. The Handler posts to the looper of the thread handling the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent categoryIntent = new Intent(mContext, CategoryActivity.class);
                        mContext.startActivity(categoryIntent);
                    }
                }, 250);
            }
        });
    }


    public abstract void drawerClose();

}
