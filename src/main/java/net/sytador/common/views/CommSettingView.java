/*
 * Implements a settings screen as a LinearLayout that inflates its own layout, caches the child
 * views, and fills them in once from stored preferences, the package info and the app-wide
 * currency. The promotional push checkbox is first shown from the cached push setting and then
 * refreshed by a network request. Toggling it sends a set request whose flag waits in mSetPushStr
 * until the reply arrives, and only a zero result code updates the checkbox and the cache. Every
 * request is tagged with this view so that onDestroyView can cancel them. The host can also call
 * showHiddenMenu, setSelectionFromTop, onCacheClearTextClick and setCloseListener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.jsonentity.PushSettingData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.QUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommSettingView extends LinearLayout {
    /**
     * Both buttons share mChangeListener, which tells them apart by view identity.
     */
    private Button mChangeLanBtn, mCurrencyBtn;
    /**
     * These are driven by OnClickListener rather than OnCheckedChangeListener, so the setChecked
     * calls made while restoring state or handling replies never start another request.
     */
    private CheckBox mKeepLoginChk, mPromoPushChk;
    private Button mCacheClearBtn;
    private Button mHistoryClearBtn;
    private TextView mCurrentVerText;
    private TextView mLanguageText;
    private TextView mCurrencyText;
    /**
     * This row gets a click handler only when setVersion decides an update is available; otherwise
     * clicking it does nothing.
     */
    private RelativeLayout mLatestRelative;
    private ScrollView mScrollView;

    public CommSettingView(Context context) {
        super(context);
        init();
    }

    public CommSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The listener passed in is ignored, so a host cannot attach a click handler to this view as a
     * whole; the listeners on child views are set directly on those children and still work.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // 부모 onClick 명시적으로 막기
    }

    private void init() {
        // attachToRoot is true, so the layout's views become children of this LinearLayout; every
        // findViewById below depends on this happening first.
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_setting, this, true);
        mScrollView = (ScrollView) findViewById(R.id.setting_scroll);
        mLatestRelative = (RelativeLayout) findViewById(R.id.setting_latest_setting_relative);
        mCurrentVerText = (TextView) findViewById(R.id.setting_curversion_text);
        mLanguageText = (TextView) findViewById(R.id.setting_language_text);
        mCurrencyText = (TextView) findViewById(R.id.setting_currency_text);
        mKeepLoginChk = (CheckBox) findViewById(R.id.setting_keep_login_check);
        mPromoPushChk = (CheckBox) findViewById(R.id.setting_promo_push_check);
        mCacheClearBtn = (Button) findViewById(R.id.setting_cache_clear_image);
        mHistoryClearBtn = (Button) findViewById(R.id.setting_history_clear_image);
        mChangeLanBtn = (Button) findViewById(R.id.setting_language_change_btn);
        mCurrencyBtn = (Button) findViewById(R.id.setting_currency_change_btn);

        mKeepLoginChk.setOnClickListener(mCheckedListener);
        mPromoPushChk.setOnClickListener(mCheckedListener);

        // The network state is checked only here, so a checkbox disabled while offline is not
        // re-enabled later by this class.
        if (AppUtils.getNetworkState(getContext()).equals("None")) {
            mPromoPushChk.setEnabled(false);
        }

        mChangeLanBtn.setOnClickListener(mChangeListener);
        mCurrencyBtn.setOnClickListener(mChangeListener);
        mCacheClearBtn.setOnClickListener(mClearListener);
        mHistoryClearBtn.setOnClickListener(mClearListener);
        // This runs after the listeners are attached, which is harmless because setChecked does
        // not fire click listeners.
        setExistingCheckBox();
        // A failure in setVersion, for example the package info lookup throwing, is caught so the
        // developer menu, language and currency are still set up.
        try {
            setVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PreferenceManager.getInstance(getContext()).isDeveloperMode()) {
            showHiddenMenu();
        }

        setCurrentLanguage();
        setCurrentCurrency();
    }

    /**
     * 언어타입(한국어,영어,일어,중국어간체,중국어 번체,인도네시아)
     */
    private void setCurrentLanguage() {
        // The device-derived code is written back to preferences before it is mapped to a display
        // name, so the stored language type follows the device each time the view is built.
        String language = QUtils.getLangCodeByDeviceSetting(getContext());
        PreferenceManager.getInstance(getContext()).setLanguageType(language);

        if (language.equals("ko")) {
            language = "한국어";
        } else if (language.equals("en")) {
            language = "English";
        } else if (language.equals("ja")) {
            language = "日本語";
        } else if (language.equals("zh-cn")) {
            language = "简体中文";
        } else if (language.equals("zh")) {
            language = "繁體中文";
        } else if (language.equals("id")) {
            language = "Bahasa Indonesia";
        } else {
            // Any code outside the six handled ones leaves the label blank; for example, "fr"
            // shows an empty string.
            language = "";
        }
        mLanguageText.setText(language);
    }

    /**
     * 기본 통화(net.sytador.shopping.hub 패키지에서만 노출)
     */
    private void setCurrentCurrency() {
        // The currency title and row are made visible only when the running package name matches
        // this literal; otherwise they keep whatever visibility the layout gives them.
        if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            findViewById(R.id.setting_title_curreny).setVisibility(View.VISIBLE);
            findViewById(R.id.curreny_layout).setVisibility(View.VISIBLE);

            // The code is read from the static sApplicationInfo, the same source the currency
            // dialog's dismiss handler compares against.
            String currentCurrency = CommApplication.sApplicationInfo.getCurrencyCode();
            mCurrencyText.setText(currentCurrency);
        }
    }

    /**
     * This is public so the host can reveal the developer row after construction as well as from
     * init.
     */
    public void showHiddenMenu() {
        final RelativeLayout hiddenDeveloper = (RelativeLayout) findViewById(R.id.hidden_developer_mode);
        hiddenDeveloper.setVisibility(View.VISIBLE);
        Button developerBtn = (Button) findViewById(R.id.setting_developer_mode);
        Button closeDeveloperBtn = (Button) findViewById(R.id.close_developer_mode);
        developerBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent developerIntent = new Intent(getContext(), DeveloperModeActivity.class);
                getContext().startActivity(developerIntent);
            }
        });

        closeDeveloperBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the stored flag, so a later construction will not show the row,
                // and mListener.reset lets the host reset its own count.
                PreferenceManager.getInstance(getContext()).setDeveloperMode(false);
                hiddenDeveloper.setVisibility(View.GONE);
                if (mListener != null) {
                    mListener.reset();
                }
            }
        });
    }

    OnClickListener mChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mChangeLanBtn) {
                showLanguageSelectDialog();
            } else if (v == mCurrencyBtn) {
                showCurrencyDialog();
            }
        }

        private void showLanguageSelectDialog() {
            // No dismiss handler is set for the language dialog, so this view does not refresh
            // mLanguageText after a change.
            SettingLanguageSelectView selectDialog = new SettingLanguageSelectView(getContext());
            selectDialog.show();
        }

        private void showCurrencyDialog() {
            SettingCurrencyDialog dialog = new SettingCurrencyDialog(getContext());
            dialog.show();
            // The dismiss listener is attached after show(), which still works because dismissal
            // can only happen later on the UI thread.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    String currentCurrency = CommApplication.sApplicationInfo.getCurrencyCode();
                    // Only a real change triggers a refresh; for example, if the label shows "USD"
                    // and the app now holds "JPY", the label becomes "JPY" and the main activity
                    // is reopened, while closing the dialog without a change does nothing.
                    if (!currentCurrency.equals(mCurrencyText.getText().toString())) {
                        mCurrencyText.setText(currentCurrency);
                        moveMainActivity();
                    }
                }
            });
        }
    };

    /**
     * 변경되면 즉시 적용되도록 메인 activity로 이동
     */
    private void moveMainActivity() {
        Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, if the main activity is already in the task, the
        // activities above it are finished and that existing instance receives the intent instead
        // of a new one being created.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(mainIntent);
    }

    OnClickListener mCheckedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mKeepLoginChk) {
                if (mKeepLoginChk.isChecked()) {
                    PreferenceLoginManager.getInstance(getContext()).setKeepLogin(true);
                } else {
                    PreferenceLoginManager.getInstance(getContext()).setKeepLogin(false);
                }
            } else if (v == mPromoPushChk && !AppUtils.getNetworkState(getContext()).equals("None")) {
                if (mPromoPushChk.isChecked()) {
                    // The checkbox has already toggled itself by the time onClick runs; a
                    // successful reply sets it again from mSetPushStr.
                    mSetPushStr = "YY";
                    requestSetPushRecvFlag(mSetPushStr);
                } else {
                    // Unchecking needs confirmation first, and cancelling the dialog is treated
                    // the same as declining by routing to buttonClick(false).
                    PromotionPushDialog pushDialog = new PromotionPushDialog(getContext());
                    pushDialog.setPromotionDialogClick(mPromotionClickListener);
                    pushDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface arg0) {
                            mPromotionClickListener.buttonClick(false);
                        }
                    });
                    pushDialog.show();
                }
            }
        }
    };

    PromotionPushDialog.PromotionDialogClick mPromotionClickListener = new PromotionPushDialog.PromotionDialogClick() {
        @Override
        public void buttonClick(boolean isOk) {
            // Confirming sends "NY"; declining puts the checkbox back to checked and restores
            // mSetPushStr to "YY" without sending any request.
            if (isOk) {
                mSetPushStr = "NY";
                requestSetPushRecvFlag(mSetPushStr);
            } else {
                mSetPushStr = "YY";
                mPromoPushChk.setChecked(true);
            }
        }
    };

    /**
     * cache,history 버튼 리스너
     */
    OnClickListener mClearListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCacheClearBtn) {
                // The cache button clears the application cache, while the history button clears
                // both the stored search keywords and the image search log.
                AppUtils.clearApplicationCache(getContext());
            } else if (v == mHistoryClearBtn) {
                PreferenceManager.getInstance(getContext()).clearSearchKeyword();
                ImageSearchLogManager.getInstance(getContext()).clearHistory();
            }
            // Both clear buttons show the same confirmation toast, built around a custom Button so
            // it can carry a background drawable, which makeText does not allow.
            Toast toastView = new Toast(getContext());
            Button clearedImage = new Button(getContext());
            clearedImage.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
            clearedImage.setText(getResources().getString(R.string.setting_cleared));
            clearedImage.setTextColor(Color.WHITE);
            clearedImage.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
            clearedImage.setTypeface(null, Typeface.BOLD);
            clearedImage.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            // The bottom padding reuses the text size dimension, converted to int pixels.
            clearedImage.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));
            toastView.setView(clearedImage);
            toastView.setDuration(Toast.LENGTH_SHORT);
            toastView.setGravity(Gravity.CENTER, 0, 0);
            toastView.show();
        }
    };

    /**
     * 체크박스 setting
     */
    private void setExistingCheckBox() {
        // The keep-login checkbox simply mirrors the stored flag.
        if (PreferenceLoginManager.getInstance(getContext()).isKeepLogin()) {
            mKeepLoginChk.setChecked(true);
        } else {
            mKeepLoginChk.setChecked(false);
        }

        // The cached result gives the checkbox a state at once, and the network reply that follows
        // can then overwrite it.
        setNotifyCheckBox(PreferenceManager.getInstance(getContext()).getPushSettingResult());
        requestPushRecvFlag(); // 다시 받아오기

    }

    /**
     * 현재 버전을 표시하고, 저장된 최신 버전보다 낮으면 업데이트 안내와 스토어 이동을 설정한다.
     */
    private void setVersion() throws Exception {
        PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

        // If versionName is null or empty, the label reads just "v ".
        String strClientAppVersion = "";
        if (!TextUtils.isEmpty(info.versionName))
            strClientAppVersion = info.versionName;

        String strLastAppVersion = PreferenceManager.getInstance(getContext()).getLatestVersion();

        mCurrentVerText.setText("v " + strClientAppVersion);

        // A positive comparison of the stored latest version against the installed one selects the
        // update branch: the row opens the store page, a drawable appears on the right, the margin
        // is 10dp and the update string is added; otherwise the margin is 30dp and the
        // latest-version string is added.
        if (AppUtils.compareVersions(strLastAppVersion, strClientAppVersion) > 0) {
            mLatestRelative.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getContext(), getContext().getPackageName());
                }
            });

            mCurrentVerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_app_setting_latest_version,
                                                                    0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            lp.setMargins(0, 0, AppUtils.dipToPx(getContext(), 10), 0);
            mCurrentVerText.setLayoutParams(lp);
            mCurrentVerText.setTextColor(Color.parseColor("#fe3f47"));
            // Html String format 변환
            mCurrentVerText.append(Html.fromHtml(String.format("<br/> <small>%s</small>", getContext()
                    .getString(R.string.setting_version_update))));
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            lp.setMargins(0, 0, AppUtils.dipToPx(getContext(), 30), 0);
            mCurrentVerText.setLayoutParams(lp);
            mCurrentVerText.setTextColor(Color.parseColor("#646468"));
            // Html.fromHtml turns the break tag into a new line and the small tag into smaller
            // text, and append keeps the "v x.y" line above it.
            mCurrentVerText.append(Html.fromHtml(String.format("<br/> <small>%s</small>", getContext()
                    .getString(R.string.setting_lat_version))));
        }
    }

    /**
     * 기존에 받아온 push관련 정보 셋팅.
     */
    private void setNotifyCheckBox(String pushResult) {
        // A null or empty result leaves the checkbox unchanged, and only the first character
        // matters: "YY" checks it, while "NY" unchecks it.
        if (!TextUtils.isEmpty(pushResult)) {
            if (String.valueOf(pushResult.charAt(0)).equals("Y")) {
                mPromoPushChk.setChecked(true);
            } else {
                mPromoPushChk.setChecked(false);
            }
        }
    }

    /**
     * PUSH 수신동의여부를 확인한다.
     */
    private void requestPushRecvFlag() {
        // The login key is sent as auth_key in the JSON body, and is sent as it is even when no
        // user is logged in.
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        QstyleOpenAPIManager openApiManager = new QstyleOpenAPIManager();
        String url = openApiManager.getOpenAPIFullUrl("GetPushRecvFlag");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("auth_key", authKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onPm is empty, so that callback has no effect here, and no error listener is passed.
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(url, jObject,
                new QooResponseListener(getContext()) {
                    @Override
                    public void onResult(JSONObject json) {
                        PushSettingData.GetPushRecvData data = new Gson().fromJson(json.toString(),
                                PushSettingData.GetPushRecvData.class);
                        // The fetched value only updates the checkbox; unlike the set path, it is
                        // not written back to preferences.
                        setNotifyCheckBox(data.getPushResult);
                    }

                    @Override
                    public void onPm() {
                    }
                }, null);
        // The tag lets onDestroyView cancel this request in flight.
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    /**
     * This holds the last requested flag and is shared by the click handlers and the set reply,
     * which reads it when the reply arrives; if the user toggles again before then, the newer
     * value is the one applied.
     */
    private String mSetPushStr;

    /**
     * PUSH 수신동의를 설정합니다.<br>
     * 예) 프로모션 수신동의:YY 수신거부:NY
     */
    private void requestSetPushRecvFlag(String recvFlag) {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();

        QstyleOpenAPIManager openApiManager = new QstyleOpenAPIManager();
        String url = openApiManager.getOpenAPIFullUrl("SetPushRecvFlag");

        JSONObject jObject = new JSONObject();
        try {
            jObject.put("auth_key", authKey);
            jObject.put("recv_flag", recvFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommJsonObjectRequest request = QstyleVolleyManager.createJsonRequest(url, jObject,
                new QooResponseListener(getContext()) {
                    @Override
                    public void onResult(JSONObject json) {
                        PushSettingData.SetPushRecvData data = new Gson().fromJson(json.toString(),
                                PushSettingData.SetPushRecvData.class);
                        // Any non-zero result code leaves both the checkbox and the cached setting
                        // as they were.
                        if (data.setPushResult.resultCode == 0) {
                            if (String.valueOf(mSetPushStr.charAt(0)).equals("Y")) {
                                mPromoPushChk.setChecked(true);
                            } else {
                                mPromoPushChk.setChecked(false);
                            }

                            // The flag is saved here so that the next construction shows it
                            // through setNotifyCheckBox before the network refresh.
                            PreferenceManager.getInstance(CommSettingView.this.getContext())
                                    .setPushSettingResult(mSetPushStr);
                        }
                    }

                    @Override
                    public void onPm() {
                    }
                }, null);
        request.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(request);
    }

    public void onDestroyView() {
        // This cancels every queued request tagged with this view, so no reply callback touches
        // these views after the host tears them down; the host must call it, since nothing here
        // calls it automatically.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
    }

    int cacheClearTextClickCount = 0;

    public void onCacheClearTextClick(View sender) {
        cacheClearTextClickCount++;
        // The email is sent on the eleventh click, because the count must exceed 10, and the count
        // then returns to 0, so the next email needs another eleven clicks; the count never resets
        // on its own otherwise.
        if (cacheClearTextClickCount > 10) {
            String contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();
            // The recipient arguments are null, so the chosen mail app supplies them.
            QUtils.sendEmail(getContext(), null, null, "현재 컨텐츠 버전의 정보", contentsVersionInfo);
            cacheClearTextClickCount = 0;
        }
    }

    public void setSelectionFromTop() {
        if (mScrollView != null) {
            // Posting defers the scroll until after pending layout passes, so the jump to the top
            // applies to the measured content.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }

    /**
     * This may stay null, so the close-developer handler checks it before calling reset.
     */
    private closeCountListener mListener;

    public void setCloseListener(closeCountListener listener) {
        mListener = listener;
    }

    // Count초기화 인터페이스
    public interface closeCountListener {
        public void reset();
    }
}
