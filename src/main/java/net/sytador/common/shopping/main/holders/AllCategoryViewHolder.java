/*
 * Shows a single category button whose tap goes to the base class's startCategoryActivity;
 * VIEW_TYPE 11 identifies this row kind.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class AllCategoryViewHolder extends MainBaseRecyclerViewAdapter {

    /**
     * Public and non-final, so any code can reassign this value.
     */
    public static int VIEW_TYPE = 11;

    private View mBtnCategory;

    public AllCategoryViewHolder(View itemView) {
        super(itemView);

        mBtnCategory = findViewById(R.id.btn_category);

        mBtnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startCategoryActivity();
            }
        });
    }
}
