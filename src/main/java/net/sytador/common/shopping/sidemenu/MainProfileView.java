/*
 * Shows the side menu's profile header: an avatar, a name line, a first text row and three icon
 * buttons. setLoginState fills it from the stored login data, and it refreshes again whenever a
 * "Refresh_Login_info" event arrives on the default EventBus. Taps on the avatar, name and buttons
 * go through onClick, which reads the login data and site URL at tap time and passes them to
 * clickView, either at once or 250 ms after closing the drawer. The host must call setUseViewType
 * and, for the main type, setDrawer before any tap. EventBus registration starts in the
 * constructor and then follows window attach and detach, tracked by mRegistered.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * 사이드 메뉴 상단 프로필 뷰
 */
public class MainProfileView extends LinearLayout implements View.OnClickListener {
    /**
     * Drawer that is closed before a tap is handled when useViewType is main, so it must be set
     * through setDrawer before any tap in that mode.
     */
    private DoubleDrawerLayout mDrawerLayout;
    private ImageView mProfileImageView;
    private TextView mProfileTitleView;

    private ImageView mBtnPost;

    private ImageView mBtnMyInfo;

    private ImageView mBtnSetting;

    /**
     * Round avatar built from the first image that loads after login. Every later load callback
     * reuses it, including failures and cancels, and logout clears it to null so the next login
     * builds it again.
     */
    private Drawable roundedDrawable;

    private TextView mFirstRowText;

    /**
     * Chooses how taps run: main closes the drawer and delays the action, while any other value,
     * null included, runs the action at once.
     */
    private UseViewType useViewType;

    /**
     * True while this view is registered on the EventBus, so attach and detach never register or
     * unregister twice.
     */
    private boolean mRegistered;

    public MainProfileView(Context context) {
        super(context);
        init();
    }

    public MainProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout with this LinearLayout as its attached parent and wires every listener.
     * Registering here lets login refresh events reach the header even before it is attached to a
     * window.
     */
    private void init() {
        EventBus.getDefault().register(this);
        mRegistered = true;
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_sidemenu_main_profile, this, true);
        mProfileImageView = (ImageView) findViewById(R.id.profileImageView);
        mProfileTitleView = (TextView) findViewById(R.id.profileTitleView);

        mFirstRowText = (TextView) findViewById(R.id.firstRowText);

        mBtnPost = (ImageView) findViewById(R.id.main_side_btn_post);
        mBtnMyInfo = (ImageView) findViewById(R.id.main_side_btn_myinfo);
        mBtnSetting = (ImageView) findViewById(R.id.main_side_btn_setting);

