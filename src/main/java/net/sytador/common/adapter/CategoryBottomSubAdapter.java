/*
 * Builds a plain TextView for each subcategory, bold while pressed, and on tap asks the hosting
 * Searches activity to move down into that category.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;

public class CategoryBottomSubAdapter extends ArrayAdapter<CategorySearchResult> {

    public CategoryBottomSubAdapter(Context context, int resource, List<CategorySearchResult> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is created on every call and convertView is ignored, so rows are never
        // recycled. The text size comes from a dimension resource, applied in pixels.
        final TextView text = new TextView(getContext());
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT);
        text.setLayoutParams(layoutParams);
        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.category_history_text_size));
        text.setTextColor(Color.parseColor("#646468"));
        text.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Any action other than ACTION_DOWN, including moves, restores normal weight.
                // Returning false lets the click still run.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    text.setTypeface(null, Typeface.BOLD);
                } else {
                    text.setTypeface(null, Typeface.NORMAL);
                }
                return false;
            }
        });
        text.setText(getItem(position).getCategoryName());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read again by position at click time. The context must be a Searches
                // activity for the cast to work.
                String categoryCode = getItem(position).getCategoryCode();
                String categoryName = getItem(position).getCategoryName();
                ((Searches) getContext()).moveDownCategory(categoryCode, categoryName);
            }
        });
        return text;
    }
}
