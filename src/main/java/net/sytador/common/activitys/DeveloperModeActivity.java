/*
 * Hidden developer settings screen. Each checkbox mirrors a boolean in PreferenceManager, which is
 * read when the views are bound and written back on every click. The buttons open the test URL and
 * test API screens, a web view for a typed address, a diagnostics dialog and log-file tools backed
 * by the Logger singleton. All clicks go through two shared listeners that compare the clicked
 * view against the stored fields. The log tools open a dialog in which a list tap stores the
 * chosen name in logFileName, and the yes button then deletes, uploads or mails according to the
 * LoggerAction.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SendContentsInfoDialog;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;

public class DeveloperModeActivity extends Activity {

    private CheckBox mShowAlartChk;
    private CheckBox mShowFileLogChk;
    private CheckBox mShowPushDateChk;
    private CheckBox mShowLogcat;
    private CheckBox mWebViewDebuggingChk;
    private CheckBox mShowWebViewUrlChk;

    private TextView mDebugText;
    private TextView mCurrentTestUrlText;
    private TextView mCurrentTestApiText;

    private Button mTestUrlChangeBtn;
    private Button mTestApiChangeBtn;
    private Button mWebviewOpenBtn;
    private Button mContentsBtn;

    private EditText mWebviewUrlEdit;

    /**
     * Name picked in the log dialog. It is reset to empty each time the dialog opens, and the
     * value "All" stands for every log directory.
     */
    String logFileName = "";
    private Logger mLogger;

    private Button mClearLogBtn;
    private Button mDelLogBtn;
    private Button mReportLogServerBtn;
    private Button mReportLogMailBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_developer);

        mLogger = Logger.getInstance();

        initHiddenMenu();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the labels each time the screen comes back, so values stored while another
        // screen was in front appear here.
        setCurrentTestText();
    }

    private void initHiddenMenu() {
        mContentsBtn = (Button) findViewById(R.id.setting_contents_version);
        mContentsBtn.setOnClickListener(mHiddenClickListener);

        mDebugText = (TextView) findViewById(R.id.setting_debug_info);
        // Always shows "false"; no setting is read for this label.
        mDebugText.setText(String.valueOf(false));

        mCurrentTestUrlText = (TextView) findViewById(R.id.setting_current_test_url);
        mCurrentTestApiText = (TextView) findViewById(R.id.setting_current_test_api);
        setCurrentTestText();

        mTestUrlChangeBtn = (Button) findViewById(R.id.setting_test_url_change_btn);
        mTestUrlChangeBtn.setOnClickListener(mHiddenClickListener);

        mTestApiChangeBtn = (Button) findViewById(R.id.setting_test_api_change_btn);
        mTestApiChangeBtn.setOnClickListener(mHiddenClickListener);

        mShowAlartChk = (CheckBox) findViewById(R.id.setting_show_alart);
        mShowAlartChk.setOnClickListener(mCheckedListener);
        // Each checkbox takes its state from the stored flag. setChecked does not fire the click
        // listener, so these calls write nothing back.
        if (PreferenceManager.getInstance(getApplicationContext()).getShowErrorLog()) {
            mShowAlartChk.setChecked(true);
        } else {
            mShowAlartChk.setChecked(false);
        }

        mShowPushDateChk = (CheckBox) findViewById(R.id.setting_push_date);
        mShowPushDateChk.setOnClickListener(mCheckedListener);
        if (PreferenceManager.getInstance(getApplicationContext()).isPushDateShow()) {
            mShowPushDateChk.setChecked(true);
        } else {
            mShowPushDateChk.setChecked(false);
        }

        mShowLogcat = (CheckBox) findViewById(R.id.setting_logcat);
        mShowLogcat.setOnClickListener(mCheckedListener);
        if (PreferenceManager.getInstance(getApplicationContext()).isShowLogcat()) {
            mShowLogcat.setChecked(true);
        } else {
            mShowLogcat.setChecked(false);
        }

        mShowFileLogChk = (CheckBox) findViewById(R.id.setting_file_log);
        mShowFileLogChk.setOnClickListener(mCheckedListener);
        if (PreferenceManager.getInstance(getApplicationContext()).getFileLogOnOff()) {
            mShowFileLogChk.setChecked(true);
        } else {
            mShowFileLogChk.setChecked(false);
        }

        mWebviewUrlEdit = (EditText) findViewById(R.id.setting_webview_url);
        // Prefills the field with the last URL that openWebview saved.
        mWebviewUrlEdit.setText(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestWebUrl());

        mWebviewOpenBtn = (Button) findViewById(R.id.setting_webview_url_change_btn);
        mWebviewOpenBtn.setOnClickListener(mHiddenClickListener);

        mWebViewDebuggingChk = (CheckBox) findViewById(R.id.setting_webview_debugging);
        mWebViewDebuggingChk.setOnClickListener(mCheckedListener);
        mWebViewDebuggingChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).isWebViewDebugginEnabled());

        mShowWebViewUrlChk = (CheckBox) findViewById(R.id.setting_show_webview_url);
        mShowWebViewUrlChk.setOnClickListener(mCheckedListener);
        mShowWebViewUrlChk.setChecked(PreferenceManager.getInstance(getApplicationContext()).isShowWebViewUrl());

        mClearLogBtn = (Button) findViewById(R.id.setting_log_clear);
        mDelLogBtn = (Button) findViewById(R.id.setting_log_delete);
        mReportLogServerBtn = (Button) findViewById(R.id.setting_log_server);
        mReportLogMailBtn = (Button) findViewById(R.id.setting_log_mail);

        mClearLogBtn.setOnClickListener(mHiddenClickListener);
        mDelLogBtn.setOnClickListener(mHiddenClickListener);
        mReportLogServerBtn.setOnClickListener(mHiddenClickListener);
        mReportLogMailBtn.setOnClickListener(mHiddenClickListener);
    }

    /**
     * Builds the diagnostics text: labelled blocks for the stored login data, the push type, both
     * push registration keys, the device UUID and the custom user agent, separated by blank lines.
     */
    private String getLoginPushInfo() {
        StringBuilder info = new StringBuilder();
        info.append("[LoginInfoJson] : \n").append(PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoJson());
        info.append(" \n\n [LoginKeyValue] : \n").append(PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue());
        info.append(" \n\n [Current Push Type] : \n").append(PreferenceManager.getInstance(getApplicationContext()).getCurrentPushType());
        info.append(" \n\n [GCM RegKey] : \n").append(PreferenceManager.getInstance(getApplicationContext()).getGCMRegKey());
        info.append(" \n\n [GDM RegKey] : \n").append(PreferenceManager.getInstance(getApplicationContext()).getGDMRegKey());
        info.append(" \n\n [UUID] : \n").append(AppUtils.getUUID(getApplicationContext()));
        info.append(" \n\n [User Agent] : \n").append(AppUtils.getCustomUserAgent(getApplicationContext()));
        info.append(" \n\n");

        return info.toString();
    }

    /**
     * Dispatches by identity against the stored views. A button does something only if it is
     * assigned to its field and given this listener in initHiddenMenu.
     */
    View.OnClickListener mHiddenClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mContentsBtn) {
                String contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();
                SendContentsInfoDialog sendDialog = new SendContentsInfoDialog(DeveloperModeActivity.this);
                // The contents version info goes after the login and push block in the same text.
                sendDialog.setInfoText(getLoginPushInfo() + contentsVersionInfo);
                sendDialog.show();
            } else if (v == mTestUrlChangeBtn) {
                changeTestUrl();
            } else if (v == mTestApiChangeBtn) {
                changeTestApi();
            } else if (v == mWebviewOpenBtn) {
                openWebview();
            } else if (v == mClearLogBtn) {
                // Runs without the file-choice dialog, then shows the custom toast.
                mLogger.cleanAll();
                showToast("Clear");
            } else if (v == mDelLogBtn) {
                showLogfileList(LoggerAction.delete);
            } else if (v == mReportLogServerBtn) {
                showLogfileList(LoggerAction.reportLogToServer);
            } else if (v == mReportLogMailBtn) {
                showLogfileList(LoggerAction.reportLogToMail);
            }

        }
    };

    /**
     * isChecked already holds the toggled state when the click arrives, so the new value is stored
     * directly.
     */
    View.OnClickListener mCheckedListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == mShowAlartChk) {
                PreferenceManager.getInstance(getApplicationContext()).setShowErrorLog(mShowAlartChk.isChecked());
            } else if (v == mShowFileLogChk) {
                PreferenceManager.getInstance(getApplicationContext()).setFileLogOnOff(mShowFileLogChk.isChecked());
            } else if (v == mShowPushDateChk) {
                PreferenceManager.getInstance(getApplicationContext()).setPushDateShow(mShowPushDateChk.isChecked());
            } else if (v == mShowLogcat) {
                PreferenceManager.getInstance(getApplicationContext()).setLogcatShow(mShowLogcat.isChecked());
            } else if (v == mWebViewDebuggingChk) {
                PreferenceManager.getInstance(getApplicationContext()).setWebViewDebuggingEnabled(mWebViewDebuggingChk.isChecked());
            } else if (v == mShowWebViewUrlChk) {
                PreferenceManager.getInstance(getApplicationContext()).setShowWebViewUrl(mShowWebViewUrlChk.isChecked());
            }
        }
    };

    private void changeTestUrl() {
        Intent testIntent = new Intent(this, TestUrlChangeActivity.class);
        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting from the application context rather than an activity requires
        // FLAG_ACTIVITY_NEW_TASK, so the screen opens in a new task.
        getApplicationContext().startActivity(testIntent);
    }

    private void changeTestApi() {
        Intent testIntent = new Intent(this, TestApiChangeActivity.class);
        testIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(testIntent);
    }

    private void openWebview() {
        String url = mWebviewUrlEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(url)) {
            Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
            webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            if (!url.contains("http://") && !url.contains("https://")) {
                url = "http://" + url;
            }

            webIntent.putExtra("url", url);
            // The normalised URL is saved before launch, so the field is prefilled with it next
            // time.
            PreferenceManager.getInstance(getApplicationContext()).setCurrentTestWebUrl(url);
            getApplicationContext().startActivity(webIntent);
        } else {
            // Input made only of whitespace trims to empty and ends up here.
            Toast.makeText(getApplicationContext(), "URL 을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each label shows the stored test value, falling back to the application's configured site or
     * API URL when the stored value is null or empty; TextUtils.isEmpty covers both cases. The
     * null checks skip any label that is not bound yet.
     */
    public void setCurrentTestText() {
        if (mCurrentTestUrlText != null) {
            String s = "";

            if (!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl())) {
                s = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl();
            } else {
                s = CommApplication.sApplicationInfo.getWebSiteUrl();
            }

            mCurrentTestUrlText.setText("현재URL : " + s);
        }

        if (mCurrentTestApiText != null) {
            String s = "";

            if (!TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi())) {
                s = PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi();
            } else {
                s = CommApplication.sApplicationInfo.getOpenApiUrl();
            }

            mCurrentTestApiText.setText("현재API : " + s);
        }
    }

    private void showToast(String message) {
        // Custom toast whose view is a styled button holding the message, centred on the screen.
        Toast toastView = new Toast(getApplicationContext());
        Button clearedImage = new Button(getApplicationContext());
        clearedImage.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
        clearedImage.setText(message);
        clearedImage.setTextColor(Color.WHITE);
        // setTextSize(float) treats its argument as scaled pixels, so this pixel dimension is
        // applied as an sp value.
        clearedImage.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
        clearedImage.setTypeface(null, Typeface.BOLD);
        clearedImage.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        clearedImage.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));

        toastView.setView(clearedImage);
        toastView.setDuration(Toast.LENGTH_SHORT);
        toastView.setGravity(Gravity.CENTER, 0, 0);
        toastView.show();
    }

    private void showLogfileList(LoggerAction action) {
        // Clears any earlier pick, so pressing yes without a new tap shows the prompt toast.
        logFileName = "";

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(action.toString());

        LinearLayout linear = new LinearLayout(getApplicationContext());
        linear.setOrientation(LinearLayout.VERTICAL);

        final EditText input = new EditText(getApplicationContext());
        input.setHint("Leave the comment");
        linear.addView(input);

        final ListView list = new ListView(getApplicationContext());
        ArrayList<String> logDirList = new ArrayList<String>();
        // "All" is always the first entry, ahead of the directory names from the logger.
        logDirList.add("All");

        if (mLogger.getLogDirList().size() > 0)
            logDirList.addAll(mLogger.getLogDirList());

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, logDirList);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The tag holds the previously highlighted row, so that row can be reset to
                    // black when another one is chosen.
                    if (list.getTag() != null) {
                        ((View) list.getTag()).setBackgroundColor(Color.BLACK);
                    }
                    view.setBackgroundColor(Color.DKGRAY);
                    list.setTag(view);
                    // Rows come from simple_list_item_1 and are TextViews, so their text is either
                    // a directory name or "All".
                    logFileName = ((TextView) view).getText().toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        alertDialog.setPositiveButton("yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // With no pick, only the toast appears; the positive button of an AlertDialog
                // still closes the dialog by default.
                if (TextUtils.isEmpty(logFileName)) {
                    Toast.makeText(getApplicationContext(), "파일을 선택해 주세요", Toast.LENGTH_SHORT).show();
                } else {
                    String inputStr = input.getText().toString();
                    String detail = null;

                    try {
                        // If the package lookup throws NameNotFoundException, detail stays null
                        // and is passed on as null.
                        detail = WebErrorReporter.getDetailMsg(getApplicationContext(), 0, inputStr, "");
                    } catch (PackageManager.NameNotFoundException e1) {
                        e1.printStackTrace();
                    }

                    if (action == LoggerAction.delete) {
                        if (logFileName.equals("All")) {
                            mLogger.deleteAll();
                        } else {
                            mLogger.delete(logFileName);
                        }
                        showToast("Delete");
                    } else if (action == LoggerAction.reportLogToServer) {
                        // 전체 로그 파일 보내기
                        mLogger.reportWithAllLogFile(detail);
                        // Here logFileName only has to be non-empty; the same call runs whichever
                        // row was picked.
                        showToast("report");
                    } else if (action == LoggerAction.reportLogToMail) {
                        try {
                            ArrayList<Uri> fileList = new ArrayList<Uri>();

                            if (logFileName.equals("All")) {
                                // For "All", one zip URI is attached per log directory; otherwise
                                // only the picked directory's zip is attached.
                                for (int i = 0; i < mLogger.getLogDirList().size(); i++) {
                                    fileList.add(Uri.fromFile(mLogger.getLogZipFile(mLogger.getLogDirList().get(i), false)));
                                }
                            } else {
                                fileList.add(Uri.fromFile(mLogger.getLogZipFile(logFileName, false)));
                            }

                            // Any failure while building the attachments or sending is caught and
                            // only printed, so the user sees nothing.
                            mLogger.sendMail(DeveloperModeActivity.this, null, "로그 리포트 보내기", detail, fileList);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // Reached only after a file was picked and the chosen action ran.
                    dialog.dismiss();
                }
            }
        });

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton("no", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // The list is added after the comment field, so the input sits above it.
        linear.addView(list);
        alertDialog.setView(linear);
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Set by the button that opened the dialog; its constant name is also shown as the dialog
     * message through toString.
     */
    private enum LoggerAction {
        reportLogToServer,
        reportLogToMail,
        delete
    }
}
