/*
 * Row holder for category lists whose item view must be a TextView. It binds either a search
 * result, optionally with its result count, or a group category. Each binding sets the row's text
 * from the multi-language cache and installs a click listener. A click either opens a web page or
 * asks the hosting Searches activity to descend into the category.
 */
package net.sytador.common.shopping.sidemenu.search;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

class ItemViewHolder extends RecyclerView.ViewHolder {

    public ItemViewHolder(final View itemView) {
        super(itemView);
    }

    /**
     * Null data leaves the row unchanged, so a recycled row keeps its previous text and listener.
     */
    public void bindData(final CategorySearchResult data, boolean addSearchResult) {
        if (data != null) {
            String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", data.getCategoryCode(), data.getCategoryName());
            if (addSearchResult) {
                // The %,d format groups digits with the locale's separator. For example, a count
                // of 12345 appends " ( 12,345 )" in an English locale.
                titleText += String.format(" ( %,d )", data.getResultCount());
            }
            ((TextView) itemView).setText(titleText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String categoryCode = data.getCategoryCode();

                    // An empty or null category code means the row links to a page, so
                    // ShoppingWebActivity is started with the connect URL under the "url" extra.
                    if (TextUtils.isEmpty(categoryCode)) {
                        Intent webIntent = new Intent(itemView.getContext(), ShoppingWebActivity.class);
                        webIntent.putExtra("url", data.getConnectUrl());
                        itemView.getContext().startActivity(webIntent);
                    } else {
                        // The label is looked up again at click time. The view's context must be a
                        // Searches activity, or the cast throws ClassCastException.
                        String categoryName = data.getCategoryName();
                        String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryCode, categoryName);
                        ((Searches) itemView.getContext()).moveDownCategory(categoryCode, titleText);
                    }
                }
            });
        }
    }

    public void bindData(final ContentsMainCategoryDataList.GdlcData data) {
        if (data != null) {
            // Declared final so the click listener reuses the label computed at bind time instead
            // of looking it up again.
            final String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", data.getGdlcCode(), data.getGdlcName());
            ((TextView) itemView).setText(titleText);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view's context must be a Searches activity, or the cast on the next line
                    // throws ClassCastException.
                    String categoryCode = data.getGdlcCode();
                    ((Searches) itemView.getContext()).moveDownCategory(categoryCode, titleText);
                }
            });
        }
    }
}
