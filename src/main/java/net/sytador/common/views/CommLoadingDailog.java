/*
 * A title-less dialog on a transparent window, holding a logo image built in code over a
 * background drawable. show() starts a repeating flip of the logo. animateLogo retries every 200
 * ms while the dialog is showing until the logo has a size. It then runs a 0 to 180 degree 3D
 * rotation, then 180 to 360, each lasting 500 ms. When the second half ends, animateLogo is called
 * again, so the flip repeats.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingDailog extends Dialog {

    /**
     * Created in init and animated by show(); it has package-private access.
     */
    ImageView loadingLogo;
    public CommLoadingDailog(Context context) {
        super(context);
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();

        // Called after super.show(), so the isShowing() check in animateLogo passes on the first
        // attempt.
        animateLogo(loadingLogo);
    }


    private void init() {
        // 배경투명을 위해
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // RelativeLayout 형태
        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setBackgroundResource(R.drawable.shopping_loading_ani_bg);


        loadingLogo = new ImageView(getContext());
        loadingLogo.setImageResource(R.drawable.shopping_loading_ani_symbol);

        mainLayout.addView(loadingLogo);

        // requestWindowFeature has already run above, which Android requires before the content
        // view is set.
        setContentView(mainLayout);

        // Touches outside the dialog do not close it; the cancelable flag itself is left at its
        // default.
        setCanceledOnTouchOutside(false);
    }

    /**
     * The width and height stay zero until the logo is laid out. Retries are posted every 200 ms,
     * but only while the dialog is showing, so dismissing before layout ends the retry chain.
     */
    private void animateLogo(ImageView logo) {
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            if (!isShowing())
                return;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateLogo(logo);
                }
            }, 200);
        } else {
            // The pivot is the logo's centre; the second half of the turn is started from this
            // animation's end callback.
            Rotate3dAnimation rot = new Rotate3dAnimation(0, 180.0f, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
            rot.setDuration(500);
            rot.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Width and height are read again here, so the second half uses the logo's
                    // size at the moment the first half ended.
                    Rotate3dAnimation rot = new Rotate3dAnimation(180.0f, 360.f, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
                    rot.setDuration(500);
                    rot.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restarts the whole cycle, including the size check, after each full
                            // turn.
                            animateLogo(logo);
                        }
                    });
                    logo.startAnimation(rot);
                }
            });
            logo.startAnimation(rot);
        }
    }
}
