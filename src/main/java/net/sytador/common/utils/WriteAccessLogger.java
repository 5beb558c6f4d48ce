/*
 * Sends usage-tracking records to the WriteAccessLog4 open API through the shared Volley queue.
 * Both requestTrackingAPI overloads reach requestWriteAccess, which adds the process's memory use
 * and the login key to a JSON body. startAppTime and startingAppEndTime measure launch duration
 * through the static mAppStartTime and report it as an APP_START page. Responses and errors are
 * ignored.
 */
package net.sytador.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.List;

import net.sytador.common.CommConstants;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.QstyleOpenAPIManager;
import net.sytador.common.utils.managers.QstyleVolleyManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.QooResponseListener;

import org.json.JSONObject;

public class WriteAccessLogger {
    /**
     * Set by startAppTime. If startingAppEndTime runs first, this is still 0 and the reported time
     * is the whole current epoch time in milliseconds.
     */
    private static long mAppStartTime;

    // 화면 로깅
    public static void requestTrackingAPI(Context context, String page_no, String page_value, String loding_time, String add_info1) {
        requestWriteAccess(context, page_no, page_value, loding_time, add_info1);
    }

    public static void requestTrackingAPI(Context context, String page_no, String page_value, String loding_time) {
        // Shorter form that sends an empty add_info1.
        requestWriteAccess(context, page_no, page_value, loding_time, "");
    }

    private static void requestWriteAccess(Context context, String page_no, String page_value, String loding_time, String add_info1) {
        String apiUrl = new QstyleOpenAPIManager().getOpenAPIFullUrl("WriteAccessLog4");

        try {
            int pageNo = 0;
            // An empty or null page number becomes 0. A non-numeric one throws, and the catch
            // below swallows it, so no request is sent.
            if (!TextUtils.isEmpty(page_no)) {
                pageNo = Integer.parseInt(page_no);
            }

            JSONObject jObject = new JSONObject();
            jObject.put("page_no", pageNo);
            jObject.put("page_value", page_value);
            // The referer fields and the extra info slots 2 and 3 are always sent as 0 or blank.
            jObject.put("referer_page_no", 0);
            jObject.put("referer_page_value", "");

            jObject.put("add_info1", add_info1);                // 데이터 값에 대해 넘길내용이 있다면 사용
            jObject.put("add_info2", "");
            jObject.put("add_info3", "");

            jObject.put("use_memory", getUsedMemory(context));
            jObject.put("page_loding_time", loding_time);
            jObject.put("key_value", PreferenceLoginManager.getInstance(context).getLoginKeyValue());

            CommJsonObjectRequest mRequest = QstyleVolleyManager.createJsonRequest(apiUrl, jObject, new QooResponseListener(context) {
                @Override
                public void onResult(JSONObject jsonObj) {
                }

                @Override
                public void onPm() {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            // Tagging with the context lets the request be cancelled by that tag through the
            // Volley queue.
            mRequest.setTag(context);
            QstyleVolleyManager.getVolleyRequestQueue().add(mRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void startAppTime() {
        mAppStartTime = System.currentTimeMillis();
    }

    // 앱시작시간부터 걸린 시간
    public static void startingAppEndTime(Context context) {
        // Elapsed milliseconds as text: a start at 1000 and an end at 3500 give "2500".
        String loadingTime = Long.toString(System.currentTimeMillis() - mAppStartTime);

        requestTrackingAPI(context, CommConstants.TrackingConstants.APP_START, "", loadingTime);
    }

    // 로깅1핵심성능 - 앱 사용중 메모리 사용량 (현재 실행한 애플리케이션의 메모리확인)
    private static String getUsedMemory(Context context) {
        String memoryString = "";

        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();

        // If no running process carries the package name, pid 0 stays in the array and is queried
        // as is.
        int pids[] = new int[1];

        for (ActivityManager.RunningAppProcessInfo processInfo : runningAppProcesses) {
            if (context.getPackageName().equals(processInfo.processName)) {
                pids[0] = processInfo.pid;
                break;
            }
        }
        Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(pids);

        for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
            // getTotalPss is in kilobytes, so multiplying by 1024 gives bytes: 51200 KB becomes
            // "52428800". With one pid requested the loop keeps a single value, and an empty
            // result leaves the string empty.
            memoryString = Integer.toString(pidMemoryInfo.getTotalPss() * 1024);
        }

        return memoryString;
    }

}
