/*
 * A loading overlay that inflates a layout containing a logo and runs the same two-half 3D flip
 * loop as the loading dialog. Delayed starts and size retries all go through one Runnable on one
 * Handler. This lets onAttachedToWindow and onDetachedFromWindow cancel pending work with
 * removeCallbacks. The view starts hidden, and callers change its visibility.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingView extends RelativeLayout {
    private ImageView logo;
    /**
     * The Handler and Runnable are shared fields, so every delayed post can be cancelled by
     * identity with removeCallbacks.
     */
    private final Handler handler = new Handler();
    private final Runnable animateRunnable = new Runnable() {
        @Override
        public void run() {
            animateLogo(logo);
        }
    };

    public CommLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_common_loading, this, true);

        logo = (ImageView)findViewById(R.id.loadingLogo);
        logo.setImageResource(R.drawable.shopping_loading_ani_symbol);
        // The first start is scheduled 500 ms after construction; onAttachedToWindow replaces it
        // with a fresh delay.
        handler.postDelayed(animateRunnable, 500);

        // Starts GONE; the logo keeps zero size while hidden, so animateLogo keeps retrying until
        // the view is laid out.
        setVisibility(GONE);
    }

    public void setImageLogo(int resId) {
        logo.setImageResource(resId);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing before posting leaves a single pending start, so the posts from construction
        // and attach don't start two loops.
        handler.removeCallbacks(animateRunnable);
        handler.postDelayed(animateRunnable, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending Runnable is cancelled here; animation end callbacks call animateLogo
        // directly, not through the handler.
        handler.removeCallbacks(animateRunnable);
        super.onDetachedFromWindow();
    }

    private void animateLogo(ImageView logo) {
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            // Retries go through the shared Runnable, so a detach cancels them; unlike the dialog,
            // there is no showing check here.
            handler.postDelayed(animateRunnable, 200);
        } else {
            // Turns 0 to 180 degrees about the logo's centre in 500 ms; the 180 to 360 half starts
            // when this one ends.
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
                            // Loops back to the size check, so the flip repeats for as long as
                            // each turn completes.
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
