/*
 * Opens the shopping web screen on the URL carried by a VIEW intent, both at launch and on each
 * new intent.
 */
package net.sytador.common.newweb;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class IndexingWebActivity extends ShoppingWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Runs before super.onCreate, so mLoadUrl is already set when the parent's onCreate runs.
        setLoadUrl(getIntent());
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setLoadUrl(intent);
        super.onNewIntent(intent);
    }


    private void setLoadUrl(Intent it){
        String action = it.getAction();
        String data = it.getDataString();
        // Only VIEW intents with non-empty data change mLoadUrl. Any other intent leaves it as it
        // was.
        if (action != null && Intent.ACTION_VIEW.equals(action)) {
            if (!TextUtils.isEmpty(data)) {
                System.out.println("indexing data:" + data);
                mLoadUrl = data;
            }
        }
    }
}
