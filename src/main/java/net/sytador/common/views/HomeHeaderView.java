/*
 * Builds the shopping home header: sign-in text or the user's name with grade and prime-club
 * icons, an image-search button, and a read-only search box that shows rotating keyword ads.
 * Keyword ads are loaded once from a contents JSON file during init, and startDisplayAd picks a
 * random entry into mCurrentAdData. Both the search box tap and the search button read that entry
 * to decide where to navigate. Login state arrives through setLoginState, called directly or from
 * onEvent when a refresh event is posted on the EventBus. EventBus registration starts in init and
 * is paired with window attach and detach through mEventBusRegistered. Several navigations cast
 * the context to Activity to start screens for a result, so the view must be hosted in an
 * Activity.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Random;

import net.sytador.common.CommApplication;
import net.sytador.common.CommConstants;
import net.sytador.common.R;
import net.sytador.common.crop.ImageSearchActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchBoxKeywordList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchCategoryActivity;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * 상단
 * qoo10 로고
 * 유저 등급 & qprime 아이콘
 * 로그인 / 회원가입
 * 카메라
 * <p/>
 * 검색박스
 * 검색버튼
 */
public class HomeHeaderView extends RelativeLayout implements View.OnClickListener {
    /**
     * True when the last setLoginState call received non-null login data.
     */
    private boolean isLogin;

    private ImageButton mLogo;
    private ImageButton mGradeIcon;
    private ImageButton mQprimeIcon;
    private TextView mSignText;
    private TextView mUserInfoText;

    private ImageButton mSearchBtn;
    private ImageButton mImageSearchBtn;
    private ImageButton mLeftMenu;

    private EditText mSearchEdit;

    /**
     * Keyword ad list from the contents file; it stays null until the load callback runs, and no
     * ad is shown before then.
     */
    private SearchBoxKeywordList adDatas;
    /**
     * The ad whose title is in the search box. While it is null, a tap on the box opens a plain
     * search and the search button does nothing.
     */
    private SearchBoxKeywordList.Keyword mCurrentAdData;
    /**
     * Tracks EventBus registration so that attach and detach never register or unregister twice.
     */
    private boolean mEventBusRegistered;

    public HomeHeaderView(Context context) {
        super(context);
        init();
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_home_header, this, true);
        // Registers as soon as the view is built, before it is attached, so login refresh events
        // can arrive early; the flag keeps onAttachedToWindow from registering a second time.
        EventBus.getDefault().register(this);
        mEventBusRegistered = true;

        mLogo = (ImageButton) findViewById(R.id.qoo10_logo);
        mGradeIcon = (ImageButton) findViewById(R.id.user_grade_icon);
        mQprimeIcon = (ImageButton) findViewById(R.id.user_qprime_icon);
        mSignText = (TextView) findViewById(R.id.sign_text);
        mSignText.setText(getContext().getString(R.string.sign_in) + " / " + getContext().getString(R.string.sign_in_register));

        mUserInfoText = (TextView) findViewById(R.id.user_info_text);
        mSearchBtn = (ImageButton) findViewById(R.id.search_btn);
        mImageSearchBtn = (ImageButton) findViewById(R.id.image_search_btn);

