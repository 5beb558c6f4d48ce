/*
 * Base frame layout for category tab strips; subclasses supply setCategory so callers can mark a
 * category selected without knowing which strip they hold.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 
 * <pre>
 * PACKAGE_NAME : net.sytador.common.shopping.curation.view 
 * ClassName : SubMenuView.java
 * </pre>
 *
 */
public abstract class SubMenuView extends FrameLayout {

    public SubMenuView(Context context) {
        super(context);
    }

    public SubMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract void setCategory(String category);

}
