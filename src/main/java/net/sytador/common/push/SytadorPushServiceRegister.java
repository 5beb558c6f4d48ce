/*
 * Registers the device with one push service, GCM or GDM, and reports the resulting registration
 * ID to the server through SetMobilePushInfo3. When the server accepts it, the ID is stored in
 * PreferenceManager. A single lazily created instance holds the context, activity, chosen service
 * type and retry counter, and registration reads all of them, so init must run first. registration
 * dispatches through runRegistration to the path for each service: GCM gets an ID on a background
 * AsyncTask, GDM through GDMRegistrationHelper's callback. Both paths end in
 * requestRegistrationID, whose complete callback saves the ID and, for GDM, starts the push
 * message service.
 */
package net.sytador.common.push;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.Serializable;

import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.api.SetMobilePushInfo3;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.crypto.CryptDES;

public class SytadorPushServiceRegister implements Serializable {
    private static final String TAG = "SytadorPushServiceRegister";
    private static final long serialVersionUID = -7750636391715240286L;

    private PushServiceType pushServiceType;
    private Context _context;
    private Activity _activity;
    private LogHelper _logHelper;
    private OnGDMRegisterEventListener eventListener;
    /**
     * Counts consecutive failed GCM register attempts and is reset to 0 after a success. It is
     * shared across the chained retry tasks, which is why it is a field rather than a local.
     */
    private int retryCount = 0;

    public PushServiceType getPushServiceType() {
        return this.pushServiceType;
    }

    /**
     * Holder idiom: INSTANCE is built only when getInstance first touches this class, and JVM
     * class initialisation guarantees it is created once, even across threads.
     */
    private static final class SingletonHoler {
        public final static SytadorPushServiceRegister INSTANCE = new SytadorPushServiceRegister();
    }

    private SytadorPushServiceRegister() {

    }

    public static final SytadorPushServiceRegister getInstance() {
        return SingletonHoler.INSTANCE;
    }

    /**
     * Overwrites all state on every call, so the latest context and activity win; the activity is
     * later handed to SetMobilePushInfo3. For GDM this only stores the fields.
     */
    public void init(Context appContext, Activity activity, PushServiceType pushServiceType) {
        this.pushServiceType = pushServiceType;
        this._context = appContext;
        this._activity = activity;
        this._logHelper = LogHelper.getInstance(_context, "SytadorPushLog");

        // Only GCM needs Play Services. When they are unavailable, gcm stays null and the push
        // type preference is left unchanged; registerGcmInBackground later calls
        // GoogleCloudMessaging.getInstance itself if gcm is null.
        if (pushServiceType == PushServiceType.GCM) {
            if (checkPlayServices(_context, _activity)) {
                gcm = GoogleCloudMessaging.getInstance(this._context);
                PreferenceManager.getInstance(_context).setCurrentPushType("GCM");
                if (this._logHelper != null)
                    this._logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> GCM");
            }
            else {
                if (this._logHelper != null)
                    this._logHelper.writeLog(true, true, TAG, Log.INFO, "%s", "init() --> No valid Google Play Services APK found.");
                QLog.i(TAG, "No valid Google Play Services APK found.");
            }
        }
    }

    public OnGDMRegisterEventListener getOnGDMRegisterEventListener() {
        return this.eventListener;
    }
    public void setOnGDMRegisterEventListener(OnGDMRegisterEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public static interface OnGDMRegisterEventListener {
        void onRegistComplete(String registrationId);
        void onSavedRegistrationID(int resultCode, String registrationId, String data);
    }

    public static enum PushServiceType {
        GCM, GDM
    }

    //{{ ---------- GCM
    GoogleCloudMessaging gcm;

    /**
     * Starts registration and returns at once. The ID produced asynchronously is not in the return
     * value; setSavedRegistrationID stores it once the server accepts it.
     */
    public String registration() {
        String registration_id = "";

        if (TextUtils.isEmpty(registration_id)) {
            runRegistration();
        }
        else {
            setMobilePushInfo();
            GDMRegistrationHelper.startPushMessageService(_context);
        }

        return registration_id;
    }

    /**
     * Each call starts a new AsyncTask. gcm.register blocks, so it runs in doInBackground, and
     * only the logging runs on the UI thread in onPostExecute.
     */
    private void registerGcmInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(_context);
                    }
                    // Blocking network call that throws IOException on failure, which leads into
                    // the retry branch below.
                    String registrationID = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Registration ID : " + registrationID;

