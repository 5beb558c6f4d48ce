package net.sytador.common.push.views;

import android.content.Context;

import net.sytador.common.R;

/**
 * Body of the push dialog for messages with a large image (LI): title, wide image, text and two buttons.
 */
public class PushDailogType3View extends PushDailogType2View {

    public PushDailogType3View(Context context) {
        // Only the layout differs, and every setter comes from PushDailogType2View.
        super(context, R.layout.push_dialog_type3);
    }
}
