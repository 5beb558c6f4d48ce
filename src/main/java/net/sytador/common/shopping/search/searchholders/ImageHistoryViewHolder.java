/*
 * A header row for an image search with the searched keyword, a button that opens the searched
 * image in a dialog, a result label, and a back button that finishes the hosting Activity.
 * bindData passes the image URL to the dialog. When a keyword is present, it measures the row and
 * chooses between a single vertically centered line and a layout where the image button wraps
 * below the keyword. The holder assumes its context is an Activity, both for finishing and for
 * reading display metrics.
 */
package net.sytador.common.shopping.search.searchholders;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.OriginImageDialog;
import net.sytador.common.utils.AppUtils;

public class ImageHistoryViewHolder extends RecyclerView.ViewHolder {
    private Button imageButton;

    private TextView keywordText;
    private TextView searchResult;

    /**
     * Created once per holder and reused; bindData only swaps its image URL, so the dialog shows
     * whatever was bound last.
     */
    private OriginImageDialog imageDialog;

    private ImageView arrowImage;

    private ImageButton backButton;

    public ImageHistoryViewHolder(final View itemView) {
        super(itemView);
        imageButton = (Button) itemView.findViewById(R.id.image_btn);
        keywordText = (TextView) itemView.findViewById(R.id.keyword);

        searchResult = (TextView) itemView.findViewById(R.id.search_result);

        imageDialog = new OriginImageDialog(itemView.getContext());
        arrowImage = (ImageView) itemView.findViewById(R.id.arrow_image);

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageDialog.show();
            }
        });

        backButton = (ImageButton) itemView.findViewById(R.id.back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity)itemView.getContext()).finish();
            }
        });
    }
    /**
     * Measuring with 0 specs, which are unspecified, makes each child report its natural width
     * regardless of the current layout. The available width is the screen width minus the back
     * button. For example, a 1080px screen with a 120px back button leaves 960px, and children of
     * 400+300+200+60 = 960px still fit, because only a strictly larger sum counts as overflow.
     */
    private boolean isOverMaxWidthKeywordView() {
        itemView.measure(0 ,0);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) itemView.getContext()).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int currentWidth = displayMetrics.widthPixels;
        int contentsMaxWidth = currentWidth - backButton.getMeasuredWidth();
        int contentsChildWidth = (keywordText.getMeasuredWidth() + imageButton.getMeasuredWidth() + searchResult.getMeasuredWidth() + arrowImage.getMeasuredWidth());

        return contentsChildWidth > contentsMaxWidth;
    }
    public void bindData(String keyword, String imageUrl) {
        imageDialog.setImageUrl(imageUrl);

        RelativeLayout.LayoutParams imageButtonLp = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
        RelativeLayout.LayoutParams searchResultLp= (RelativeLayout.LayoutParams) searchResult.getLayoutParams();
        RelativeLayout.LayoutParams keywordTextLP = (RelativeLayout.LayoutParams) keywordText.getLayoutParams();
        RelativeLayout.LayoutParams arrowImageLp = (RelativeLayout.LayoutParams) arrowImage.getLayoutParams();

        if (!TextUtils.isEmpty(keyword)) {
            arrowImage.setVisibility(View.VISIBLE);
            keywordText.setVisibility(View.VISIBLE);
            keywordText.setText(keyword);
            // Passing 0 as the anchor removes a rule, so each branch undoes the rules set by the
            // other; the holder is recycled, and its LayoutParams keep rules across binds. On
            // overflow, the image button goes below the keyword, vertical centering is dropped,
            // and the arrow gets 10dp of top padding.
            if (isOverMaxWidthKeywordView()) {
                imageButtonLp.addRule(RelativeLayout.BELOW, R.id.keyword);
                imageButtonLp.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
                imageButtonLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                searchResultLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                keywordTextLP.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                arrowImageLp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                arrowImage.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 10), 0 ,0);
            } else {
                imageButtonLp.addRule(RelativeLayout.BELOW, 0);
                imageButtonLp.addRule(RelativeLayout.RIGHT_OF, R.id.arrow_image);
                imageButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
                searchResultLp.addRule(RelativeLayout.CENTER_VERTICAL);
                keywordTextLP.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImageLp.addRule(RelativeLayout.CENTER_VERTICAL);
                arrowImage.setPadding(0, 0, 0 ,0);
            }
        } else {
            // Without a keyword, the arrow and keyword are gone, so the image button anchors
            // directly to the back button.
            arrowImage.setVisibility(View.GONE);
            keywordText.setVisibility(View.GONE);

            imageButtonLp.addRule(RelativeLayout.RIGHT_OF, R.id.back_btn);
            imageButtonLp.addRule(RelativeLayout.CENTER_VERTICAL);
            searchResultLp.addRule(RelativeLayout.CENTER_VERTICAL);
        }
    }
}
