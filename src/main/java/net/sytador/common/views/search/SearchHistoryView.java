/*
 * Shows a breadcrumb of search or category steps in one `TextView`. Grey bullet images separate
 * the steps, and the current step or steps are bold. Every public setter builds a fresh
 * `SpannableStringBuilder` through `appendHistory`, so each call replaces the previous text. The
 * view also holds a back button that finishes the host activity, and a refine button forwarded to
 * an optional listener.
 */
package net.sytador.common.views.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.SearchTotalActivity;

/**
 * Handles its own button clicks; `onClick` tells them apart by identity.
 */
public class SearchHistoryView extends RelativeLayout implements View.OnClickListener {

    private ImageButton mBackBtn;
    private Button mRefineBtn;
    private TextView mTitleTextView;
    private ButtonClickListener mListener;

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public interface ButtonClickListener {
        void onRefineClick();
    }

    public SearchHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this, true);

        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mRefineBtn = (Button) findViewById(R.id.refine_btn);
        mTitleTextView = (TextView) findViewById(R.id.history);

        mRefineBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);


        // On the total-search screen the title takes a grey colour and a dimension-based size, and
        // the refine button is hidden.
        if(getContext() instanceof SearchTotalActivity){
            mTitleTextView.setTextColor(Color.parseColor("#6b6b6b"));
            // Uses pixel units because `getDimensionPixelOffset` already returns pixels; passing
            // SP would scale the size a second time.
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.total_search_result_text_size));
            setRefineVisibility(false);
        }
    }

    /**
     * Appends one step and returns the same builder. Empty or null steps are skipped entirely, so
     * they add neither text nor separator. A bullet image replaces the ">" character only when
     * something is already in the builder, so the first step has no leading bullet. Each step is
     * followed by two spaces. For example, "A" then "B" (last) gives "A  ▸  B  " with B in bold.
     */
    private SpannableStringBuilder appendHistory(SpannableStringBuilder sb, String history, boolean isLastDepth) {
        if (!TextUtils.isEmpty(history)) {
            if (!TextUtils.isEmpty(sb.toString())) {
                SpannableString span = new SpannableString(">");
                span.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray,
                        ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                sb.append(span);
                sb.append("  ");
            }

            if (isLastDepth) {
                SpannableString span = new SpannableString(history);
                span.setSpan(new StyleSpan(Typeface.BOLD), 0, history.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sb.append(span);
            } else {
                sb.append(history);
            }
            sb.append("  ");
        }

        return sb;
    }

    /**
     * Shows every history entry in order, then `nowStr` in bold; empty entries drop out silently.
     */
    public void setHistory(String nowStr, String[] history) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        for (int i = 0; i < history.length; i++) {
            sb = appendHistory(sb, history[i], false);
        }

        sb = appendHistory(sb, nowStr, true);

        mTitleTextView.setText(sb);
    }

    public void setHistoryTwoDepth(String nowStr, String[] history) {
        SpannableStringBuilder sb = new SpannableStringBuilder();

        // Ends up as one past the index of the last non-empty entry, not a count of non-empty
        // entries.
        int historyCount = 0;
        for (int i = 0; i < history.length; i++) {
            if (!TextUtils.isEmpty(history[i])) {
                historyCount = i + 1;
            }
        }

        // only the last two category depths are shown
        for (int i = Math.max(0, historyCount - 2); i < historyCount; i++) {
            sb = appendHistory(sb, history[i], false);
        }

        sb = appendHistory(sb, nowStr, true);

        mTitleTextView.setText(sb);
    }

    /**
     * Same two-depth trimming, applied to `existCategoryName`. After that, every non-empty entry
     * of `history` is added in bold, so several keywords can be bold in a row.
     */
    public void setHistoryTwoDepth(int count, String[] history, String[] existCategoryName) {
        SpannableStringBuilder sb = new SpannableStringBuilder();


        int historyCount = 0;
        for (int i = 0; i < existCategoryName.length; i++) {
            if (!TextUtils.isEmpty(existCategoryName[i])) {
                historyCount = i + 1;
            }
        }

        // only the last two category depths are shown
        for (int i = Math.max(0, historyCount - 2); i < historyCount; i++) {
            sb = appendHistory(sb, existCategoryName[i], false);
        }

        if (history != null) {
            for (String historyStr : history) {
                if (!TextUtils.isEmpty(historyStr)) {
                    sb = appendHistory(sb, historyStr, true);
                }
            }
        }

        mTitleTextView.setText(sb);
    }

    public void setRefineVisibility(boolean isShow) {
        if (isShow) {
            mRefineBtn.setVisibility(VISIBLE);
        } else {
            mRefineBtn.setVisibility(GONE);
        }
    }

    /**
     * Assumes both arrays have at least two elements whenever `history` is non-null. If both
     * second entries are empty, it shows only the first keyword in quotes plus the total label.
     * Otherwise it falls back to the breadcrumb form. If `history[0]` is also empty, the title is
     * left unchanged.
     */
    public void setHistoryCountText(int count, String[] history, String[] existCategoryName) {
        if (history != null) {
            if (TextUtils.isEmpty(existCategoryName[1]) && TextUtils.isEmpty(history[1])) {
                if (!TextUtils.isEmpty(history[0])) {
                    String historyStr = String.format("\"%s\" %s", history[0], getResources().getString(R.string.search_result_total));
                    SpannableString span = new SpannableString(historyStr);
                    // Bold starts at index 1 to skip the opening quote. For example, in "\"shoes\"
                    // …" the span covers indices 1 to 6, which is exactly "shoes".
                    span.setSpan(new StyleSpan(Typeface.BOLD), 1, history[0].length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTitleTextView.setText(span);
                }
            } else {
                setHistoryTwoDepth(count, history, existCategoryName);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            ((Activity) getContext()).finish();
        } else if (v == mRefineBtn && mListener != null) {
            mListener.onRefineClick();
        }
    }

    /**
     * Returns the plain text, with spans dropped; the bullet separators come back as ">"
     * characters.
     */
    public String getTitleString() {
        return mTitleTextView.getText().toString();
    }
}
