/*
 * Runs the consent screen shown when another installed app asks to sign in with the account stored
 * on this device. onCreate reads the caller's package and key from the launching Intent and hashes
 * the caller's installed signing certificate. It then asks the open API server for that app's
 * registered info and parses the reply into ThirdPartyAppInfo for setInfomation. setInfomation
 * shows an error alert unless the local fingerprint matches a signature the server returned;
 * otherwise it fills in the app and user details and arms the agree button. Pressing agree
 * broadcasts the user fields chosen by the server's privacy level to the caller's package and
 * closes the screen.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.HeaderNavigationView;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;

/**
 * 로그인 결과를 다른 App에 보내준다.
 */
public class SdkLoginAgreeActivity extends Activity {

    private CommLoadingView mLoadingView;
    private Button mAgreeBtn;
    private ImageView mAppIcon;
    private TextView mAppTitle;
    private TextView mAppText;
    private TextView mUserIdText;
    private TextView mDescription;

    /**
     * Overlay that covers the content while loading; only a successful signature match in
     * setInfomation hides it again.
     */
    private View mEmptyView;

    /**
     * Colon-separated SHA1 fingerprint of the caller's certificate, set in onCreate; it becomes
     * null when the package lookup fails.
     */
    private String mAppSignature = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopping_activity_agree);

        Intent loginIntent = getIntent();

        final String appPkg = loginIntent.getStringExtra("appPkg");
        final String appKey = loginIntent.getStringExtra("appKey");
        final String appCode = loginIntent.getStringExtra("appCode");
        final String sdkVersion = loginIntent.getStringExtra("sdkVersion");
        final String appSignature = loginIntent.getStringExtra("appSignature");
        String callbackUri = loginIntent.getStringExtra("callbackUri");

        mAgreeBtn = (Button) findViewById(R.id.agree_button);
        // Stays hidden until setInfomation has matched the caller's signature, so consent cannot
        // be given before the check passes.
        mAgreeBtn.setVisibility(View.GONE);
        mDescription = (TextView) findViewById(R.id.description_text);
        mAppIcon = (ImageView) findViewById(R.id.app_icon);
        mAppTitle = (TextView) findViewById(R.id.app_title);
        mAppText = (TextView) findViewById(R.id.app_text);
        mUserIdText = (TextView) findViewById(R.id.user_id_text);

        mLoadingView = (CommLoadingView) findViewById(R.id.loading_layout);
        mLoadingView.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        mLoadingView.setVisibility(View.GONE);
        mEmptyView = findViewById(R.id.loading_background);
        mEmptyView.setVisibility(View.GONE);

        // Computed before the request is sent so the fingerprint is ready when the response
        // reaches setInfomation.
        mAppSignature = getInstalledAppSignature(appPkg);

        initHeaderView();

        // Shown while the request is in flight; setInfomation hides the loading view as its first
        // step.
        mLoadingView.setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.VISIBLE);

        //appInfo 가져오기 (서버 통신)
        request3rdPartyInfo(appKey, appCode, appPkg, sdkVersion, appSignature, new QooResponseListener(this) {
            @Override
            public void onResult(JSONObject response) {
                // An empty body returns without calling setInfomation, so no alert appears and the
                // agree button stays hidden.
                if (TextUtils.isEmpty(response.toString())) {
                    return;
                }
                ThirdPartyAppInfo result = null;
                // The server wraps its payload under "d"; if that key is missing, result stays
                // null and setInfomation treats it as a failed check.
                try {
                    JSONObject resultObj = response.getJSONObject("d");
                    Gson gson = new Gson();
                    result = gson.fromJson(resultObj.toString(), ThirdPartyAppInfo.class);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setInfomation(result, appPkg);
            }

            @Override
            public void onPm() {
                if(mLoadingView != null) {
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Q.COM 사용자 정보 추출
     *
     * @param privateLevel Q.COM 에서 사용자 정보 추출 레벨 결정
     */
    private String getPrivateLoginInfo(String privateLevel, String oauthKey, String oauthUid) {
        String json = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson();


        // Stays null when no login JSON is stored, so the broadcast would then carry a null
        // loginInfo extra.
        String value = null;
        if (!TextUtils.isEmpty(json)) {
            LoginInfoData basicInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

            CommJsonObject jsonObject = new CommJsonObject();

            // An empty level or "all" expands to every group; for example, null becomes
            // "basic|email|option", which adds profile, email and grade fields.
            if (TextUtils.isEmpty(privateLevel) || privateLevel.equals("all")) {
                privateLevel = "basic|email|option";
            }

            // Groups are matched by substring, so a level of "basic|option" adds the basic and
            // option fields but no email.
            if (privateLevel.contains("basic")) {
                jsonObject.insert("gender", basicInfo.getGender());
                jsonObject.insert("cust_nm", basicInfo.getUserName());
                jsonObject.insert("member_kind", basicInfo.getMemberKind());
                jsonObject.insert("cust_img_path", basicInfo.getProfileImgPath());
            }
            if (privateLevel.contains("email")) {
                jsonObject.insert("email", basicInfo.getUserEmail());
            }
            if (privateLevel.contains("option")) {
                jsonObject.insert("buyer_gr", basicInfo.getUserGrade());
                jsonObject.insert("prime_club_yn", basicInfo.getIsPrimeClub());
                jsonObject.insert("is_adult", String.valueOf(basicInfo.isAdult()));
            }
            // The oauth pair is added whatever the level, with null turned into an empty string.
            jsonObject.insert("oauth_key", (oauthKey == null ? "" : oauthKey));
            jsonObject.insert("oauth_uid", (oauthUid == null ? "" : oauthUid));

            value = jsonObject.toString();
        }

        return value;
    }

	private void initHeaderView() {
		HeaderNavigationView headerView = (HeaderNavigationView)findViewById(R.id.header_layout);

        headerView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.Login);
        headerView.getTitleTextView().setText(R.string.sdk_header);

        //닫기버튼
        headerView.getRLoginButton().setText(getApplicationContext().getString(R.string.close_text));
        // Closing only finishes the activity, so the caller receives no broadcast.
        headerView.getRLoginButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SdkLoginAgreeActivity.this.finish();
            }
        });
	}

    private void setInfomation(ThirdPartyAppInfo info, final String appPkg) {
        //appInfo 바인딩
        mLoadingView.setVisibility(View.GONE);
        // The check passes when the fingerprint equals either the release or the debug signature
        // from the server; a null fingerprint or a null info both lead to the alert.
        if (TextUtils.isEmpty(mAppSignature) || info == null || !(mAppSignature.equals(info.appSiguniture) || mAppSignature.equals(info.appDebugSignature))) {
            showErrorAlert();
            return;
        }

        mAppTitle.setText(info.appName);
        mAppText.setText(info.appDescription);
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Falls back to the email when the stored user name is empty.
        String userText = loginInfoData.getUserName();
        if (TextUtils.isEmpty(userText)) {
            userText = loginInfoData.getUserEmail();
        }
        mUserIdText.setText(userText);

        CommApplication.getUniversalImageLoader().displayImage(info.appIcon, mAppIcon);

        mAgreeBtn.setVisibility(View.VISIBLE);

        mEmptyView.setVisibility(View.GONE);

        // Built once at bind time, so the broadcast carries the login data as it was when the
        // screen was filled in, not when the button is clicked.
        final String privateLoginInfo = getPrivateLoginInfo(info.privateLevel, info.oauthKey, info.oauthUid);

        mAgreeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.qoo10.sdk.action.DELIVERY_LOGIN_RESULT");
                intent.putExtra("loginInfo", privateLoginInfo);
                intent.putExtra("targetPkg", appPkg);
                // setPackage limits delivery to the caller's package; targetPkg repeats the same
                // name inside the extras.
                intent.setPackage(appPkg);
                sendBroadcast(intent);
                SdkLoginAgreeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause means that leaving this screen works as declining, and no login
        // result is sent.
        finish();
    }

    /**
     * Only the third-party key and the stored login key go into the request body; the server's
     * reply supplies the signatures and privacy level used afterwards.
     */
    private void request3rdPartyInfo(final String appKey, String appCode, String appPkg, String sdkVersion, 
    								String appSignature, Response.Listener<JSONObject> listener) {
        QstyleOpenAPIManager qstyleOpenAPIManager = new QstyleOpenAPIManager();
        String requestURL = qstyleOpenAPIManager.getOpenAPIFullUrl("Get3rdPartyAppInfo2");
        
        CommJsonObject jsonObject = new CommJsonObject();
        jsonObject.insert("third_party_key", appKey);
        jsonObject.insert("cust_key_value", PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue());

        
        CommJsonObjectRequest jsonRequest = QstyleVolleyManager.createJsonRequest(requestURL, jsonObject, listener, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SdkLoginAgreeActivity.this);
            }
        });
        // The activity is the tag, so Volley can cancel requests that belong to this screen by
        // tag.
        jsonRequest.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(jsonRequest);
    }

    /**
     * 설치된 앱의 서명 인증서 SHA1 (AA:BB:.. 형식), 없으면 null
     */
    private String getInstalledAppSignature(String appPkg) {
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(appPkg, PackageManager.GET_SIGNATURES).signatures;
            // Only the first signer certificate in the array is hashed.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder fingerprint = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two uppercase hex digits joined by colons; for example,
                // bytes 0x0A and 0xFF give "0A:FF", and SHA1's 20 bytes give 59 characters.
                fingerprint.append(fingerprint.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return fingerprint.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void showErrorAlert() {
        // The OK button both dismisses the dialog and finishes the activity, so a failed check
        // always ends the flow.
        new AlertDialog.Builder(this).setMessage(R.string.sdk_error_alert).setPositiveButton(R.string.ok_text,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        SdkLoginAgreeActivity.this.finish();
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Canceled results and results without data are ignored.
        if (intent == null || resultCode != RESULT_OK) {
            return;
        }

        String keyword = "";
        Intent i;
        switch (requestCode){
            // A result for request code 99 carries a search keyword that is forwarded to
            // SearchTotalActivity; other request codes fall through with no action.
            case 99:
                keyword = intent.getExtras().getString("keyword");
                i = new Intent(SdkLoginAgreeActivity.this, SearchTotalActivity.class);
                i.putExtra("keyword", keyword);
                startActivity(i);
                break;
        }
    }

    /**
     * Gson target for the "d" object, with SerializedName mapping the snake_case keys;
     * setInfomation and getPrivateLoginInfo read only the name, description, icon, both
     * signatures, privacy level and oauth fields.
     */
    private class ThirdPartyAppInfo {
        
        @SerializedName("thirdparty_no") private String thirdPartyNo;
        @SerializedName("thirdparty_cust_no") private String thirdPartyCustNo;
        @SerializedName("thirdparty_affiliate") private String thirdPartyAffiliate;
        @SerializedName("thirdparty_login_id") private String thirdPartyLoginId;
        @SerializedName("thirdparty_cust_nm") private String thirdPartyCustNm;
        @SerializedName("app_name") private String appName;
        @SerializedName("app_description") private String appDescription;
        @SerializedName("app_icon") private String appIcon;
        @SerializedName("app_id") private String appId;
        @SerializedName("app_platform") private String appPlatform;
        @SerializedName("version") private String version;
        @SerializedName("app_siguniture") private String appSiguniture;
        @SerializedName("app_debug_signature") private String appDebugSignature;
        @SerializedName("private_level") private String privateLevel;
        @SerializedName("oauth_key") private String oauthKey;
        @SerializedName("oauth_uid") private String oauthUid;
    }
}
