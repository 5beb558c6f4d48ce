/*
 * Renders the profile header row of a RecyclerView: avatar, display name, membership grade, prime
 * badge, unread message badge and stamp, coupon, point and account tiles, all read from stored
 * login data and preferences. The constructor finds views once, labels the count tiles, wires
 * clicks and, for one app package, fills language and currency setting rows. bindData(isLogin)
 * stores the flag that onClick later reads to choose between the login URL and a per-view page
 * URL, which it passes to the subclass's startWebActivity. The avatar is a rounded drawable cached
 * in QBoxAdapter.profileDrawable, shared across holders; it is cleared when the stored login key
 * changes or on logout, and filled by the first successful image load.
 */
package net.sytador.common.adapter.qbox;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.SettingActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

/**
 * Abstract so each adapter supplies startWebActivity; the holder itself handles clicks on all its
 * registered views except the settings button, which has its own listener.
 */
public abstract class QboxProfileHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;

    /**
     * Placeholder avatar resource used while the remote image loads or when loading fails;
     * bindData sets it before any load starts.
     */
    private int profileDefaultDrawableId;

    private ImageView profileImage;
    private TextView name;
    private TextView grade;
    private TextView qPrime;
    private Button msgButton;
    private ImageButton setting;
    /**
     * Title view of the account tile, also used to carry the on or off account image below its
     * label.
     */
    private TextView qaccountTitle;

    private TextView qstampCount;
    private TextView couponCount;
    private TextView qpointCount;
    private TextView qmoneyCount;

    private RelativeLayout qstampLayout;
    private RelativeLayout couponLayout;
    private RelativeLayout qpointLayout;
    private RelativeLayout qmoneyLayout;


    //로그인 여부
    private boolean isLogin;

    /**
     * The four count tiles share one inner layout, so title and number lookups are scoped to each
     * tile's RelativeLayout rather than to itemView.
     */
    public QboxProfileHolder(View itemView, Context context) {
        super(itemView);
        mContext = context;

        profileImage = (ImageView) itemView.findViewById(R.id.qbox_profile_image);
        setting = (ImageButton) itemView.findViewById(R.id.qbox_profile_setting);
        msgButton = (Button) itemView.findViewById(R.id.qbox_profile_msg_btn);
        name = (TextView) itemView.findViewById(R.id.qbox_profile_name);
        grade = (TextView) itemView.findViewById(R.id.qbox_profile_grade);
        qPrime = (TextView) itemView.findViewById(R.id.qbox_profile_qprime);

        countLayout = (LinearLayout) itemView.findViewById(R.id.qbox_count_table);
        qstampLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_qstamp_layout);
        couponLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_coupon_layout);
        qpointLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_qpoint_layout);
        qmoneyLayout = (RelativeLayout) itemView.findViewById(R.id.qbox_qmoney_layout);

        ((TextView)qstampLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qstamp);
        ((TextView)couponLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_coupon);
        ((TextView)qpointLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qpoint);
        ((TextView)qmoneyLayout.findViewById(R.id.qbox_count_title)).setText(R.string.qbox_qaccount);

        qaccountTitle = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_title);

        qstampCount = (TextView) qstampLayout.findViewById(R.id.qbox_count_num);
        couponCount = (TextView) couponLayout.findViewById(R.id.qbox_count_num);
        qpointCount = (TextView) qpointLayout.findViewById(R.id.qbox_count_num);
        qmoneyCount = (TextView) qmoneyLayout.findViewById(R.id.qbox_count_num);
        // The setting rows are only shown and filled when the host package name matches; in every
        // other app languageLayout and the currency fields stay null.
        settingLayout = (LinearLayout) itemView.findViewById(R.id.qbox_setting_table);
        if (itemView.getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            settingLayout.setVisibility(View.VISIBLE);
            showLanguage();
            showCurrency();
        } else {
            settingLayout.setVisibility(View.GONE);
        }

        // itemView is registered so onClick can ignore taps on empty row space when logged in,
        // while still sending them to the login page when logged out.
        itemView.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        name.setOnClickListener(this);
        grade.setOnClickListener(this);
        qPrime.setOnClickListener(this);
        msgButton.setOnClickListener(this);
        qstampLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        qpointLayout.setOnClickListener(this);
        qmoneyLayout.setOnClickListener(this);
        // The settings button skips onClick and opens SettingActivity whether or not the user is
        // logged in; FLAG_ACTIVITY_NEW_TASK lets the start work from a context that is not an
        // Activity.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(itemView.getContext(), SettingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                itemView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * Redraws the whole header from stored preferences; isLogin is false until the first call, so
     * clicks before it all go to the login URL.
     */
    public void bindData(boolean isLogin) {
        this.isLogin = isLogin;
        if (isLogin) {
            String nickName = null;
            // When a login key is stored and differs from the key recorded for the Qbox, the new
            // key is saved and the shared avatar cache is dropped so a previous account's picture
            // is not reused.
            if (!TextUtils.isEmpty(PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue())) {
                logoinKey = PreferenceManager.getInstance(itemView.getContext()).getQboxLoginValue();
                if (!logoinKey.equals(PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue())) {
                    PreferenceManager.getInstance(itemView.getContext()).setQboxLoginValue(PreferenceLoginManager.getInstance(itemView.getContext()).getLoginKeyValue());
                    QBoxAdapter.profileDrawable = null;
                }
            }
            PreferenceManager.getInstance(itemView.getContext()).getSelectedTimeSaleGdNo();
            LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(itemView.getContext()).getLoginInfoValue();

            countLayout.setVisibility(View.VISIBLE);

            // Name defaults to the user name, falling back to email; a non-empty reviewer grade
            // replaces the image with the reviewer profile image (or null, giving the placeholder)
            // and the name with the getReviewerPanname value when present.
            String imgPath = loginInfoData.getProfileImgPath();
            if(!TextUtils.isEmpty(loginInfoData.getUserName())) {
                nickName = loginInfoData.getUserName();
            } else {
                nickName = loginInfoData.getUserEmail();
            }

            String reviewerGrade = loginInfoData.getReviewerGrade();
            String userGrade = loginInfoData.getUserGrade();

            profileDefaultDrawableId = R.drawable.qbox_profile_noimg;

            if (!TextUtils.isEmpty(reviewerGrade)) {
                if(!TextUtils.isEmpty(loginInfoData.getReviewerProfileImage())) {
                    imgPath =  loginInfoData.getReviewerProfileImage();
                } else {
                    imgPath = null;
                }
                if (!TextUtils.isEmpty(loginInfoData.getReviewerPanname())) {
                    nickName = loginInfoData.getReviewerPanname();
                }
            }

            name.setVisibility(View.VISIBLE);
            name.setText(nickName);

            grade.setVisibility(View.VISIBLE);
            // Zero means no icon and no text change: "N1" sets only the label, so grade shows no
            // icon, and an unrecognised grade keeps whatever text the view already had.
            int tagImage = 0;
            int gradeValue = 0;

            if ("V1".equals(userGrade)) { // gold
                tagImage = R.drawable.qbox_profile_levelicon_gold;
                gradeValue = R.string.user_gold;

            } else if ("V2".equals(userGrade)) { // vip
                tagImage = R.drawable.qbox_profile_levelicon_vip;
                gradeValue = R.string.user_vip;

            } else if ("R1".equals(userGrade)) { // silver
                tagImage = R.drawable.qbox_profile_levelicon_silver;
                gradeValue = R.string.user_silver;

            } else if ("N1".equals(userGrade)) { // green
                gradeValue = R.string.user_green;
            }

            grade.setCompoundDrawablesWithIntrinsicBounds(tagImage, 0, 0, 0);
            if (gradeValue > 0) {
                grade.setText(gradeValue);
            }

            // The prime badge gets an 18dp left padding only when a grade icon was set; for
            // example an "N1" prime member gets zero left padding.
            if (loginInfoData.isPrimeClubUser()) {
                qPrime.setVisibility(View.VISIBLE);
                if (tagImage > 0) {
                    qPrime.setPadding(AppUtils.dipToPx(itemView.getContext(), 18.0F), qPrime.getPaddingTop(), qPrime.getPaddingBottom(), qPrime.getPaddingBottom());
                } else {
                    qPrime.setPadding(0, qPrime.getPaddingTop(), qPrime.getPaddingBottom(), qPrime.getPaddingBottom());
                }
            } else {
                qPrime.setVisibility(View.GONE);
            }

            // Counts up to 99 show exactly and higher ones are capped: 42 shows "42", 150 shows
            // "99+", and zero or less hides the button.
            int msgCount = PreferenceManager.getInstance(itemView.getContext()).getQpostMessageCount();
            if (msgCount > 0) {
                msgButton.setVisibility(View.VISIBLE);
                msgButton.setText(msgCount > 99 ? "99+" : Integer.toString(msgCount));
            } else {
                msgButton.setVisibility(View.GONE);
            }

            // Stored as comma-separated numbers in stamp, coupon, point order; "1200,3,45" shows
            // 1,200, 3 and 45 under a locale using comma grouping, and an empty value leaves the
            // tiles' previous text.
            String profileCount = PreferenceManager.getInstance(itemView.getContext()).getString("QboxProfileCount");
            if (!TextUtils.isEmpty(profileCount)) {
                String[] counts = profileCount.split(",");

                qstampCount.setText(String.format("%,d", Integer.parseInt(counts[0])));
                couponCount.setText(String.format("%,d", Integer.parseInt(counts[1])));
                qpointCount.setText(String.format("%,d", Integer.parseInt(counts[2])));
            }

            // The account tile never shows a number; "Y" picks the on image and any other value
            // the off image, placed under the title with a fixed dimension padding.
            if(PreferenceManager.getInstance(itemView.getContext()).getString("QboxExistBalace").equals("Y")) {
                qmoneyCount.setVisibility(View.GONE);
                qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.qbox_img_qaccount_on);
                qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));

            } else {
                qmoneyCount.setVisibility(View.GONE);
                ((TextView)qmoneyLayout.findViewById(R.id.qbox_count_title)).setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.qbox_img_qaccount_off);
                qaccountTitle.setCompoundDrawablesWithIntrinsicBounds(0,0,0,R.drawable.qbox_img_qaccount_off);
                qaccountTitle.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelSize(R.dimen.qbox_account_image_padding));
            }

            // The cached rounded drawable is reused across binds and holders, so the network load
            // runs only while the cache is empty.
            if (QBoxAdapter.profileDrawable != null) {
                profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
            } else  {
                if (!TextUtils.isEmpty(imgPath)) {
                    // Callbacks can arrive after the holder was rebound; failure and cancel fall
                    // back to the cached drawable if another load filled it meanwhile, otherwise
                    // the placeholder.
                    CommApplication.getUniversalImageLoader().loadImage(imgPath, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {
                                    profileImage.setImageResource(profileDefaultDrawableId);
                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    if (QBoxAdapter.profileDrawable == null) {
                                        profileImage.setImageResource(profileDefaultDrawableId);
                                    } else {
                                        profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                                    }
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    if (loadedImage != null) {
                                        if (QBoxAdapter.profileDrawable == null) {
                                            // Only the first completed load fills the cache, with
                                            // a 36dp corner radius; later loads keep the existing
                                            // drawable but still tag the view with their URI.
                                            QBoxAdapter.profileDrawable = new RoundedBitmapDisplayer.RoundedDrawable(loadedImage, AppUtils.dipToPx(itemView.getContext(), 36.0F), 0);
                                            profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                                        }
                                        profileImage.setTag(imageUri);
                                    }
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {
                                    if (QBoxAdapter.profileDrawable == null) {
                                        profileImage.setImageResource(profileDefaultDrawableId);
                                    } else {
                                        profileImage.setImageDrawable(QBoxAdapter.profileDrawable);
                                    }
                                }
                            }
                    );
                } else {
                    profileImage.setImageResource(profileDefaultDrawableId);
                }
            }

        } else {
            // Logged out, grade, badges and counts are hidden, a sign-in prompt and a separate
            // default image are shown, and the avatar cache is cleared so the next login loads the
            // picture again.
            name.setText(R.string.sign_in_msg);
            grade.setVisibility(View.GONE);
            qPrime.setVisibility(View.GONE);
            msgButton.setVisibility(View.GONE);
            profileImage.setImageResource(R.drawable.qbox_profile_default);

            countLayout.setVisibility(View.GONE);
            QBoxAdapter.profileDrawable = null;
        }
    }

    /**
     * Holds the four count tiles; visible only in the logged-in state.
     */
    private LinearLayout countLayout;
    /**
     * Qbox login key last read from preferences in bindData.
     */
    private String logoinKey;

    /**
     * These stay null unless the constructor took the setting-row branch.
     */
    private LinearLayout settingLayout;
    private LinearLayout languageLayout;
    private TextView languageTitle;
    private TextView languageData;

    private LinearLayout currencyLayout;
    private TextView currencyTitle;
    private TextView currencyData;


    /**
     * Logged out, every registered view opens the login URL; logged in, each view maps to its own
     * page built on either the web server URL or the SSL site URI, and a tap on itemView does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        String url = CommApplication.sApplicationInfo.getLoginUrl();

        if ( isLogin) { //login
            if (v == grade) {
                url = webServerUrl + "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";

            } else if (v == qPrime) {
                url = webServerUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";

            } else if (v == msgButton) {
                url = webServerUrl + "/gmkt.inc/Mobile/CSCenter/MessageNoticeList.aspx";

            } else if (v == qmoneyLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MY/QAccount.aspx";

            } else if (v == couponLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/MyCoupon/AllCoupons.aspx";

            } else if (v == qstampLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/GBank/GStampIssueList.aspx";

            } else if ( v == qpointLayout) {
                url = CommApplication.sApplicationInfo.getSiteSSLUri() + "/gmkt.inc/Mobile/GBank/GMileageList.aspx";

            } else if (v == profileImage || v == name) {
                url = webServerUrl + "/gmkt.inc.event/ShoppingTalk/Sub/Profile.aspx";

            } else if (v == itemView) {
                return;
            }
        }
        startWebActivity(url);
    }

    /**
     * Subclasses decide how the resolved URL is shown; logged-out taps pass the login URL.
     */
    abstract void startWebActivity(String url);

    /**
     * Creates one language dialog per holder; the label shows the language type read here and is
     * not refreshed by this code after a choice.
     */
    private void showLanguage() {
        languageLayout = (LinearLayout) itemView.findViewById(R.id.qbox_language);
        languageTitle = (TextView) itemView.findViewById(R.id.qbox_language_title);
        languageData = (TextView) itemView.findViewById(R.id.qbox_language_data);

        final SettingLanguageSelectView languageDialog = new SettingLanguageSelectView(mContext);

        languageTitle.setText(R.string.setting_language);
        languageData.setText(languageDialog.getLanguageType());

        languageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                languageDialog.show();
            }
        });

    }


    /**
     * Shows the currency code current at bind time and opens a currency dialog on tap.
     */
    private void showCurrency() {
        currencyLayout = (LinearLayout) itemView.findViewById(R.id.qbox_currency);
        currencyTitle = (TextView) itemView.findViewById(R.id.qbox_currency_title);
        currencyData = (TextView) itemView.findViewById(R.id.qbox_currency_data);

        String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

        currencyTitle.setText(R.string.setting_currency);
        currencyData.setText(selectedCurrencyCode);

        final SettingCurrencyDialog currencyDialog = new SettingCurrencyDialog(mContext);

        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens 100 ms after the tap through a Handler bound to the current
                // thread's looper, and the dismiss listener is set again on each open.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        currencyDialog.show();
                        currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                String selectedCurrencyCode;
                                selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();

                                // Only an actual change of currency code updates the label and
                                // restarts the main screen; dismissing with the same code changes
                                // nothing.
                                if (!selectedCurrencyCode.equals(currencyData.getText().toString())) {
                                    currencyData.setText(selectedCurrencyCode);
                                    moveMainActivity();
                                }

                            }
                        });
                    }
                },100);

            }
        });

    }

    /**
     * CLEAR_TOP with SINGLE_TOP reuses an existing ShoppingMainActivity and finishes the
     * activities above it instead of stacking a new copy.
     */
    private void moveMainActivity() {
        Intent mainIntent = new Intent(mContext, ShoppingMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(mainIntent);
    }


}
