/*
 * Binds one live-forum entry: its room name, a member count, an item count shown only for live
 * bazaar rooms, and a banner image. Tapping the row opens the forum URL in a web screen. Counts
 * pass through getDisplaycount before being inserted into resource format strings.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.LiveSquare;

/**
 * 랭킹 영역의 라이브 스퀘어(포럼) 한 항목
 */
public class LiveForumViewHolder extends MainBaseRecyclerViewAdapter {

    private View mRootView;
    private ImageView mBannerImageView;
    private TextView mTitleTextView;
    private TextView mMemberCountTextView;
    private TextView mBazaarCountTextView;

    public LiveForumViewHolder(View v) {
        super(v);

        mRootView = v;
        mBannerImageView = (ImageView) v.findViewById(R.id.bannerImage);
        mTitleTextView = (TextView) v.findViewById(R.id.titleTextView);
        mMemberCountTextView = (TextView) v.findViewById(R.id.user_count);
        mBazaarCountTextView = (TextView) v.findViewById(R.id.bazaar_count);
    }

    public void bindData(final LiveSquare data) {
        mTitleTextView.setText(data.getRoomName());

        // The resource string is used as a format pattern, with the converted count as its single
        // argument.
        mMemberCountTextView.setText(String.format(getContext().getString(R.string.users), getDisplaycount(data.getMemberCount())));

        if (data.isLiveBazaar()) {
            mBazaarCountTextView.setVisibility(View.VISIBLE);
            mBazaarCountTextView.setText(String.format(getContext().getString(R.string.bazaar_items), getDisplaycount(data.getLiveBazaarItemCount())));
        } else {
            // Setting GONE on every non-bazaar bind also undoes the VISIBLE state left by an
            // earlier binding of a reused holder.
            mBazaarCountTextView.setVisibility(View.GONE);
        }

        // The image load is skipped when the banner URL is null or empty.
        if (!TextUtils.isEmpty(data.getBannerImg())) {
            displayImage(data.getBannerImg(), mBannerImageView, CommApplication.getUniversalDisplayImageOptions());
        }

        // A new listener is set on every bind so the click uses this binding's data, replacing any
        // earlier listener.
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWebActivity(getContext(), data.getLiveForumUrl());
            }
        });
    }
}
