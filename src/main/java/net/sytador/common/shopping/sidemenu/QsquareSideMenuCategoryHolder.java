/*
 * Holds the side menu's first two rows, a home link and an all-categories link, whose fixed texts
 * are set in the constructor. Each tap first calls drawerClose, which the creating adapter
 * implements. The screen for that row then opens 250 ms later through a Handler on the current
 * thread.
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
import net.sytador.common.shopping.activities.ShoppingMainActivity;

/**
 * 사이드 메뉴 카테고리
 */
public abstract class QsquareSideMenuCategoryHolder extends RecyclerView.ViewHolder {
    public static int VIEW_TYPE = 0;

    private Context mContext;
    private TextView homeText;
    private TextView categoryText;

    public QsquareSideMenuCategoryHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        homeText = (TextView) itemView.findViewById(R.id.firstRowText);
        categoryText = (TextView) itemView.findViewById(R.id.secondRowText);
        init();
    }

    private void init() {
        homeText.setText(R.string.more_home);

        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerClose();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(mContext, ShoppingMainActivity.class);
                        // CLEAR_TOP with SINGLE_TOP brings back an existing main screen in the
                        // task, removing the screens above it and delivering the intent to it
                        // instead of creating a second instance.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(mainIntent);
                    }
                }, 250);
            }
        });

        categoryText.setText(R.string.main_all_categories);

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerClose();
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

    /**
     * Supplied by the adapter and called before the delayed navigation, so the drawer starts
     * closing before the new screen opens.
     */
    public abstract void drawerClose();
}
