/*
 * Binds one menu cell: the title comes from a string resource, and the badge text is shown only
 * when it is non-empty.
 */
package net.sytador.common.adapter.qbox;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * 큐박스 메뉴 한 칸 (메뉴 이름 + 배지 숫자)
 */
public class QboxMenuViewHolder extends QboxViewHolder {
    private TextView mTitleView;
    private TextView mBadgeView;

    public QboxMenuViewHolder(View view) {
        super(view);
        mTitleView = (TextView) view.findViewById(R.id.title);
        mBadgeView = (TextView) view.findViewById(R.id.count_text);
    }

    public void bindData(String badgeCount, int stringId) {
        mTitleView.setText(stringId);

        // Null or "" hides the badge with GONE, so it takes no space; any other text, even "0", is
        // shown as it is.
        if (TextUtils.isEmpty(badgeCount)) {
            mBadgeView.setVisibility(View.GONE);
        } else {
            mBadgeView.setVisibility(View.VISIBLE);
            mBadgeView.setText(badgeCount);
        }
    }
}
