/*
 * Shows two shopping-talk posts in fixed top and bottom slots, each with an image, title, writer,
 * like count and comment count. setShoppingTalkView needs at least two posts. With fewer, or with
 * null, the whole view is hidden; with more, only the first two are shown. setOneItem fills one
 * slot and calls setCountView to show or hide each count.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;

public class HomeShoppingTalkView extends RelativeLayout {

    /**
     * Shared image loader taken from the application and used with the application's display
     * options.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ImageView mImage1;
    private ImageView mImage2;

    private TextView mTitle1;
    private TextView mTitle2;

    private TextView mWriter1;
    private TextView mWriter2;

    private TextView mLike1;
    private TextView mLike2;

    private TextView mComment1;
    private TextView mComment2;

    private ImageView mDivide1;
    private ImageView mDivide2;


    public HomeShoppingTalkView(Context context) {
        super(context);
        init();
    }

    public HomeShoppingTalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_talk, this, true);

        mImage1 = (ImageView) findViewById(R.id.talk_image1);
        mImage2 = (ImageView) findViewById(R.id.talk_image2);

        mTitle1 = (TextView) findViewById(R.id.talk_title1);
        mTitle2 = (TextView) findViewById(R.id.talk_title2);

        mWriter1 = (TextView) findViewById(R.id.talk_writer1);
        mWriter2 = (TextView) findViewById(R.id.talk_writer2);

        mLike1 = (TextView) findViewById(R.id.talk_like1);
        mLike2 = (TextView) findViewById(R.id.talk_like2);

        mComment1 = (TextView) findViewById(R.id.talk_comment1);
        mComment2 = (TextView) findViewById(R.id.talk_comment2);

        mDivide1 = (ImageView) findViewById(R.id.talk_divide1);
        mDivide2 = (ImageView) findViewById(R.id.talk_divide2);
    }

    public void setShoppingTalkView(ArrayList<ShoppingHomeDataList.ShoppingTalkInfo> shoppingTalkArr) {
        // Visibility is set on every call, so a later call with too few posts hides a view that
        // was shown before.
        if (shoppingTalkArr != null && shoppingTalkArr.size() >= 2) {
            this.setVisibility(View.VISIBLE);
            // 위 아래 하나씩 밖에 없따.
            setOneItem(shoppingTalkArr.get(0), mImage1, mTitle1, mWriter1, mLike1, mComment1, mDivide1);
            setOneItem(shoppingTalkArr.get(1), mImage2, mTitle2, mWriter2, mLike2, mComment2, mDivide2);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    private void setOneItem(ShoppingHomeDataList.ShoppingTalkInfo shoppingTalkInfo, ImageView image, TextView title, TextView writer, TextView like, TextView comment, ImageView divide) {
        // A null post leaves all of the slot's views unchanged.
        if (shoppingTalkInfo != null) {
            // Without an image URL the slot's ImageView is left as it was, so it may keep an image
            // from an earlier call.
            if (!TextUtils.isEmpty(shoppingTalkInfo.getImgUrl())) {
                imageLoader.displayImage(shoppingTalkInfo.getImgUrl(), image, CommApplication.getUniversalDisplayImageOptions());
            }
            title.setText(shoppingTalkInfo.getTitle());

            // The writer name is shown with a "by " prefix.
            writer.setText("by " + shoppingTalkInfo.getWriterName());

            // 좋아요
            setCountView(like, shoppingTalkInfo.getRecommendCnt());
            // 댓글
            setCountView(comment, shoppingTalkInfo.getCommentCnt());

            // The divider sits between the two counts, so it shows only when both are positive;
            // for example, 3 likes and 0 comments hide both the comment count and the divider.
            if (shoppingTalkInfo.getRecommendCnt() <= 0 || shoppingTalkInfo.getCommentCnt() <= 0) {
                divide.setVisibility(View.GONE);
            } else {
                divide.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setCountView(TextView countView, int count) {
        // Zero or negative counts hide the view instead of showing 0.
        if (count > 0) {
            countView.setVisibility(View.VISIBLE);
            // The %,d format adds grouping separators from the default locale, so 12345 shows as
            // 12,345 in an English locale.
            countView.setText(String.format("%,d", count));
        } else {
            countView.setVisibility(View.GONE);
        }
    }
}
