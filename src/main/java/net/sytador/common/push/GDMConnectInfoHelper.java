/*
 * Checks that push connection info is complete: non-null, with a non-empty app code, domain,
 * client id and password, a non-zero port, and a return code of exactly "200".
 */
package net.sytador.common.push;

import android.text.TextUtils;

public class GDMConnectInfoHelper {

    /**
     * The private constructor means the class is used only through its static method.
     */
    private GDMConnectInfoHelper() {
    }

    public static boolean isValid(GDMRegistrationHelper.PushConnectInfo pushConnectInfo) {
        if (null != pushConnectInfo
                && !TextUtils.isEmpty(pushConnectInfo.getAppCode())
                && !TextUtils.isEmpty(pushConnectInfo.getOpenfireDomain())
                && 0 != pushConnectInfo.getPort()
                && !TextUtils.isEmpty(pushConnectInfo.getPushClientId())
                && !TextUtils.isEmpty(pushConnectInfo.returnCode)
                && pushConnectInfo.returnCode.equals("200")
                && !TextUtils.isEmpty(pushConnectInfo.getPassword())
                ) {
            return true;
        }

        return false;
    }
}
