/*
 * Formats a log message and hands it to Logger. Error-level messages go to logForError. Every
 * other level goes to log, together with the caller's file and logcat flags, and the tag is passed
 * twice.
 */
package net.sytador.qlibrary.Log;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class LogHelperForLib {

    public static LogHelperForLib getInstance(String logDirName) {
        return new LogHelperForLib(logDirName);
    }
    private LogHelperForLib(String logDirName) {}


    public static void setApplicationContext(Context appContext) {
    }

    public void writeLog(boolean showLogcat, boolean writeFile, String tag, int logLevel,
                         String messageFormat, Object... objects) {

        if( TextUtils.isEmpty(messageFormat) )
            return;

        // The message is formatted only when arguments are given, so a literal "%" without
        // arguments is passed through untouched.
        if (objects.length > 0) {
            messageFormat = String.format(messageFormat, objects);
        }

        if( logLevel == Log.ERROR )
            Logger.getInstance().logForError(tag, tag, messageFormat);
        else
            Logger.getInstance().log(writeFile, showLogcat, logLevel, tag, tag, messageFormat);

    }
}
