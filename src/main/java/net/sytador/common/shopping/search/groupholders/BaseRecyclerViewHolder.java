/*
 * Gives the search and group view holders shared helpers. Their context and views come from the
 * item view, images go through the image loader held from construction, and URLs open in
 * ShoppingWebActivity.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sytador.common.CommApplication;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * 검색/그룹 화면 Holder 들의 공통 base: context, findViewById, 이미지 로딩, 웹 화면 이동.
 */
public class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    /**
     * Fetched from CommApplication once per holder, when the holder is constructed. Both
     * displayImage overloads delegate to it.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    protected <T extends View> T findViewById(int resId) {
        return itemView.findViewById(resId);
    }

    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options) {
        imageLoader.displayImage(uri, imageView, options);
    }

    /**
     * 성인 상품이면 로그인 사용자의 성인 인증 여부에 따라 성인 이미지로 가린다.
     */
    protected void displayImage(String uri, ImageView imageView, DisplayImageOptions options, boolean isAdult) {
        imageLoader.displayImage(getContext(), uri, imageView, options, isAdult);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when the item view's context is not an
     * Activity. The page address travels in the "url" extra.
     */
    protected void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }
}
