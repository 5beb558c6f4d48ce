/*
 * Shows one image in a dialog with no title bar, whose window fills the screen over a translucent
 * dark background. setImageUrl loads the picture through the application's shared image loader. A
 * tap on the image or on the close button dismisses the dialog.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

/**
 * 이미지 검색에 사용한 원본 이미지를 전체 화면으로 보여주는 Dialog
 */
public class OriginImageDialog extends Dialog {

    private ImageView mImageView;
    private String mImageUrl;

    public OriginImageDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_search_origin_image);
        // ColorDrawable takes a packed ARGB int, so the high byte sets how much of the screen
        // behind shows through.
        getWindow().setBackgroundDrawable(new ColorDrawable(0xcc000000));
        // MATCH_PARENT in both directions stretches the dialog window over the whole screen
        // instead of wrapping its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        mImageView = (ImageView) findViewById(R.id.image_view);
        ImageButton closeButton = (ImageButton) findViewById(R.id.btn_close);

        View.OnClickListener dismissListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        closeButton.setOnClickListener(dismissListener);
        mImageView.setOnClickListener(dismissListener);
    }

    public void setImageUrl(String imageUrl) {
        // Null or empty URLs are ignored, and a URL equal to the one already shown skips a second
        // load. mImageUrl only changes when a load is actually started.
        if (!TextUtils.isEmpty(imageUrl) && !imageUrl.equals(mImageUrl)) {
            mImageUrl = imageUrl;
            CommApplication.getUniversalImageLoader().displayImage(imageUrl, mImageView, CommApplication.getUniversalDisplayImageOptions());
        }
    }
}
