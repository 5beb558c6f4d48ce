/*
 * Base activity for in-app web screens, sitting between a loaded page and the device. It keeps the
 * application's activity stack in step with the lifecycle, syncs cookies, pauses and resumes
 * WebView timers, and builds the headers sent with each page load. Pages call the interface
 * overrides to save or clear the login key, open an external browser or the store, share links,
 * and upload review images. A picked or captured image is rotated, resized and saved again to a
 * temp file, then posted to an upload server, and the parsed reply is handed to a page callback.
 * The upload parameters, the static capture URI and mLoadUrl are shared state that must be set
 * before the steps that read them.
 */
package net.sytador.common.newweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommDetailImageActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;
import net.sytador.common.utils.network.api.GetMyItemCount3;
import net.sytador.common.views.CommLoadingDailog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseActivity;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses must implement refreshRootUrl, which the failed key-value login path calls after
 * cookies and the stored key have been cleared.
 */
public abstract class CommWebBaseActivity extends QooWebBaseActivity {

    /**
     * Set once in onCreate from CommApplication.getParentActivity. The parent-delegating methods
     * cast it to this class, so they need it to be non-null and of this type.
     */
    private Activity parentActivity;
    /**
     * Request code for a popup web screen. When it returns OK, the string extra stored under
     * INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT is run as script in this activity's page.
     */
    public static final int INTENT_START_POPUP_WEBVIEW = 1;
    public static final String INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT = "openerScript";

    protected String mLoadUrl;
    protected String mCurrentUrl;                   // 현재 webview의 url
    /**
     * When true, onPause may schedule a pause of the WebView timers. Either keepWebViewTimer
     * overload sets it.
     */
    protected boolean keepWebviewTimer = false;
    /**
     * Message id on the static timer handler: startRunningWebviewTimer removes pending messages
     * with this id, and stopRunningWebviewTimer posts one.
     */
    private static final int WEBVIEW_TIMER_PAUSE = 99999;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Removing before re-adding keeps this activity in the application stack only once, at its
        // new position, when an existing instance receives a new intent.
        CommApplication.removeStack(this);
        CommApplication.addStack(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        CookieSyncManager.getInstance().stopSync();
        stopRunningWebviewTimer();
        // The dialog is created in onCreate, and this call has no null check, so it relies on
        // onCreate having run.
        mLoadingDialog.dismiss();
    }

    @Override
    public void onResume() {
        //background 일때 정보가 유요해지기때문에 background인 경우 새로 갱신한다.
        if (AppInformationManager.isBackgroundState) {
            // App info is refreshed only after onWindowFocusChanged has flagged that the app went
            // to the background. The flag is not cleared here.
            AppInformationManager.getInstance(this).requestAppInfoData(false);
        }

        // Removes any pause still pending from a recent onPause. A pause followed by a resume
        // within five seconds therefore leaves the timers running.
        startRunningWebviewTimer();
        CookieSyncManager.getInstance().startSync();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels every queued Volley request tagged with this activity, such as the key-value
        // login request, so its listener does not run after destruction.
        QstyleVolleyManager.getVolleyRequestQueue().cancelAll(this);
        final int stackIndex = CommApplication.getCurrentActivityStackIndex();
        try {
            // Removes by the current stack index rather than by reference. Any exception is
            // printed, and destruction continues.
            CommApplication.removeStack(stackIndex);  //현재 Activity destory될때 stack에서 제거해준다.
        } catch (Exception e) {
            e.printStackTrace();
        }
        mLoadingDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Created in onCreate. It is shown while an image upload runs and dismissed on upload
     * completion, on pause, on destroy, and by the login listener's onPm.
     */
    private CommLoadingDailog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the upload state written by onSaveInstanceState. A camera or album result that
        // arrives after the activity is recreated can then still be processed and uploaded with
        // the right callback.
        if (savedInstanceState != null) {
            mImageCaptureUri = savedInstanceState.getParcelable("mImageCaptureUri");
            mStrReviewImageUploadParams = savedInstanceState.getString("mStrReviewImageUploadParams");
            mStrReviewImageUploadCallback = savedInstanceState.getString("mStrReviewImageUploadCallback");
            mStrReviewImageUploadID = savedInstanceState.getString("mStrReviewImageUploadID");
        }

        // Must stay paired with the removal in onDestroy, or the stack keeps stale entries.
        CommApplication.addStack(this);  //현재 Activity의 index와 view를 stack에 삽입
        mLoadingDialog = new CommLoadingDailog(this);

        parentActivity = CommApplication.getParentActivity();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys must match the ones read back in onCreate.
        outState.putParcelable("mImageCaptureUri", mImageCaptureUri);
        outState.putString("mStrReviewImageUploadParams", mStrReviewImageUploadParams);
        outState.putString("mStrReviewImageUploadCallback", mStrReviewImageUploadCallback);
        outState.putString("mStrReviewImageUploadID", mStrReviewImageUploadID);
    }


