/*
 * Static helpers that map the device locale to a short language code, read a text asset or a file
 * fully as UTF-8 through the shared readText loop, and open an email composer through a chooser.
 */
package net.sytador.qlibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class QUtils {

    private QUtils() {
    }

    /**
     * 단말 설정 언어의 코드: "ko", "ja", "zh"(번체), "zh-cn"(간체), "id", 그 외는 "en".
     */
    public static String getLangCodeByDeviceSetting(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String langCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        String returnCode = "en";

        if ("zh".equals(langCode)) {
            // Chinese is treated as traditional for Hong Kong, Taiwan or the Hant script and as
            // simplified otherwise, so zh-CN gives "zh-cn" and zh-TW gives "zh".
            if ("HK".equals(countryCode) || "TW".equals(countryCode) || "HANT".equals(locale.getScript().toUpperCase(Locale.US))) {
                returnCode = langCode;
            } else {
                returnCode = langCode + "-cn";
            }
        } else if ("ja".equals(langCode) || "ko".equals(langCode)) {
            returnCode = langCode;
        } else if ("in".equals(langCode) || "id".equals(langCode)) {
            returnCode = "id";
        }
        return returnCode;
    }

    /**
     * assets 폴더의 텍스트 파일(UTF-8)을 읽는다.
     */
    public static String readAssetJson(Context context, String fileName) throws IOException {
        InputStream is = context.getAssets().open(fileName);
        try {
            // The stream is closed in finally even when reading throws.
            return readText(is);
        } finally {
            is.close();
        }
    }

    /**
     * 파일 경로의 텍스트 파일(UTF-8)을 읽는다.
     */
    public static String readFile(Context context, String filePath) throws IOException {
        InputStream is = new FileInputStream(filePath);
        try {
            return readText(is);
        } finally {
            is.close();
        }
    }

    private static String readText(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
        // The whole content is buffered before decoding, so a multi-byte character split across
        // two reads is still decoded correctly.
        return os.toString("UTF-8");
    }

    /**
     * 메일 앱으로 메일 작성 화면을 연다.
     */
    public static void sendEmail(Context context, String[] to, String[] cc, String subject, String body) {
        // ACTION_SENDTO with a mailto: URI limits the handlers to email apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (to != null) {
            intent.putExtra(Intent.EXTRA_EMAIL, to);
        }
        if (cc != null) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        Intent chooser = Intent.createChooser(intent, subject);
        // NEW_TASK lets this run from a context that is not an Activity, such as a Service or the
        // application.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
