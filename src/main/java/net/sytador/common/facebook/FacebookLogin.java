/*
 * Wraps the Facebook SDK login. The constructor creates a CallbackManager and registers a callback
 * on the shared LoginManager, and login() starts a read-permission login for public_profile and
 * email. The SDK delivers its result through the Activity's onActivityResult, which must be
 * forwarded to this object's onActivityResult. On success, an asynchronous Graph "me" request
 * fetches the user fields and passes them to the listener. Cancel and error are only logged, so
 * the listener hears nothing in those cases.
 */
package net.sytador.common.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

/**
 * 페이스북 로그인 (Facebook SDK LoginManager). 로그인 후 Graph API 로 사용자 정보를 받아 리스너로 전달한다.
 * 호출한 Activity 는 onActivityResult 를 이 객체로 넘겨야 한다.
 */
public class FacebookLogin {

    private static final String TAG = "FacebookLogin";

    private Activity mActivity;
    private LoginCompleteListener mListener;
    private CallbackManager mCallbackManager;

    public FacebookLogin(Activity activity, LoginCompleteListener listener) {
        mActivity = activity;
        mListener = listener;
        // Each instance has its own CallbackManager, which must receive the Activity results for
        // the callback below to fire.
        mCallbackManager = CallbackManager.Factory.create();

        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Success does not reach the listener directly; it waits for the Graph request.
                requestUserInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "login canceled");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e(TAG, "login error", e);
            }
        });
    }

    public void login() {
        // Only these two read permissions are requested; the fields below depend on what the user
        // granted.
        LoginManager.getInstance().logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));
    }

    public void logout() {
        // Clears the SDK login state; the listener is not told.
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, none of the registered callbacks is ever called.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 사용자 정보(id, email, name, gender, 비즈니스 앱 id 목록)를 요청한다.
     */
    private void requestUserInfo(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject user, GraphResponse response) {
                // A null user means the request failed; the error is logged and the listener is
                // not called.
                if (user == null) {
                    Log.e(TAG, "user info error : " + response.getError());
                    return;
                }

                // ids_for_business : 같은 비즈니스의 앱별 사용자 id 목록 → "id,id,..."
                StringBuilder bsUids = new StringBuilder();
                JSONObject idsForBusiness = user.optJSONObject("ids_for_business");
                if (idsForBusiness != null) {
                    JSONArray ids = idsForBusiness.optJSONArray("data");
                    // A missing "data" array ends the loop at once, leaving bsUids empty.
                    for (int i = 0; ids != null && i < ids.length(); i++) {
                        if (bsUids.length() > 0) {
                            bsUids.append(",");
                        }
                        // Commas go only between entries, so [{"id":"11"},{"id":"22"}] becomes
                        // "11,22".
                        bsUids.append(ids.optJSONObject(i).optString("id"));
                    }
                }

                if (mListener != null) {
                    // optString returns "" for absent fields, so if email was not granted, the
                    // listener gets "" for it.
                    mListener.onLoginComplete(user.optString("id"), user.optString("email"), user.optString("name"),
                            user.optString("gender"), bsUids.toString());
                }
            }
        });

        Bundle parameters = new Bundle();
        // The request asks only for these five fields.
        parameters.putString("fields", "id,email,name,gender,ids_for_business");
        request.setParameters(parameters);
        request.executeAsync();
    }

    public interface LoginCompleteListener {
        /**
         * bsUids is a comma-separated id list, or "" when there are none.
         */
        void onLoginComplete(String userId, String userEmail, String userName, String userGender, String bsUids);
    }
}
