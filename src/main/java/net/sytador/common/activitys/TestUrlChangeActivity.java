/*
 * Test screen for overriding the website URL stored in PreferenceManager. Saving an empty field
 * clears the override, and the toast then shows the app's default site URL. Other text is trimmed
 * and saved, and the screen closes after each save.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceManager;

public class TestUrlChangeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testUrlEdit = (EditText)findViewById(R.id.test_url_edit);
        // Shows the saved override as it is, so the field is empty when none is set.
        testUrlEdit.setText(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestUrl());

        Button clearBtn = (Button)findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button)findViewById(R.id.test_change_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testUrlEdit.setText("");
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String url = testUrlEdit.getText().toString().trim();
                if(TextUtils.isEmpty(url))
                {
                    //preference에 저장된 url값을 root url로 설정
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestUrl("");
                    url = CommApplication.sApplicationInfo.getWebSiteUrl();
                }
                else
                {
                    if(!url.contains("http://"))
                        url = "http://"+url;
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestUrl(url);
                }

                Toast.makeText(getApplicationContext(), url, Toast.LENGTH_LONG).show();
                TestUrlChangeActivity.this.finish();
            }
        });
    }
}