        mSignText.setOnClickListener(this);
        mUserInfoText.setOnClickListener(this);
        mGradeIcon.setOnClickListener(this);
        mQprimeIcon.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);
        mImageSearchBtn.setOnClickListener(this);

        mLeftMenu = (ImageButton) findViewById(R.id.home_left_menu_button);

        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);

        // With no input type and no key listener the box is display-only; it shows the ad title
        // and serves as a tap target.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setKeyListener(null);

        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus is cleared at once so that the next tap gains focus again and fires
                    // this listener again.
                    mSearchEdit.clearFocus();

                    // Non-empty text means an ad title is shown. It is sent as the hint together
                    // with the current ad's link, or an empty link if no ad is selected; empty
                    // text opens a plain search.
                    String str = ((TextView) v).getText().toString();
                    if (!TextUtils.isEmpty(str)) {
                        String adLink = "";
                        if (mCurrentAdData != null) {
                            adLink = mCurrentAdData.getLink();
                        }
                        startSearchActivity(str, adLink);
                    } else {
                        startSearchActivity();
                    }
                }
            }
        });

        loadKeywordContents();
    }

    private void loadKeywordContents() {
        try {
            String mContentsName = "ContentsRecommandSearchKeywordInfo";
            // Requests a SearchBoxKeywordList from Contents_SearchBoxAD.json under the given
            // contents name. The callback stores the list and starts the rotation only when it has
            // at least one entry; exceptions thrown while starting the load are only printed.
            ContentsManager.getInstance().getContentsDeserializeObject(this, mContentsName, "Contents_SearchBoxAD.json", SearchBoxKeywordList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean result, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // The cast assumes the listener receives the class requested above; a null
                    // result leaves adDatas null, and no ad is displayed.
                    adDatas = (SearchBoxKeywordList) parsingObject;
                    if (adDatas != null && adDatas.size() > 0) {
                        startDisplayAd();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageButton getLogo() {
        return mLogo;
    }

    @Override
    public void onClick(View v) {

        // Dispatches on view identity; url is filled only by the branches that open a web page.
        String url = "";
        String webSiteUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        if (v == mSignText) {
            url = CommApplication.sApplicationInfo.getLoginUrl();
            popupActivity(url);
        } else if (v == mUserInfoText) {
            Intent qboxIntent = new Intent(getContext(), QboxActivity.class);
            // REORDER_TO_FRONT brings an existing QboxActivity instance to the top instead of
            // starting another one.
            qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            getContext().startActivity(qboxIntent);
        } else if (v == mGradeIcon) {
            // The tag is the page path that setGradeIcon stored. An empty tag, as set for the V2
            // and N1 grades, makes the tap do nothing.
            if (!TextUtils.isEmpty((String) v.getTag())) {
                url = webSiteUrl + v.getTag();
                popupActivity(url);
            }
        } else if (v == mQprimeIcon) {
            url = webSiteUrl + "/gmkt.inc/Mobile/QPrimeClub/QPrimeClub.aspx";
            popupActivity(url);
        } else if (v == mSearchBtn) {
            // Acts on the ad currently in the box, by type. KW saves the title as the last keyword
            // and runs a total search. LC treats the link as a category code and opens that
            // category with group -1. AD opens the link in the web screen. Any other type, or no
            // ad at all, does nothing.
            if (mCurrentAdData != null) {
                if (mCurrentAdData.getType().equals("KW")) {
                    PreferenceManager.getInstance(getContext()).setSearchKeyword(mCurrentAdData.getTitle());
                    startSearchKeywordActivity(mCurrentAdData.getTitle());
                } else if (mCurrentAdData.getType().equals("LC")) {
                    String multiLangleName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", mCurrentAdData.getLink(), mCurrentAdData.getTitle());
                    startSearchCategoryActivity(multiLangleName, mCurrentAdData.getLink(), -1);
                } else if (mCurrentAdData.getType().equals("AD")) {
                    Intent adIntent = new Intent(getContext(), ShoppingWebActivity.class);
                    adIntent.putExtra("url", mCurrentAdData.getLink());
                    getContext().startActivity(adIntent);
                }
            }
        } else if (v == mImageSearchBtn) {
            // Started for a result with ImageUtils.SEARCH_IMAGE, so the hosting Activity receives
            // the outcome in its onActivityResult.
            Intent intent = new Intent(getContext(), ImageSearchActivity.class);
            ((Activity) getContext()).startActivityForResult(intent, ImageUtils.SEARCH_IMAGE);
        }
    }

    /**
     * The group position is sent as a string inside SearchHistory, together with the category code
     * and the display name.
     */
    private void startSearchCategoryActivity(String multiLangName, String text, int groupPosition) {
        Intent goodsListIntent = new Intent(getContext(), SearchCategoryActivity.class);
        Searches.SearchHistory search = new Searches.SearchHistory(String.valueOf(groupPosition), text, multiLangName);
        goodsListIntent.putExtra("searchHistory", search);
        getContext().startActivity(goodsListIntent);
    }

    private void startSearchKeywordActivity(String text) {
        Intent searchIntent = new Intent(getContext(), SearchTotalActivity.class);
        searchIntent.putExtra("keyword", text);
        getContext().startActivity(searchIntent);
    }

    private void popupActivity(String url) {
        Intent popupIntent = new Intent(getContext(), ShoppingWebActivity.class);
        popupIntent.putExtra("url", url);
        getContext().startActivity(popupIntent);
    }

    /**
     * EventBus delivers posted QshoppingEventObj events to this method. Only Refresh_Login_info is
     * handled: it re-reads the stored login info so that the header matches it.
     */
    public void onEvent(QshoppingEventObj obj) {
        if (obj.getmEventMethodName().equals("Refresh_Login_info")) {
            LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            setLoginState(loginInfo);
        }
    }

    /**
     * 로그인/비로그인 상태를 표시
     */
    public void setLoginState(LoginInfoData loginInfoData) {
        // Null login data means logged out. In that case the sign-in text is shown, and the user
        // text and both icons are hidden.
        isLogin = (loginInfoData != null);
        if (isLogin) {
            mSignText.setVisibility(View.GONE);
            mUserInfoText.setVisibility(View.VISIBLE);
            setUserName(loginInfoData);
            setGradeIcon(loginInfoData.isMember(), loginInfoData.getUserGrade());
            setQprimeIcon(loginInfoData.isPrimeClubUser(), loginInfoData.getUserGrade());
        } else {
            mSignText.setVisibility(View.VISIBLE);
            mUserInfoText.setVisibility(View.GONE);

            mGradeIcon.setVisibility(View.GONE);
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    private void setUserName(LoginInfoData loginInfoData) {
        if (loginInfoData != null) {
            String reviewerGrade = loginInfoData.getReviewerGrade();
            String userName = loginInfoData.getUserName();
            // The name is chosen in this order: the reviewer pen name when both reviewer grade and
            // pen name are set, then the user name, then the email. If all are empty, the text
            // keeps whatever it showed before.
            if (!TextUtils.isEmpty(reviewerGrade) && !TextUtils.isEmpty(loginInfoData.getReviewerPanname())) {
                userName = loginInfoData.getReviewerPanname();
            }
            if (TextUtils.isEmpty(userName)) {
                userName = loginInfoData.getUserEmail();
            }

            if(!TextUtils.isEmpty(userName)) {
                SpannableString name = new SpannableString(userName);
                // The bold span covers the whole name, from 0 to its length.
                name.setSpan(new StyleSpan(Typeface.BOLD), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mUserInfoText.setText(name);
            }
        }
    }

    private void setGradeIcon(boolean isMember, String grade) {
        int imageResourceId = 0;
        String tagPath = "";

        // A null grade becomes empty so that the equals checks below cannot throw.
        if (TextUtils.isEmpty(grade))
            grade = "";

        // Only members with a known grade get an icon. For example, a member with V1 gets the gold
        // tag and a reward page path, V2 gets the VIP tag with an empty path, and a non-member or
        // an unknown grade hides the icon.
        if (isMember) {
            if (grade.equals("V1")) {
                imageResourceId = R.drawable.comm_tag_gold;
                tagPath = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("V2")) {
                imageResourceId = R.drawable.comm_tag_vip;
            } else if (grade.equals("R1")) {
                imageResourceId = R.drawable.comm_tag_silver;
                tagPath = "/gmkt.inc/Mobile/Event/Funzone.aspx#reward";
            } else if (grade.equals("N1")) {
                imageResourceId = R.drawable.comm_tag_green;
            }
        }
        // imageResourceId stays 0 when no grade matched, and that hides the icon.
        if (imageResourceId != 0) {
            mGradeIcon.setVisibility(View.VISIBLE);
            mGradeIcon.setImageResource(imageResourceId);
            mGradeIcon.setTag(tagPath);
        } else {
            mGradeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Comparing from the literal side keeps a null userGrade from throwing, and a null grade
     * counts as not V2.
     */
    private void setQprimeIcon(boolean isPrime, String userGrade) {
        //V2면 그냥 안보여주기로..
        if (isPrime && !"V2".equals(userGrade)) {
            mQprimeIcon.setVisibility(View.VISIBLE);
        } else {
            mQprimeIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Request code 99 identifies this search in the host Activity's onActivityResult; hint carries
     * the displayed ad text and adLink carries its link, which may be empty.
     */
    public void startSearchActivity(String text, String adLink) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("hint", text);
        searchIntent.putExtra("adLink", adLink);
        searchIntent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_MAIN_IMAGE_SEARCH);
        ((Activity) getContext()).startActivityForResult(searchIntent, 99);
    }

    /**
     * Uses the same request code and tracking value as the two-argument form, but sends no hint or
     * ad link.
     */
    public void startSearchActivity() {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("imagePV", CommConstants.TrackingConstants.SHOPPING_MAIN_IMAGE_SEARCH);
        ((Activity) getContext()).startActivityForResult(searchIntent, 99);
    }

    public ImageButton getLeftButton() {
        return mLeftMenu;
    }

    /**
     * Picks a random ad and redraws once if the first draw repeats the current one; the second
     * draw can still repeat it. For example, with 3 ads and current index 1, a first draw of 1
     * triggers one more draw from 0 to 2. With a single ad, the same one is always picked.
     */
    public void startDisplayAd() {
        if (adDatas != null && adDatas.size() > 0) {
            int currentIdx = -1;
            if (mCurrentAdData != null) {
                // indexOf returns -1 when the current ad is not in the list, and then any draw is
                // accepted.
                currentIdx = adDatas.indexOf(mCurrentAdData);
            }

            Random rnd = new Random();
            int nextIndex = rnd.nextInt(adDatas.size());
            if (nextIndex == currentIdx) {
                nextIndex = rnd.nextInt(adDatas.size());
            }

            mCurrentAdData = adDatas.get(nextIndex);

            displayAd();
        }
    }

    private void displayAd() {
        if (mCurrentAdData != null) {
            mSearchEdit.setText(mCurrentAdData.getTitle());
        }
    }

    /**
     * Rotates the search box keyword each time the host calls it.
     */
    public void onResumeActiviry() {
        startDisplayAd();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers again only after a detach has unregistered, since init already registered.
        if (!mEventBusRegistered) {
            EventBus.getDefault().register(this);
            mEventBusRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the parent detach so that events stop reaching the view once it
        // leaves the window.
        if (mEventBusRegistered) {
            EventBus.getDefault().unregister(this);
            mEventBusRegistered = false;
        }
        super.onDetachedFromWindow();
    }
}
