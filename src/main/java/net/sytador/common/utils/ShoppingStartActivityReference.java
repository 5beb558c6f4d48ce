/*
 * Holds three private launchers for shopping screens, each starting an activity from the given
 * context. QboxActivity and CartActivity are started with REORDER_TO_FRONT, so an existing
 * instance moves to the top rather than being duplicated. The cart also gets its page URL, built
 * by appending a fixed path to the configured web site root.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.activities.QboxActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;

/**
 * - 샤핑에서 액티비티 이동을 담당하는 레퍼런스 클래스.
 */
public class ShoppingStartActivityReference {

    private void startQboxActivity(Context con) {
        Intent future = new Intent(con, QboxActivity.class);
        future.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        con.startActivity(future);
    }

    private void startCartActivity(Context con) {
        String rootUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Order/Cart.aspx";
        Intent future = new Intent(con, CartActivity.class);
        future.putExtra("url", rootUrl);
        future.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        con.startActivity(future);
    }

    private void startMainActivity(Context con) {
        Intent future = new Intent(con, ShoppingMainActivity.class);
        // CLEAR_TOP with SINGLE_TOP returns to an existing main screen and removes the screens
        // above it.
        future.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        con.startActivity(future);
    }

}
