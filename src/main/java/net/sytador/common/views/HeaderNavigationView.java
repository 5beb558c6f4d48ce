/*
 * Builds a header bar with a title, back and home buttons on the left, and list, login and search
 * buttons on the right. It can also show a guide popup. init inflates the layout and wires click
 * handlers for search, home and the guide button. setButtonType chooses which left and right
 * buttons are shown. setGuideVisible stores the guide text and may reveal the guide button;
 * tapping that button builds the popup and shows it below the header. The back, list and login
 * buttons get no listeners here, so callers reach them through the deprecated getters.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;

public class HeaderNavigationView extends RelativeLayout {

    private TextView mTitleTextView;
    private Button mRSearchButton;
    private Button mRListTypeButton;
    private Button mRLoginButton;

    private ImageButton mLBackButton;
    private Button mHomeButton;
    private ImageButton mGuideButton;

    private PopupWindow mPopup;
    private String title;
    private String contents;

    /**
     * Uses the application-wide context held by CommApplication. Because that context is not an
     * Activity, search and home taps then start activities with the new-task flag.
     */
    public HeaderNavigationView() {
        super(CommApplication.sAppContext);
        init();
    }

    public HeaderNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public enum RightButtonTypes {
        ListType, Login, None
    }

    public enum LeftButtonTypes {
        Back, Home, None
    }

    /**
     * On the left, exactly one of back or home is shown, or neither for None. On the right, search
     * is always visible, and ListType or Login adds one more button.
     */
    public void setButtonType(LeftButtonTypes lType, RightButtonTypes rType) {

        switch (lType) {
            case Back:
                mLBackButton.setVisibility(VISIBLE);
                mHomeButton.setVisibility(GONE);
                break;

            case Home:
                mLBackButton.setVisibility(GONE);
                mHomeButton.setVisibility(VISIBLE);
                break;
            default:
                mLBackButton.setVisibility(GONE);
                mHomeButton.setVisibility(GONE);
                break;
        }

        switch (rType) {
            case ListType:
                mRListTypeButton.setVisibility(VISIBLE);
                mRLoginButton.setVisibility(GONE);
                mRSearchButton.setVisibility(VISIBLE);
                break;

            case Login:
                mRListTypeButton.setVisibility(GONE);
                mRLoginButton.setVisibility(VISIBLE);
                mRSearchButton.setVisibility(VISIBLE);
                break;

            default:
                mRListTypeButton.setVisibility(GONE);
                mRLoginButton.setVisibility(GONE);
                mRSearchButton.setVisibility(VISIBLE);
                break;
        }

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_header_layout, this, true);

        mTitleTextView = (TextView) findViewById(R.id.title_textview);

        mRListTypeButton = (Button) findViewById(R.id.right_button1);
        mRLoginButton = (Button) findViewById(R.id.right_button2);
        mRSearchButton = (Button) findViewById(R.id.right_button3);
        mRSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent searchIntent = new Intent(getContext(), SearchActivity.class);
                // With an Activity context, search starts with request code 99 so the result
                // returns to that activity. Otherwise the new-task flag is needed to start from a
                // non-Activity context, and no result comes back.
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).startActivityForResult(searchIntent, 99);
                } else {
                    searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(searchIntent);
                }
            }
        });

        mLBackButton = (ImageButton) findViewById(R.id.left_button1);
        mHomeButton = (Button) findViewById(R.id.left_button2);
        mGuideButton = (ImageButton) findViewById(R.id.btn_guide);
        // Hidden by default; only setGuideVisible can reveal it.
        mGuideButton.setVisibility(View.GONE);
        mGuideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showGuidePopup();
            }
        });

        mHomeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings an existing main activity forward and clears
                // the activities above it. setFlags replaces all flags, so the new-task flag has
                // to be added after it.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                if (!(getContext() instanceof Activity)) {
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                getContext().startActivity(mainIntent);
            }
        });
    }

    /**
     * Shows the button only when isVisible is true and both texts are non-empty, and never hides
     * it. The text is stored whatever the outcome.
     */
    public void setGuideVisible(boolean isVisible, String title, String contents) {
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(contents) && isVisible) {
            mGuideButton.setVisibility(View.VISIBLE);
        }
        this.title = title;
        this.contents = contents;
    }

    private void showGuidePopup() {
        // The popup is built once. Title and contents are read at that moment, so later
        // setGuideVisible calls do not change the text of an already built popup.
        if (mPopup == null) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.shopping_view_header_guide_popup, null);

            TextView title = (TextView) contentView.findViewById(R.id.text_title);
            TextView contents = (TextView) contentView.findViewById(R.id.text_contents);
            ImageView close = (ImageView) contentView.findViewById(R.id.btn_close);

            close.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopup.dismiss();
                }
            });

            title.setText(this.title);
            contents.setText(this.contents);
            mPopup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            mPopup.setTouchable(true);
            mPopup.setFocusable(true);
            mPopup.setOutsideTouchable(true);
            // A non-null background is set together with setOutsideTouchable so that a touch
            // outside the popup dismisses it on older platform versions.
            mPopup.setBackgroundDrawable(new BitmapDrawable());
        }

        // Anchored below this header, offset downward by 10dp converted to pixels for the current
        // display.
        mPopup.showAsDropDown(this, 0, AppUtils.dipToPx(getContext(), 10.0F));
    }

    /**
     * These getters expose internal child views so callers can attach their own listeners or text.
     */
    @Deprecated
    public Button getRListTypeButton() {
        return mRListTypeButton;
    }

    @Deprecated
    public Button getRLoginButton() {
        return mRLoginButton;
    }

    @Deprecated
    public TextView getTitleTextView() {
        return mTitleTextView;
    }

    @Deprecated
    public ImageButton getLBackButton() {
        return mLBackButton;
    }

    @Deprecated
    public Button getLSideMenuButton() {
        return mHomeButton;
    }

}
