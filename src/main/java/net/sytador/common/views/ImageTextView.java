/*
 * Sets a TextView's text to optional image flags followed by a title, where each flag is an
 * ImageSpan inside a two-space string.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.QCellUtils;

/**
 * Text 에 image를 SpannableString 형태로 붙여준다.
 */
public class ImageTextView extends TextView {

    public ImageTextView(Context context) {
        super(context);
        init();
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
    }

    /**
     * At most one type flag is added. An auction code accepted by QCellUtils.isAuctionItem decides
     * it alone, A01 or A03 giving a flag and any other code none, and basisType is then ignored.
     * Otherwise the trimmed basisType picks GB, TD, or DD/PD. The global flag follows, then the
     * title: for example A01 with isGlobal true gives two images and then the title.
     */
    public void initTagText(String auction, String basisType, String title, boolean isGlobal) {
        SpannableStringBuilder tagString = new SpannableStringBuilder();
        if (QCellUtils.isAuctionItem(auction)) {
            if (auction.equals("A01")) {
                tagString.append(getImageFlag(R.drawable.flag_auction));
            } else if (auction.equals("A03")) {
                tagString.append(getImageFlag(R.drawable.flag_lucky_auction));
            }
        } else if (!TextUtils.isEmpty(basisType)) {
            if (basisType.trim().equals("GB")) {
                tagString.append(getImageFlag(R.drawable.flag_groupbuy));
            } else if(basisType.trim().equals("TD")) {
                tagString.append(getImageFlag(R.drawable.flag_timesale));
            } else if (basisType.trim().equals("DD") || basisType.trim().equals("PD")) {
                tagString.append(getImageFlag(R.drawable.flag_dailydeal));
            }
        }
        if (isGlobal) {
            tagString.append(getImageFlag(R.drawable.flag_global));
        }

        tagString.append(title);
        setText(tagString);
    }

    private SpannableString getImageFlag(int resource) {
        // The span covers only the first space, and the second space stays as a gap after the
        // image.
        SpannableString imageSp = new SpannableString("  ");
        // ALIGN_BOTTOM lines the image up with the bottom of the text line.
        ImageSpan imageSpan = new ImageSpan(getContext(), resource, DynamicDrawableSpan.ALIGN_BOTTOM);
        imageSp.setSpan(imageSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return imageSp;
    }
}