                    // Reports the new ID to the server with the stored GCM key as the ID to
                    // replace; this runs on the background thread, before the success log.
                    sendRegistrationIdToBackend(registrationID);

                    if (_logHelper != null) {
                        _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> %s", msg);
                    }
                    retryCount = 0;
                }
                catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();

                    // Allows at most four retries. retryCount goes 1, 2, 3, 4 over four failures,
                    // and a fifth failure finds it at 4 and stops, so there are five register
                    // attempts in total. Each retry runs as a fresh task.
                    if(retryCount < 4) {
                        retryCount++;

                        if (_logHelper != null) {
                            _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> doInBackground() --> retry count %d", retryCount);
                        }

                        registerGcmInBackground();
                    }
                }
                catch (NullPointerException e) {
                    // A NullPointerException is only printed: msg stays empty and no retry is
                    // scheduled.
                    e.printStackTrace();
                }

                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                if (_logHelper != null) {
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "registerGcmInBackground() --> onPostExecute(msg) --> %s", msg);
                }

                QLog.i(TAG, msg);
            }
        }.execute(null, null, null);
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; any other status code is logged and treated
     * as unavailable, and the user is not prompted.
     */
    private boolean checkPlayServices(Context context, Activity act) {
        int resultCode = 0;

        // 여기서 플레이 서비스를 체크한다.
        resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);

        if(resultCode != ConnectionResult.SUCCESS) {
            if (_logHelper != null)
                _logHelper.writeLog(true, true, TAG, Log.INFO, "checkPlayServices() resultCode --> %d", resultCode);

            return false;
        }

        return true;
    }
    //}}-------------------------------------

    //{{ ---------- GDM
    private boolean validateRegistrationID(String registrationID) {
        // Decrypts the ID with CryptDES and parses it as push connection info. The ID counts as
        // valid only when the info, app code, Openfire domain and push client ID are all non-empty
        // and the port is zero or more. Any exception during decryption or parsing yields false.
        boolean flag = false;

        try {
            String jsonInfo = CryptDES.decrypt(_context, registrationID);

            GDMRegistrationHelper.PushConnectInfo pushConnectInfo = new GDMRegistrationHelper.PushConnectInfo();
            pushConnectInfo.setInfo(jsonInfo);
            if(!TextUtils.isEmpty(pushConnectInfo.getInfo())     &&
                    !TextUtils.isEmpty(pushConnectInfo.getAppCode()) &&
                    !TextUtils.isEmpty(pushConnectInfo.getOpenfireDomain()) &&
                    pushConnectInfo.getPort() >=0                    &&
                    !TextUtils.isEmpty(pushConnectInfo.getPushClientId())) {
                flag = true;
            }
        }
        catch (Exception e) {
            flag = false;
        }

        return flag;
    }
    /**
     * This switches on the enum field, so calling it before init leaves pushServiceType null and
     * the switch throws NullPointerException.
     */
    private void runRegistration() {
        switch (this.pushServiceType) {
            case GCM:
                registrationForGCM();
                break;
            case GDM:
                registrationForGDM();
                break;
        }
    }

    private void setMobilePushInfo() {
        switch (this.pushServiceType) {
            case GCM:
                setMobilePushInfoForGCM();
                break;
            case GDM:
                setMobilePushInfoForGDM();
                break;
        }
    }

    /**
     * For GCM, the stored C2DM key is sent as the one to remove and the stored GCM key as the one
     * to register.
     */
    private void setMobilePushInfoForGCM() {
        String removeID = PreferenceManager.getInstance(_context).getC2DMRegKey();
        String registrationID = PreferenceManager.getInstance(_context).getGCMRegKey();

        if(this._logHelper != null)
            this._logHelper.writeLog(true, true, TAG, Log.INFO, "setMobilePushInfoForGCM() / removeID --> %s, registrationID --> %s", removeID, registrationID);

        requestRegistrationID(removeID, registrationID);
    }

    /**
     * For GDM, the stored GCM key is sent as the one to remove and the stored GDM key as the one
     * to register.
     */
    private void setMobilePushInfoForGDM() {
        String removeID = PreferenceManager.getInstance(_context).getGCMRegKey();
        String registrationID = PreferenceManager.getInstance(_context).getGDMRegKey();

        if(this._logHelper != null)
            this._logHelper.writeLog(true, true, TAG, Log.INFO, "setMobilePushInfoForGDM() / removeID --> %s, registrationID --> %s", removeID, registrationID);

        requestRegistrationID(removeID, registrationID);
    }

    private void registrationForGCM() {
        registerGcmInBackground();
    }

    private void registrationForGDM() {

        // Read before the asynchronous call and captured as final, so the callback uses the GCM
        // key as it stood when registration began.
        final String removeID = PreferenceManager.getInstance(_context).getGCMRegKey();

        if(this._logHelper != null)
            this._logHelper.writeLog(true, true, TAG, Log.INFO, "registrationForGDM() request / removeID(GCM) --> %s", removeID);

        GDMRegistrationHelper.regist(_context, new GDMRegistrationHelper.OnGDMRegistationHelperEventListener() {
            @Override
            public void onRegistComplete(String registrationId) {
                if(_logHelper != null)
                    _logHelper.writeLog(true, true, TAG, Log.INFO, "registrationForGDM() -->  GDMRegistrationHelper.regist() / PEM RegID --> %s", registrationId);

                // An empty ID from the helper is dropped: nothing is reported or saved.
                if (!TextUtils.isEmpty(registrationId)) {
                    requestRegistrationID(removeID, registrationId);
                }
            }
        });
    }
    //}}-------------------------------------

    private void sendRegistrationIdToBackend(String registrationID) {
        // exId is the GCM key currently stored, read before the new ID is saved, so the server is
        // told which earlier ID the new one replaces.
        String exId="";

        exId = PreferenceManager.getInstance(_context).getGCMRegKey();

        requestRegistrationID(exId, registrationID);
    }

    /**
     * The parameters are (exID, registrationID), but request takes them in the opposite order,
     * (registrationID, exID). The outcome is applied according to the current pushServiceType, not
     * according to the service that produced the ID.
     */
    public void requestRegistrationID(String exID, final String registrationID) {

        // complete saves the ID and fail goes to clearSaveNoneRegistrationID. Both run when
        // SetMobilePushInfo3 reports the outcome, so the stored key changes only after the server
        // has answered.
        SetMobilePushInfo3 apiRequest = new SetMobilePushInfo3(_activity) {

            @Override
            public void complete() {
                // TODO : registrationID : Save
                setSavedRegistrationID(registrationID);
            }

            @Override
            public void fail() {

                // TODO : registrationID : invalidate
                clearSaveNoneRegistrationID();
            }
        };

        apiRequest.request(registrationID, exID);
    }

    private void clearSaveNoneRegistrationID() {
        String saveKey = "";

        switch (this.pushServiceType) {

            case GCM:
                saveKey = "";

                if (!TextUtils.isEmpty(saveKey)) {
                    PreferenceManager.getInstance(_context).setGCMRegKey("");

                    if (this._logHelper != null)
                        this._logHelper.writeLog(true, true, TAG, Log.INFO, "clearSaveNoneRegistrationID() / Type --> %s", "GCM");
                }
                break;
            case GDM:
                if (!TextUtils.isEmpty(saveKey)) {
                    PreferenceManager.getInstance(_context).setGDMRegKey("");

                    if (this._logHelper != null)
                        this._logHelper.writeLog(true, true, TAG, Log.INFO, "clearSaveNoneRegistrationID() / Type --> %s", "GDM");
                }
                break;
        }
    }

    /**
     * Writes the ID under the key for the current service type. GDM then also starts the push
     * message service, after the key has been saved; GCM only stores and logs it.
     */
    private void setSavedRegistrationID(String registrationID) {
        switch (this.pushServiceType) {

            case GCM:
                PreferenceManager.getInstance(_context).setGCMRegKey(registrationID);
                if (this._logHelper != null)
                    this._logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GCM SavedRegistrationID :  %s", registrationID);
                QLog.i(TAG, "GCM SavedRegistrationID : " + registrationID);
                break;
            case GDM:
                PreferenceManager.getInstance(_context).setGDMRegKey(registrationID);

                GDMRegistrationHelper.startPushMessageService(_context);
                if (this._logHelper != null)
                    this._logHelper.writeLog(true, true, TAG, Log.INFO, "setSavedRegistrationID() / GDM SavedRegistrationID :  %s", registrationID);
                QLog.i(TAG, "GDM SavedRegistrationID : " + registrationID);
                break;
        }
    }

}
