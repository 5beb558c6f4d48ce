/*
 * Shows gender filter tabs (all, women, men) above the best-seller list, but only when the app's
 * package name is one of three listed values; for any other package, both the tab row and the
 * current-name text are hidden. A host sets the listener and the current gender. setCurrentGender
 * builds the tab list and highlights the matching tab. Tapping a tab restyles every tab and
 * reports group code "0" with the chosen gender code through the CategoryChangedListner it shares
 * with BestSellerHeaderView. setCurrentTabName switches visibility depending on whether the
 * all-categories tab is active.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;

public class BestSellerHeaderNameView extends RelativeLayout {

    private  LinearLayout mTabGenderLayout;
    private TextView mTabCurrentText;
    /**
     * Gender code matched against the tab codes: an empty string for all, "F" for women, "M" for
     * men; it is trimmed before comparison.
     */
    private String mCurrentGender = "";    	                //M,F

    private BestSellerHeaderView.CategoryChangedListner mListener;
    private ArrayList<TextView> mGenderTextView;

    public BestSellerHeaderNameView(Context context) {
        super(context);
        init();
    }

    public BestSellerHeaderNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCategoryChangedListener(BestSellerHeaderView.CategoryChangedListner listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_best_seller_header_name, this, true);
        mTabGenderLayout = (LinearLayout) findViewById(R.id.tab_gender_linear);
        mTabCurrentText = (TextView) findViewById(R.id.current_text);
    }

    public void setCurrentGender(String gender) {
        mCurrentGender = gender;
        setGenderText();
    }

    private void setGenderText() {
        if(getContext().getPackageName().equals("net.sytador.shopping.jp") ||
                getContext().getPackageName().equals("net.sytador.shopping.sg") ||
                getContext().getPackageName().equals("net.sytador.shopping.id")) {

            // The tab list is built only on the first call that reaches here, so the bold style
            // and highlight colour taken from mCurrentGender are applied only then; later calls
            // leave styling to the click listener.
            if(mGenderTextView == null) {
                mGenderTextView = new ArrayList<>();
                // Indexes line up with the three views added below: 0 is all, 1 is women, 2 is
                // men. For example, mCurrentGender " M " trims to "M" and highlights index 2.
                final String[] gender = {"", "F", "M"};
                mGenderTextView.add((TextView)mTabGenderLayout.findViewById(R.id.all_text));
                mGenderTextView.add((TextView)mTabGenderLayout.findViewById(R.id.woman_text));
                mGenderTextView.add((TextView)mTabGenderLayout.findViewById(R.id.man_text));
                for (int i = 0; i < mGenderTextView.size(); i++) {
                    TextView tempText = mGenderTextView.get(i);
                    if (mCurrentGender.trim().equals(gender[i])) {
                        tempText.setTypeface(null, Typeface.BOLD);
                        tempText.setTextColor(Color.parseColor("#fd5962"));
                    }
                    tempText.setOnClickListener(mGenderClickListener);
                }
            }
        }
        else {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        }
    }

    View.OnClickListener mGenderClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The category is reported as "0" on every gender tap, whatever category icon is
            // currently selected in the header.
            String newGroupCode = "0";

            String gender = "";
            if (v.getId() == R.id.woman_text) {
                gender = "F";
            } else if(v.getId() == R.id.man_text) {
                gender = "M";
            }

            // Every tab is reset to the plain grey style before the tapped one is highlighted, so
            // exactly one tab looks selected.
            for (TextView textView : mGenderTextView) {
                textView.setTypeface(Typeface.DEFAULT);
                textView.setTextColor(Color.parseColor("#c0c0c0"));
            }

            mCurrentGender = gender;
            ((TextView)v).setTypeface(null, Typeface.BOLD);
            ((TextView)v).setTextColor(Color.parseColor("#fd5962"));

            if (mListener != null) {
                mListener.onChanged(newGroupCode, gender);
            }
        }
    };

    public void setCurrentTabName(View v, boolean isAllTab) {
        // Gender tabs appear only when the all-categories tab is active and the package matches;
        // every other case hides both the tabs and the current-name text.
        boolean isGenderView = isAllTab;
        if (isGenderView) {
            if(getContext().getPackageName().equals("net.sytador.shopping.jp") ||
                    getContext().getPackageName().equals("net.sytador.shopping.sg") ||
                    getContext().getPackageName().equals("net.sytador.shopping.id")) {
                mTabGenderLayout.setVisibility(View.VISIBLE);
                mTabCurrentText.setVisibility(View.GONE);
            }
            else {
                mTabGenderLayout.setVisibility(View.GONE);
                mTabCurrentText.setVisibility(View.GONE);
            }
        } else {
            mTabGenderLayout.setVisibility(View.GONE);
            mTabCurrentText.setVisibility(View.GONE);
        }
    }
}
