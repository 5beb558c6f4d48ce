/*
 * Test screen for overriding the open API base URL stored in PreferenceManager. The field starts
 * with the saved test API, or with the app's default open API URL when none is saved. Saving an
 * empty field clears the override, and any other text is stored trimmed. The toast shows the value
 * now in effect, and the screen then closes. Two example labels fill the field with a template
 * completed by the site code.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.managers.PreferenceManager;

public class TestApiChangeActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.comm_activity_test_url_change);

        final EditText testApiEdit = (EditText)findViewById(R.id.test_url_edit);
        // Falls back to the default so the field never opens empty when no override has been
        // saved.
        testApiEdit.setText(TextUtils.isEmpty(PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi()) ? CommApplication.sApplicationInfo.getOpenApiUrl() :
            PreferenceManager.getInstance(getApplicationContext()).getCurrentTestApi());

        Button clearBtn = (Button)findViewById(R.id.test_clear_btn);
        Button changeBtn = (Button)findViewById(R.id.test_change_btn);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                testApiEdit.setText("");
            }
        });

        changeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String api = testApiEdit.getText().toString().trim();
                if(TextUtils.isEmpty(api))
                {
                    //preference에 저장된 api값을 root api로 설정
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestApi("");
                    api = CommApplication.sApplicationInfo.getOpenApiUrl();
                }
                else
                {
                    PreferenceManager.getInstance(getApplicationContext()).setCurrentTestApi(api);
                }

                Toast.makeText(getApplicationContext(), api, Toast.LENGTH_LONG).show();
                TestApiChangeActivity.this.finish();
            }
        });
        
        final TextView ex1 = (TextView)findViewById(R.id.ex1);
        TextView ex2 = (TextView)findViewById(R.id.ex2);
        View.OnClickListener exClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Site codes "us" and "id" map to the domain parts "com" and "co.id"; any other
                // code goes into the template unchanged.
                String nation = CommApplication.sApplicationInfo.getContentsSiteCode();
                if(nation.equals("us") || nation.equals("id")) {
                    nation = nation.equals("us") ? "com" : "co.id";
                } 
                
                String urlFormat = "";
                // The label that was tapped picks the template, ex1 for the open API service and
                // ex2 for the shopping API service. The result only fills the field and is not
                // saved until the change button is pressed.
                if(v == ex1) {
                    urlFormat = "http://mapi.%s.shop.example/Front.OpenApiService/MobileAPIService.api";
                    testApiEdit.setText(String.format(urlFormat, nation));
                } else {
                    urlFormat = "http://mapi.%s.shop.example/Front.Mobile.ShoppingApiService/ShoppingApp.qapi";
                    testApiEdit.setText(String.format(urlFormat, nation));
                }
            }
        };
        ex1.setOnClickListener(exClickListener);
        ex2.setOnClickListener(exClickListener);
    }
}
