package net.sytador.common.push.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Body of the push dialog for messages with a small image (SI): title, image beside the text and two buttons.
 */
public class PushDailogType2View extends LinearLayout {
    private TextView mContentTitleText;
    private ImageView mContentImage;
    private TextView mContentText;
    private Button mLeftBtn;
    private Button mRightBtn;

    public PushDailogType2View(Context context) {
        this(context, R.layout.push_dialog_type2);
    }

    /** @param layoutId a layout with the same views (PushDailogType3View lays them out around a wide image) */
    protected PushDailogType2View(Context context, int layoutId) {
        super(context);
        init(layoutId);
    }

    /**
     * Any layout passed in must hold tv_title, iv_content, tv_content, btnLeft and btnRight,
     * because a missing id leaves its field null and the matching setter throws.
     */
    private void init(int layoutId) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);

        mContentTitleText = (TextView) findViewById(R.id.tv_title);
        mContentImage = (ImageView) findViewById(R.id.iv_content);
        mContentText = (TextView) findViewById(R.id.tv_content);
        mLeftBtn = (Button) findViewById(R.id.btnLeft);
        mRightBtn = (Button) findViewById(R.id.btnRight);
    }

    public void setContentTitleText(String title) {
        mContentTitleText.setText(title);
        // An empty or null title removes the title row rather than leaving a blank gap.
        mContentTitleText.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mContentImage.setImageBitmap(bitmap);
        // A null bitmap hides the image. Passing a bitmap later shows it again.
        mContentImage.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
    }

    public void setContentText(String content) {
        mContentText.setText(content);
    }

    /**
     * @param leftText  text of the left (confirm) button, the default text when empty
     * @param rightText text of the right (cancel) button, the default text when empty
     */
    public void setButtonsText(String leftText, String rightText) {
        // Empty or null text keeps whatever text the layout gave the button.
        if (!TextUtils.isEmpty(leftText)) {
            mLeftBtn.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            mRightBtn.setText(rightText);
        }
    }

    public void setOnLeftBtnListener(View.OnClickListener listener) {
        mLeftBtn.setOnClickListener(listener);
    }

    public void setOnRightBtnListener(View.OnClickListener listener) {
        mRightBtn.setOnClickListener(listener);
    }
}