        // The first row's default action opens the category screen;
        // setFirstRowTitleWithClickListener replaces this listener.
        mFirstRowText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent categoryIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(categoryIntent);
            }
        });
        mProfileImageView.setOnClickListener(this);
        mProfileTitleView.setOnClickListener(this);
        mBtnPost.setOnClickListener(this);
        mBtnMyInfo.setOnClickListener(this);
        mBtnSetting.setOnClickListener(this);
        // The layout itself also reports to onClick, where v == this is ignored, so taps on empty
        // parts of the header do nothing.
        setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // Login data is read when the tap happens, before any delay, so the delayed action uses
        // the state seen at tap time.
        final LoginInfoData infoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        final String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        if (v != this) {
            // In main mode the drawer is closed first and the action is posted 250 ms later on a
            // Handler for the current thread, so the drawer starts closing before a new screen
            // opens.
            if (useViewType == UseViewType.main) {
                mDrawerLayout.closeDrawers();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickView(infoData, webServerUrl, v);
                    }
                }, 250);
            } else {
                clickView(infoData, webServerUrl, v);
            }

        }
    }

    /**
     * Routes by the identity of the tapped view. The avatar and name, the post button and the
     * my-info button each open a web page under the site URL when login data exists, or the login
     * page when it is null. The setting button opens SettingActivity whatever the login state, and
     * any other view does nothing.
     */
    private void clickView(LoginInfoData infoData, String webServerUrl, View v) {
        String openUrl;
        if (v == mProfileImageView || v == mProfileTitleView) {
            // 마이 포스팅
            if (infoData != null)
                openUrl = webServerUrl + "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";
            else
                openUrl = CommApplication.sApplicationInfo.getLoginUrl();

            startWebActivity(openUrl);
        } else if (v == mBtnPost) {
            // 고객센터(쪽지함)
            if (infoData != null)
                openUrl = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";
            else
                openUrl = CommApplication.sApplicationInfo.getLoginUrl();

            startWebActivity(openUrl);
        } else if (v == mBtnMyInfo) {
            // 마이정보
            if (infoData != null)
                openUrl = webServerUrl + "/gmkt.inc/Mobile/My/EditMember.aspx";
            else
                openUrl = CommApplication.sApplicationInfo.getLoginUrl();

            startWebActivity(openUrl);
        } else if (v == mBtnSetting) {
            // 설정 페이지 이동
            Intent settingIntent = new Intent(getContext(), SettingActivity.class);
            getContext().startActivity(settingIntent);
        }
    }

    public void setFirstRowTitleWithClickListener(final String title, OnClickListener clickListener) {
        mFirstRowText.setText(title);
        mFirstRowText.setOnClickListener(clickListener);
    }

    public void setFirstRowTitleWithClickListener(final int title, OnClickListener clickListener) {
        mFirstRowText.setText(title);
        mFirstRowText.setOnClickListener(clickListener);
    }


    /**
     * Counts as logged in only when the auth key is non-empty and login info exists; otherwise the
     * header shows the not-logged-in image and the sign-in text.
     */
    public void setLoginState() {
        final String auth_key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        final LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();

        if (!TextUtils.isEmpty(auth_key) && loginInfo != null) {
            // 이전 로그인 정보 존재(로그인 완료 상태)
            String imgPath = loginInfo.getProfileImgPath();
            String userName = loginInfo.getUserName();
            final String reviewerGrade = loginInfo.getReviewerGrade();

            // A reviewer grade takes precedence. For example, with a grade set, an empty reviewer
            // image and a pan name set, imgPath becomes null (so the default avatar shows) and the
            // title is the pan name. If the pan name is empty, the normal user name stays.
            if (!TextUtils.isEmpty(reviewerGrade)) {
                // 리뷰어 등급이 있으면 리뷰어 프로필 이미지와 이름 사용
                if (!TextUtils.isEmpty(loginInfo.getReviewerProfileImage())) {
                    imgPath = loginInfo.getReviewerProfileImage();
                } else {
                    imgPath = null;
                }

                if (!TextUtils.isEmpty(loginInfo.getReviewerPanname())) {
                    userName = loginInfo.getReviewerPanname();
                }
            }

            if (!TextUtils.isEmpty(imgPath)) {

                // On failure or cancel, the cached rounded avatar is kept when there is one;
                // otherwise the default profile image is shown.
                CommApplication.getUniversalImageLoader().displayImage(imgPath, mProfileImageView, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (roundedDrawable == null) {
                            mProfileImageView.setImageResource(R.drawable.left_img_profile_default);
                        } else {
                            mProfileImageView.setImageDrawable(roundedDrawable);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Only the first successful load after login creates the rounded drawable,
                        // with a 36 dp corner radius and no margin. The loaded URI is then stored
                        // as the image view's tag.
                        if (roundedDrawable == null) {
                            roundedDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(getContext(), 36), 0);
                        }

                        mProfileImageView.setImageDrawable(roundedDrawable);
                        mProfileImageView.setTag(imageUri);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        if (roundedDrawable == null) {
                            mProfileImageView.setImageResource(R.drawable.left_img_profile_default);
                        } else {
                            mProfileImageView.setImageDrawable(roundedDrawable);
                        }
                    }
                });
            } else {
                mProfileImageView.setImageResource(R.drawable.left_img_profile_default);
            }

            mProfileTitleView.setText(userName);
        } else {
            mProfileImageView.setImageResource(R.drawable.left_img_profile_nolog);
            mProfileTitleView.setText(getContext().getString(R.string.sign_in));
            // Dropping the cached avatar here makes the next logged-in refresh build a new rounded
            // drawable from its own image.
            roundedDrawable = null;
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach; the constructor's registration has already set the flag, so
        // the first attach changes nothing.
        if (!mRegistered) {
            EventBus.getDefault().register(this);
            mRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistering on detach stops events reaching a view that has left the window; a later
        // attach registers it again.
        if (mRegistered) {
            EventBus.getDefault().unregister(this);
            mRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Receives QshoppingEventObj events from the default EventBus, and only the one named
     * "Refresh_Login_info" reloads the header from the stored login data.
     */
    public void onEvent(QshoppingEventObj event) {
        // 로그인 정보 새로 고침
        if (event.getmEventMethodName().equals("Refresh_Login_info")) {
            setLoginState();
        }
    }

    /**
     * Opens the in-app web screen, passing the target address under the "url" extra.
     */
    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    public void hideFirstRowView() {
        mFirstRowText.setVisibility(GONE);
    }

    public void setUseViewType(UseViewType useViewType) {
        this.useViewType = useViewType;
    }

    public void setDrawer(DoubleDrawerLayout drawer) {
        this.mDrawerLayout = drawer;
    }

    /**
     * main selects the delayed, drawer-closing tap path in onClick; search, like null, runs taps
     * at once.
     */
    public enum UseViewType {main, search}

}
