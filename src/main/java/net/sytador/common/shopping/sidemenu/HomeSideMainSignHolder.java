/*
 * Holds the side menu's bottom row, whose single button either signs the user out or opens the
 * login page, depending on the state last passed to signButtonStateChange. Signing out runs a
 * WebLogoutHelper with a loading dialog and switches the button back to the sign-in label when it
 * reports completion. Opening a page sends an Intent to ShoppingWebActivity with the URL in the
 * "url" extra.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CommLoadingDailog;

/**
 * Description : Main - Side Menu 최하단에 로그인/로그아웃 버튼이 있는 영역
 */

public class HomeSideMainSignHolder extends RecyclerView.ViewHolder {

    public static int VIEW_TYPE = 5;
    public static int QSQUARE_SIDE_VIEW_TYPE = 4;


    private Context mContext;

    private LinearLayout mRootLayout;
    private Button loginBtn;

    /**
     * Boxed flag that is null until signButtonStateChange runs. The adapter calls that method each
     * time it binds this row, and the click handler reads the flag.
     */
    private Boolean isLogin;


    public HomeSideMainSignHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mRootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);

        loginBtn = (Button) itemView.findViewById(R.id.side_main_sign_txt);

        btnInit();
    }


    private void btnInit() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                CommApplication.sApplicationInfo.getSiteSSLUri();

                // When logged in, logout is attempted only if the network state string is not
                // "None"; otherwise the click does nothing. When logged out, the login URL from
                // the application info is opened.
                if (isLogin) {
                    if (!AppUtils.getNetworkState(mContext).equals("None")) {
                        WebLogoutHelper helper = new WebLogoutHelper(mContext, new CommLoadingDailog(mContext)) {
                            @Override
                            public void logOutFinished() {
                                signButtonStateChange(false);
                            }
                        };
                        helper.logout();
                    }
                } else {
                    String openUrl = CommApplication.sApplicationInfo.getLoginUrl();
                    startWebActivity(openUrl);
                }
            }
        });
    }


    /**
     * Stores the state and sets the matching sign-out or sign-in string. It then requests a layout
     * because the label width can change.
     */
    public void signButtonStateChange(boolean login) {

        isLogin = login;

        if (isLogin) {
            loginBtn.setText(mContext.getResources().getString(R.string.sign_out));
        } else {
            loginBtn.setText(mContext.getResources().getString(R.string.sign_in));
        }

        loginBtn.requestLayout();

    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        mContext.startActivity(webIntent);
    }


    /**
     * Adds 45dp of bottom padding to the root layout, but only when that layout was found in the
     * inflated view.
     */
    public void mainSideLayoutSet() {

        if (mRootLayout != null) {
            mRootLayout.setPadding(0, 0, 0, AppUtils.dipToPx(mContext, 45));
        }

    }

}