    protected Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * Builds the load info for a page from the application's affiliate, currency and the device
     * language. It adds custom headers for location, network state and last login gender, plus a
     * Referrer taken from RefererDataManager.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData webData = new QooWebLoadInfoData();
        webData.setJaehuId(CommApplication.sApplicationInfo.getAffiliateCd());
        webData.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
        webData.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerMap = new HashMap<>();

        // The location header is left out for one specific package name.
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerMap.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        headerMap.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerMap.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        // Referrer is only sent when mLoadUrl is already set and is not a login page. Subclasses
        // must therefore assign mLoadUrl before calling this for the header to appear.
        if(!TextUtils.isEmpty(mLoadUrl)) {
            boolean isLoginPage = new UriChecker(mLoadUrl).isLoginWebView();
            if(!isLoginPage) {
                String referer = RefererDataManager.getInstance(getApplicationContext()).getRefererData();
                headerMap.put("Referrer", referer);
            }
        }
        webData.setHeaderInfo(headerMap);
        return webData;
    }


    /**
     * This overload only stores the key. The other two also refresh the item count through
     * requestAPIForMyQpostCount.
     */
    protected void setLoginKeyValue(String keyValue) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);
    }

    protected void setLoginKeyValue(String keyValue, boolean isKeep) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isKeep);
        requestAPIForMyQpostCount();
    }

    protected void setLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson) {
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue, isKeep);
        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfoJson, true);
        requestAPIForMyQpostCount();
    }


    /* 이미지 첨부 전용 시작 */
    private static Uri mImageCaptureUri;
    /**
     * Query string for the upload URL. While it is null, requestMobileAPIForImageUpload does
     * nothing, so only the uploadReviewImage overloads with parameters lead to an upload.
     */
    private String mStrReviewImageUploadParams;
    private String mStrReviewImageUploadCallback;
    private String mStrReviewImageUploadID;

    public void setStrReviewImageUploadParams(String strReviewImageUploadParams) {
        this.mStrReviewImageUploadParams = strReviewImageUploadParams;
    }

    public void setStrReviewImageUploadCallback(String strReviewImageUploadCallback) {
        this.mStrReviewImageUploadCallback = strReviewImageUploadCallback;
    }

    public void setStrReviewImageUploadID(String strReviewImageUploadID) {
        this.mStrReviewImageUploadID = strReviewImageUploadID;
    }

    protected boolean existsParent() {
        return parentActivity != null;
    }

    /**
     * Needs existsParent() to be true and the parent to be a CommWebBaseActivity. Otherwise the
     * cast or the call throws.
     */
    protected void executeJavascriptFunctionParent(String url) {
        ((CommWebBaseActivity)parentActivity).executeJavascriptFunction(url);
    }
    
    protected void addCartCount(int addCount) {
        PreferenceManager.getInstance(getApplicationContext()).addCartCount(addCount);
    }

    protected void resetCartCount(int count) {
        PreferenceManager.getInstance(getApplicationContext()).setCurrentCartCount(count);
    }

    /**
     * Fires a GetMyItemCount3 request whose completion hook is empty. It is called after a login
     * key is saved with a keep flag.
     */
    protected void requestAPIForMyQpostCount() {
        new GetMyItemCount3(this){
            @Override
            public void complete() {
            }
        }.request();
    }

    /**
     * Written by requestMobileAPIForKeyValueLogin and read after the response arrives, so a second
     * request made before the first answers replaces the target.
     */
    private String targetUrlForGoMobileWebBrowserAppWithLogin;

    /**
     * Sends the stored login key to the LoginByKeyValue API. On success the target page is opened
     * externally with login carried over; on failure session cookies and the key are cleared and
     * the root page reloads.
     */
    protected void requestMobileAPIForKeyValueLogin(String loadUrl) {
        targetUrlForGoMobileWebBrowserAppWithLogin = loadUrl;

        String apiFullUrl = new QstyleOpenAPIManager().getOpenAPIFullUrl("LoginByKeyValue");
        String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("key_value", keyValue);

        CommJsonObjectRequest jsonRequest = QstyleVolleyManager.createJsonRequest(apiFullUrl, jObject, new QooResponseListener(getApplicationContext()) {
            @Override
            public void onResult(JSONObject response) {
                // If "SUCC_YN" is missing, the exception skips the KEY_VALUE read, so keyValue
                // stays empty and the failure branch runs. If only KEY_VALUE is missing, the same
                // branch runs.
                String keyValue = empty, resultCode = "";
                try {
                    resultCode = response.getJSONObject("d").getString("SUCC_YN");
                    keyValue = response.getJSONObject("d").getString("KEY_VALUE");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //keyvalue는 무조건 저장한다.
                PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue(keyValue);
                // Success means the code is anything except "N" (case-insensitive) and a key came
                // back. For example, "Y" with key "abc" succeeds, while "n" or an empty key fails.
                if (resultCode != null && (resultCode.equalsIgnoreCase("N") == false) && !keyValue.equals(empty)) {
                    goMobileWebBrowserAppWithLogin();
                } else {
                    //실패 케이스 쿠키 지워버리기
                    removeCookieAll();

                    // Declared abstract, so each subclass decides what reloading the root means.
                    refreshRootUrl();
                }
            }

            @Override
            public void onPm() {
                if(mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
            }

        }, null);
        // The tag lets onDestroy cancel this request through cancelAll(this).
        jsonRequest.setTag(this);
        QstyleVolleyManager.getVolleyRequestQueue().add(jsonRequest);
    }

    /**
     * When the target host is not the site cookie domain, the URL is opened as it is. Otherwise it
     * goes through the pass page so the external browser receives the key. On the cookie domain
     * with no stored key, nothing is opened.
     */
    private void goMobileWebBrowserAppWithLogin() {
        //SiteCookieDomain과 리다이렉션시 도메인이 같은 경우면 모바일웹 페이지 호출 시 key_value값을 전달함
        boolean isTargetHost = new UriChecker(targetUrlForGoMobileWebBrowserAppWithLogin).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
        if (!isTargetHost) {
            goMobileWebBrowserApp(targetUrlForGoMobileWebBrowserAppWithLogin);
        } else {
            // Turns the app's open-scheme prefix into "/", so the rest becomes a site path passed
            // as next_url.
            targetUrlForGoMobileWebBrowserAppWithLogin = targetUrlForGoMobileWebBrowserAppWithLogin.replace("sytador://open/", "/");
            String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
            String nextURL = targetUrlForGoMobileWebBrowserAppWithLogin;
            if (!keyValue.equals(empty)) {
                AppResourceInfoData appInfo = CommApplication.sApplicationInfo;
                String testUrl = PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl();

                Uri.Builder builder = new Uri.Builder();
                // Normally starts from the SSL site URI. When a test URL is stored, it uses plain
                // http with the web-site host instead.
                if (TextUtils.isEmpty(testUrl)) {
                    builder = Uri.parse(appInfo.getSiteSSLUri()).buildUpon();
                } else {
                    builder.scheme("http");
                    builder.authority(new UriHelper(appInfo.getWebSiteUrl()).getHost());
                }
                // path replaces any path in the base URI. The builder encodes both query values,
                // so next_url may itself hold a full URL with its own query.
                builder.path("/gmkt.inc/Mobile/MobilePass.aspx");
                builder.appendQueryParameter("key_value", keyValue);
                builder.appendQueryParameter("next_url", nextURL);
                Uri uri = builder.build();

                goMobileWebBrowserApp(uri.toString());
            }
        }
    }

    protected void goMobileWebBrowserApp(String url) {
        AppUtils.sendIntentActionView(getApplicationContext(), url);
    }

    /**
     * CookieSyncManager.createInstance must run before CookieManager is used on older platforms.
     * Only session cookies are removed, then the stored key is cleared with the keep flag off.
     */
    private void removeCookieAll() {
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager cm = CookieManager.getInstance();
        cm.removeSessionCookie();

        try {
            // Blocks the calling thread for 500 ms before the key is cleared. An interruption is
            // only printed.
            Thread.sleep(500);
        } catch (Exception e) {
            e.printStackTrace();
        }

        PreferenceLoginManager.getInstance(getApplicationContext()).setLoginKeyValue("", false);
    }

    /**
     * Points the capture URI at the review temp file and deletes any leftover copy so an old image
     * is not uploaded. It then shows a list dialog whose choice starts the camera or the album.
     */
    protected void showSelectImageDialog() {
        // define the file-name to save photo taken by Camera activity
        String url = ImageUtils.IMAGE_NAME_ORIGIN;
        // create a file to save the image
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), url));

        // Note : 이전에 남아있던 임시파일이 있으면 삭제한다.
        ImageUtils.deleteTempImageFile(mImageCaptureUri);

        // The order of this resource array must match the switch below: index 0 is the camera and
        // index 1 is the album. Any other index does nothing.
        ArrayList<String> selectItemsList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.items_upload_image)));

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.shopping_upload_image_select_list_row, R.id.select_item_textview, selectItemsList);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.upload_image_title)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which) {
                            case 0: {
                                doTakePhotoAction();
                                break;
                            }
                            case 1: {
                                doTakeAlbumAction();
                                break;
                            }
                        }
                    }
                });
        builder.create().show();
    }

    //이미지 사진 촬영하기
    private void doTakePhotoAction() {
        // The camera writes its full-size image into the temp file through EXTRA_OUTPUT.
        // onActivityResult then reads that file when the returned intent has no data URI.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), ImageUtils.IMAGE_NAME_ORIGIN));
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Tells the camera to store the image file after taking photo
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(cameraIntent, ImageUtils.PICK_FROM_CAMERA);
    }

    //이미지 앨범에서 가져오기
    private void doTakeAlbumAction() {
        // The picked image comes back as a content URI in the result intent's data.
        Intent albumIntent = new Intent(Intent.ACTION_PICK);
        albumIntent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(albumIntent, ImageUtils.PICK_FROM_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && resultCode == RESULT_OK) {
            if (requestCode == INTENT_START_POPUP_WEBVIEW) {
                if (data != null) {
                    String openerSrcript = data.getStringExtra(INTENT_MESSAGE_OPENER_FUNCTION_SCRIPT);
                    if (!TextUtils.isEmpty(openerSrcript)) {
                        executeJavascriptFunction(openerSrcript);
                    }
                }
            } else {
                switch (requestCode) {
                    case ImageUtils.PICK_FROM_CAMERA:
                    case ImageUtils.PICK_FROM_ALBUM: {
                        // define the file-name to save photo taken by Camera activity
                        // create a file to save the image
                        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), ImageUtils.IMAGE_NAME_ORIGIN));

                        File bitmapFile = new File(mImageCaptureUri.getPath());
                        try {
                            // An album result supplies a data URI, which becomes the source. A
                            // camera result usually has none, so the temp file itself is read.
                            Uri bitmapUri = mImageCaptureUri;
                            if (data != null && data.getData() != null) {
                                bitmapUri = data.getData();
                            }

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decoding at a reduced sample size limits memory for large photos.
                            // For example, a size of 4 decodes a quarter of the width and height.
                            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, bitmapUri);
                            options.inJustDecodeBounds = false;

                            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(bitmapUri),
                                    null, options);
                            // A stream that cannot be decoded closes the whole activity, not just
                            // the upload.
                            if (bitmap == null) {
                                finish();
                                return;
                            }
                            //이미지가 회전된 경우 다시 원상태로 retate
                            String path = ImageUtils.getRealPathFromURI(getApplicationContext(), bitmapUri);
                            // getRealPathFromURI may give nothing for some content URIs, and the
                            // URI's own path is then used for EXIF.
                            if (TextUtils.isEmpty(path)) {
                                path = bitmapUri.getPath();
                            }

                            // If EXIF cannot be read, the angle stays 0 and the image is not
                            // rotated.
                            int exifDegree = 0;
                            try {
                                ExifInterface exif = new ExifInterface(path);
                                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                                exifDegree = ImageUtils.exifOrientationToDegrees(exifOrientation);
                            } catch (Exception exifEx) {
                                exifEx.printStackTrace();
                            }

                            bitmap = ImageUtils.rotate(bitmap, exifDegree);

                            bitmap = ImageUtils.resize(bitmap, ImageUtils.MAX_RESOLUTION); // NOTE : 리사이징 해줌

                            // Writes JPEG at quality 85 over the temp file. For an album pick this
                            // is the first copy in that file; for a camera shot it replaces the
                            // original capture.
                            FileOutputStream fos = new FileOutputStream(bitmapFile);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, fos);

                            fos.flush();
                            fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        if (mImageCaptureUri == null) {
                            // define the file-name to save photo taken by Camera activity
                            // create a file to save the image
                            mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), ImageUtils.IMAGE_NAME_ORIGIN));
                        }

                        // Uploads only if the temp file exists, so a failure before the write
                        // leaves nothing to send.
                        File uploadFile = new File(mImageCaptureUri.getPath());
                        if (uploadFile.exists()) {
                            requestMobileAPIForImageUpload(uploadFile);
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Posts the file as multipart field "attachFile" with the page's parameters in the query. The
     * loading dialog stays up until success or failure.
     */
    private void requestMobileAPIForImageUpload(File fileSource) {
        if (mStrReviewImageUploadParams != null) {
            mLoadingDialog.show();
            // Each backslash becomes "%5c", its URL encoding, so "dir=C:\img" is sent as
            // "dir=C:%5cimg".
            String url = "http://upload.example/FileUpload/Upload.aspx?" + mStrReviewImageUploadParams.replaceAll("\\\\", "%5c");

            // create the client
            AsyncHttpClient client = new AsyncHttpClient();
            client.setUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
            // Timeout is 20000 ms, that is 20 seconds.
            client.setTimeout(20000);
            RequestParams params = new RequestParams();
            try {
                params.put("attachFile", fileSource);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String result) {
                    // A null body only dismisses the dialog: no callback runs and the temp file is
                    // kept.
                    if (result != null) {

                        HashMap<String, String> hmReturn = parsingReviewImageUploadResult(result);
                        // Calls the page callback with nine quoted arguments, with the upload ID
                        // third. A key missing from the reply is formatted as the text "null".
                        String submitJS = String.format("javascript:%s('%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s', '%s');",
                                mStrReviewImageUploadCallback,
                                hmReturn.get("result"), hmReturn.get("path"), mStrReviewImageUploadID,
                                hmReturn.get("conv_file_size"), hmReturn.get("conv_width"), hmReturn.get("conv_height"),
                                hmReturn.get("src_file_name"), hmReturn.get("src_file_full_path"), hmReturn.get("log_no"));
                        executeJavascriptFunction(submitJS);

                        // Note : 업로드 이후에는 Compress했던 이미지를 삭제한다.
                        File bitmapFile = new File(mImageCaptureUri.getPath());
                        // The temp file is deleted only after a non-null success, so a failed
                        // upload leaves it on disk.
                        if (bitmapFile.exists()) bitmapFile.delete();
                    }
                    mLoadingDialog.dismiss();
                }

                @Override
                public void onFailure(Throwable error, String errorMessage) {
                    mLoadingDialog.dismiss();
                }
            });
        }
    }

    /**
     * Splits on commas, then on colons. For example, "result:Y,path:/a.jpg" gives {result=Y,
     * path=/a.jpg}. An item with no colon or with two or more colons, such as "x:C:/f", is
     * dropped. A repeated key keeps the last value.
     */
    private HashMap<String, String> parsingReviewImageUploadResult(String strReturn) {
        HashMap<String, String> hmReturn = new HashMap<>();
        if (strReturn != null) {
            String[] arrStrItemList = strReturn.split(",");
            for (String string : arrStrItemList) {
                if (string != null) {
                    String[] arrStrItem = string.split(":");
                    if (arrStrItem != null && arrStrItem.length == 2) {
                        hmReturn.put(arrStrItem[0], arrStrItem[1]);
                    }
                }
            }
        }
        return hmReturn;
    }

    /**
     * Checks the path against the item-detail page pattern. isGoodsDetailWebURL below uses the
     * item page pattern instead; both return false for an empty URL.
     */
    protected boolean isGoodsDetailsWebView(String url) {
        if(TextUtils.isEmpty(url)) {
            return false;
        }
        return new UriChecker(url).hasTargetPatternPath(CommApplication.sApplicationInfo.getItemDetailPagePattern());
    }

    protected boolean isGoodsDetailWebURL(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return new UriChecker(url).hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern());
    }

    /**
     * str must not be null, because its length is read. Text is measured at size 14, then widened
     * by 1.5 for padding and compared with the button width less 10.
     */
    protected void setButtonTextWithMultiLineCheck(Button button, String str) {
        Paint paint = new Paint();
        Rect bounds = new Rect();
        paint.setTypeface(button.getTypeface());
        float textSize = 14;
        paint.setTextSize(textSize);
        String text = str;
        paint.getTextBounds(text, 0, text.length(), bounds);

        //글씨 크기를 좌우 padding값 때문에 글씨 너비의 1.5 배 크기로 지정
        int textWidth = (int) (bounds.width() * 1.5);
        //겹치지 않기 위해 가로 넓이의 10 만큼의 부분을 금액표시부분으로 잡는다.
        int buttonWidth = (button.getWidth() - 10);

        String resultText = text;
        float resultTextSize = textSize;
        // For example, text 100 px wide needs 150. A 140 px button leaves 130, so spaces become
        // line breaks. Before layout getWidth() is 0, so the text is always split.
        if (buttonWidth < textWidth) {
            //두줄이상될때 0.8의 textsize 를 가지게 되는것으로 글씨가 작아질 수 있기 때문에 textsize를 그대로 유지한다.
            resultTextSize = 14;
            resultText = resultText.replace(" ", "\n");
        }
        button.setTextSize(resultTextSize);
        button.setText(resultText);
    }

    /**
     * Fills the screen width and keeps the x:y ratio with integer maths. For example, x=320 and
     * y=240 on a 1080 px screen give 1080*240/320 = 810 px tall. x of 0 throws ArithmeticException
     * to the caller.
     */
    protected void setWebViewSize(int x, int y) throws Exception {
        int x1 = x;
        int y1 = y;

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int tmpX = dm.widthPixels;

        setWebviewLayoutParam(new RelativeLayout.LayoutParams(tmpX, tmpX * y1 / x1));
    }

    /* 이미지 첨부 전용 끝 */

    /**
     * Note : callbackFunction과 다르게 true, false만 리턴값으로 넣는 경우 사용된다.
     *
     * @param funcId
     * @param url
     */
    protected void executeJavascriptForReturnBool(final int funcId, String url) {
        // The two wrappers differ only in the return function name passed on, so pages that expect
        // a boolean use returnResultForBool.
        String returnMethod = "sytador_return";
        String returnFunction = "returnResultForBool";
        excuteJavascriptForReturnValue(funcId, url, returnMethod,  returnFunction);
    }

    protected void executeJavascriptForReturnValue(final int funcId, String url) {
        String returnMethod = "sytador_return";
        String returnFunction = "returnResult";
        excuteJavascriptForReturnValue(funcId, url, returnMethod,  returnFunction);
    }

    protected void executeJavascriptForReturnValueForParent(final int funcId, String url) {
        ((CommWebBaseActivity)parentActivity).executeJavascriptForReturnValue(funcId, url);
    }

    /* Webview Timer */
    private void startRunningWebviewTimer() {
        // Removing the pending pause first matters. Otherwise a delayed pause posted just before
        // this resume would stop the timers again.
        if (sWebViewTimerHandler != null) {
            sWebViewTimerHandler.removeMessages(WEBVIEW_TIMER_PAUSE);
        }

        try {
            // onResume is reached by reflection, and any failure, including having no view with
            // this id, is only printed.
            WebView.class.getMethod("onResume").invoke(findViewById(R.id.webview), (Object[]) null);
            ((WebView) findViewById(R.id.webview)).resumeTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopRunningWebviewTimer() {
        // A pause is scheduled only when keepWebviewTimer is true and the page does not ask to
        // keep running. It is then delayed five seconds.
        if (this.keepWebviewTimer && !keepRunningWebviewTimer()) {
            Message msg = new Message();
            msg.what = WEBVIEW_TIMER_PAUSE;
            msg.obj = findViewById(R.id.webview);
            if (sWebViewTimerHandler != null) {
                sWebViewTimerHandler.sendMessageDelayed(msg, 5000);
            }
        }
    }

    /**
     * True when the load URL is off the site cookie domain or has a "__keeprunning" query key. An
     * empty URL gives false, which allows the pause.
     */
    private boolean keepRunningWebviewTimer() {
        boolean keepWebView = false;
        String url = mLoadUrl;
        if(!TextUtils.isEmpty(url)) {
            UriChecker uriChecker = new UriChecker(url);
            keepWebView = !uriChecker.hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain()) || uriChecker.hasTargetQueryKey("__keeprunning");
        }
        return keepWebView;
    }

    /**
     * Static, so one handler serves every instance. A pause message carries the WebView it targets
     * in obj.
     */
    private static Handler sWebViewTimerHandler = null;

    static {
        if (sWebViewTimerHandler == null) {
            // A Handler made with no Looper binds to the looper of the thread that first
            // initialises this class.
            sWebViewTimerHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == WEBVIEW_TIMER_PAUSE && msg.obj != null && msg.obj instanceof WebView) {
                        try {
                            // pauseTimers is process-wide in WebView, so this pause affects every
                            // WebView in the app, not only msg.obj.
                            WebView.class.getMethod("onPause").invoke(msg.obj, (Object[]) null);
                            ((WebView) msg.obj).pauseTimers();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
        }
    }
    /* Webview Timer End */


    /**
     * 루트 URL을 다시 로드한다.
     */
    protected abstract void refreshRootUrl();


    /**
     * Lets callers turn the timer pause on or off. The interface overload below can only turn it
     * on.
     */
    public void keepWebViewTimer(boolean keepTimer) {
        keepWebviewTimer = keepTimer;
    }


    /**
     * This and the other empty overrides below do nothing here; a subclass must override one to
     * give it behaviour.
     */
    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHomeDetailsWebView) {

    }

    private String empty="";
    @Override
    public void isLoginWebView(boolean isLoginWebView) {
        // On a login page with a stored push registration key, the key is written into the page's
        // device-token field. A missing or empty key leaves the page unchanged.
        if(isLoginWebView) {
            String registration_id = PreferenceManager.getInstance(getApplicationContext()).getPushMessageRegKey();
            if(!registration_id.equals(empty)) {
                // Uses jQuery in the page, and the key is placed inside double quotes in the
                // script.
                String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", registration_id);
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void openAllImageViews(String json) {
        // The JSON is passed unchanged under the extra "GoodsNO" for CommDetailImageActivity to
        // read.
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("GoodsNO", json);
        startActivity(intent);
    }

    @Override
    public void startMarketBrowser(String pakageName) {
        String baseurl = "market://details?id=";
        String url = baseurl + pakageName;

        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets the store open as its own task. goPlayStoreDetail below builds the same
        // URL without this flag.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Adds app parameters to http(s) URLs, then opens any app that can view the URL. If none can,
     * it reads the URL as an intent URI: it starts the named package when installed, sends the
     * user to the store for it otherwise, and reports when no package is named.
     */
    @Override
    public void startWebBrowser(String url) {
        try {
            boolean isWebProtocol = new UriChecker(url).isWebProtocol();
            if(isWebProtocol) {
                url = AppUtils.getWebBrowserUrlWithParams(getApplicationContext(), url);
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {

                    Intent intentScheme = null;
                    intentScheme = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intentScheme.setAction(Intent.ACTION_VIEW);
                    intentScheme.addCategory(Intent.CATEGORY_DEFAULT);
                    intentScheme.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing the component leaves the choice of receiver to the action,
                    // categories and package, not to a class named in the URI.
                    intentScheme.setComponent(null);

                    if (AppUtils.isInstalledApplication(getApplicationContext(), intentScheme.getPackage())) {
                        startActivity(intentScheme);
                    } else {
                        if (intentScheme.getPackage() != null) {
                            AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), intentScheme.getPackage());
                        } else {
                            Logger.getInstance().report(false, "WebErrorReporter", 6, "startWebBrowser(url) : Not found intent package,can handle it", url, false);
                        }
                    }
                }
        }catch (Exception e) {
            // Any exception, including a malformed intent URI, sends the user to the store for a
            // fixed package only when the URL contains this scheme.
            if(!TextUtils.isEmpty(url) && url.contains("qtalk://")) {
                AppUtils.movePlayStoreForQShoppingAppDownload(getApplicationContext(), "net.sytador.qpost");
            }
            e.printStackTrace();
        }
    }

    @Override
    public void shareLink(String msg, String link) {
        // Nothing is shared without a message. An empty link is turned into null before the dialog
        // helper receives it.
        if (msg == null || msg.equals(empty)) {
            return;
        }

        if (link == null || link.equals(empty)) {
            link = null;
        }

        // Two specific package names get the regional share dialog; every other package gets the
        // standard one.
        if (getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("com.m18.mobile.android")) {
            CommShareDialogHelper.showShoppingShareDialogForCN(this, msg, link);
        } else {
            CommShareDialogHelper.showShoppingShareDialog(this, msg, link);
        }
    }

    @Override
    public void showPremiumReviewImages(String thumnailImages, String imagess) {
        Intent intent = new Intent().setClass(getApplicationContext(), CommDetailImageActivity.class);
        intent.putExtra("premiumReviewThumnailImage", thumnailImages);
        intent.putExtra("premiumReviewImage", imagess);
        // Uses request code 1, the same value as INTENT_START_POPUP_WEBVIEW, so an OK result from
        // here goes through the opener-script branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    public void uploadReviewImage() {
        // Upload parameters are not changed here, so an upload happens only if a previous call
        // left them set.
        showSelectImageDialog();
    }

    @Override
    public void uploadReviewImage(String strReviewImageUploadParams,
                                  String strReviewImageUploadCallback,
                                  String strReviewImageUploadID) {
        setStrReviewImageUploadCallback(strReviewImageUploadCallback);
        setStrReviewImageUploadParams(strReviewImageUploadParams);
        setStrReviewImageUploadID(strReviewImageUploadID);
        showSelectImageDialog();
    }

    @Override
    public void uploadReviewImage(String strReviewImageUploadParams,
                                  String strReviewImageUploadCallback,
                                  String strReviewImageUploadID,
                                  String strImageType) {
        // Forwards with a maximum of 1 image.
        uploadReviewImage(strReviewImageUploadParams, strReviewImageUploadCallback, strReviewImageUploadID, 1, strImageType);
    }

    @Override
    public void uploadReviewImage(String strReviewImageUploadParams,
                                  String strReviewImageUploadCallback,
                                  String strReviewImageUploadID,
                                  int maxImageNum, String strImageType) {
        setStrReviewImageUploadCallback(strReviewImageUploadCallback);
        setStrReviewImageUploadParams(strReviewImageUploadParams);
        setStrReviewImageUploadID(strReviewImageUploadID);
        // "G" opens the album and "C" opens the camera. Any other value, including null, shows the
        // choice dialog.
        if ("G".equals(strImageType)){
            doTakeAlbumAction();
        } else if ("C".equals(strImageType)) {
            doTakePhotoAction();
        } else {
            showSelectImageDialog();
        }
    }

    @Override
    public String getSimHpNo() {
        return AppUtils.getSimHpNoJson(getApplicationContext());
    }

    @Override
    public boolean checkInstallQtalk() {
        return AppUtils.isInstalledApplication(getApplicationContext(), "net.sytador.qpost");
    }

    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
        PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(hour);
    }

	@Override
	public void closeEventPopupHour(int hour) {
		// Stores the same setting as setDoNotShowAgainEventPopupHour, then closes this screen.
		PreferenceManager.getInstance(getApplicationContext()).setEventPopupDoNotShowAgainMills(hour);
        finish();
	}

	@Override
	public void clearSearchKeyword() {
		PreferenceManager.getInstance(getApplicationContext()).clearSearchKeyword();
	}

	@Override
	public void autoCompleteSearchKeyword(boolean isAuto) {
		PreferenceManager.getInstance(getApplicationContext()).setAutoCompleteSearchKeyword(isAuto);
	}

	@Override
	public void setIsLogin(boolean login) {
        // On a page within the site cookie domain, a false login flag clears both the stored key
        // and the login info. The key overload used also refreshes the item count.
        if(!TextUtils.isEmpty(mLoadUrl)) {
            boolean hasTargetDomain = new UriChecker(mLoadUrl).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
            if (hasTargetDomain && !login) { //설정에 islogin 값이 fasle 인경우는 로그인 키값을 지우도록 한다.
                setLoginKeyValue("", false);
                PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue("", false);
            }
        }
	}

	@Override
	public void goPlayStoreDetail(String appPackageName) {
		String url = String.format("market://details?id=%s", appPackageName);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}

	@Override
	public void goPlayStoreSearch(String keyword) {
		String search_url = String.format("market://search?q=%s", keyword);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(search_url));
		startActivity(intent);
	}

	@Override
	public void clearContents() {
		ContentsManager.getInstance().clearContentsVersion();
	}

    @Override
    public void saveLoginKeyValue(String keyValue) {
        // Each saveLoginKeyValue overload stores the key through the matching setLoginKeyValue and
        // then asks CommWebviewHoler to sync the today's-view list.
        setLoginKeyValue(keyValue);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean keepLogin) {
        setLoginKeyValue(keyValue, keepLogin);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean keepLogin, String loginInfoJsonString) {
        setLoginKeyValue(keyValue, keepLogin, loginInfoJsonString);
        CommWebviewHoler.requestSyncTodaysViewItemLocalStorage();
    }

	@Override
	public void sendEQS(String gifUrl) {
	}

    @Override
    public void changeSvcNationSetting(String svcNationSetting) {

    }

    @Override
	public void keepWebViewTimer() {
		// Same effect as keepWebViewTimer(true).
		keepWebviewTimer = true;
	}

	@Override
	public void moveQStyleThemeSlot(String themeNo) {

	}

	@Override
	public void closeAndAction(String nextPageUrl) {

	}

	@Override
	public void showTimeSaleButton(boolean isShow) {

	}

	@Override
	public void showTodayDealsButton(boolean isShow) {

	}

	@Override
	public void moveTab(int tabIndex, String loadUrl) {

	}

	@Override
	public void syncTodaysViewGoodsList(String json) {

	}

	@Override
	public void excuteRedeemNFC() {

	}

    /**
     * Turns a page-supplied URL into an absolute one. A URL that already has a protocol is
     * returned trimmed. A null input makes trim throw, and the catch returns null.
     */
    String getAvailableUrl(String srcUrl) {
        String reUrl = null;
        try {
            reUrl = srcUrl.trim();
            UriHelper helper = new UriHelper(reUrl);

            if (TextUtils.isEmpty(helper.getProtocol())) {
                if (reUrl.startsWith("//")) {
                    reUrl = addProtocol(reUrl);
                } else if(reUrl.startsWith("/")){
                    reUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + reUrl;
                } else if(!hasHost(reUrl)) {
                    if(reUrl.equals(mLoadUrl)) {
                        reUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + reUrl;
                    } else if(TextUtils.isEmpty(mLoadUrl)) {
                        reUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/" + reUrl;
                    } else {
                        // If mLoadUrl has no "/", lastIndexOf gives -1 and the prefix is empty, so
                        // reUrl is left unchanged.
                        String mainUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/")+1);
                        reUrl = mainUrl + reUrl;
                    }
                } else {
                    reUrl = "http://" + reUrl;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            reUrl = null;
        }

        return reUrl;
    }

    private String addProtocol(String url) {
        // Falls back to "http:" when there is no current URL or its protocol is empty.
        String result = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            UriHelper helper = new UriHelper(mCurrentUrl);
            if(!TextUtils.isEmpty(helper.getProtocol())) {
                result = helper.getProtocol() + ":";
            }
        }
        return result+url;
    }

    private boolean hasHost(String url) {
        // The whole string must match one alternative: a scheme followed by "://" and text, a
        // dotted name ending in one of the listed top-level domains, or a plus sign or digit
        // followed by six or more digits or hyphens.
        String regex = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+";
        StringBuffer buffer = new StringBuffer();
        buffer.append(regex);
        Pattern p = Pattern.compile(buffer.toString());

        Matcher m = p.matcher(url);
        return m.matches();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Sets the flag that the next onResume reads to refresh app info. Only a move to the
        // background sets it here.
        if(AppUtils.isAppBroughtToBackground(getApplicationContext())) {
            AppInformationManager.isBackgroundState = true;
        }
    }

}
