/*
 * Turns a TextView into a badge by moving the target view into a new FrameLayout that takes its
 * slot in the parent. The badge is added after the target so it draws on top. It starts hidden;
 * show() builds the rounded background on first use and reapplies gravity and margins from the
 * current settings, so the setters take effect at the next show().
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.sytador.common.utils.AppUtils;

/**
 * Count badge (e.g. cart / Q-box counts) drawn over a target view. The target is put in a FrameLayout
 * that also holds the badge, at one of the target's corners.
 */
public class BadgeView extends TextView {

    // badge positions
    private static final int POSITION_TOP_LEFT = 1;
    /**
     * Values accepted by setBadgePosition.
     */
    private static final int POSITION_TOP_RIGHT = 2;
    private static final int POSITION_BOTTOM_LEFT = 3;
    private static final int POSITION_BOTTOM_RIGHT = 4;
    private static final int POSITION_CENTER = 5;

    private static final int DEFAULT_MARGIN_DIP = 5;
    private static final int DEFAULT_CORNER_RADIUS_DIP = 8;
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");
    private static final int DEFAULT_TEXT_COLOR = Color.WHITE;
    private static final long FADE_DURATION = 200L;

    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mBadgeMarginH;
    private int mBadgeMarginV;
    private int mBadgeColor = DEFAULT_BADGE_COLOR;
    private ShapeDrawable mBadgeBackground;

    /**
     * @param target the view the badge is shown on
     */
    public BadgeView(Context context, View target) {
        super(context);

        // Default margins are 5dip on both axes, converted to pixels once here.
        mBadgeMarginH = AppUtils.dipToPx(context, DEFAULT_MARGIN_DIP);
        mBadgeMarginV = mBadgeMarginH;

        setTypeface(Typeface.DEFAULT_BOLD);
        int paddingPixels = AppUtils.dipToPx(context, DEFAULT_MARGIN_DIP);
        setPadding(paddingPixels, 0, paddingPixels, 0);
        setTextColor(DEFAULT_TEXT_COLOR);
        setGravity(Gravity.CENTER);

        // Needs the target to already have a ViewGroup parent; a null or non-ViewGroup parent
        // makes applyTo throw.
        applyTo(target);
    }

    private void applyTo(View target) {
        ViewGroup.LayoutParams lp = target.getLayoutParams();
        ViewParent parent = target.getParent();
        FrameLayout container = new FrameLayout(getContext());

        // put the target in a FrameLayout, at its place in the parent, and the badge over it
        ViewGroup group = (ViewGroup) parent;
        // Reusing the target's index and layout params makes the container take the target's place
        // and size in the parent.
        int index = group.indexOfChild(target);
        group.removeView(target);
        group.addView(container, index, lp);

        container.addView(target);
        setVisibility(View.GONE);
        // Added after the target, so FrameLayout draws the badge over it.
        container.addView(this);

        group.invalidate();
    }

    public void show() {
        show(false);
    }

    /**
     * @param animate fade the badge in
     */
    public void show(boolean animate) {
        if (mBadgeBackground == null) {
            mBadgeBackground = getDefaultBackground();
        }
        // Called on each show so a color set through setBadgeBackgroundColor after an earlier show
        // applies now.
        setBackground(mBadgeBackground);
        // Layout params are rebuilt here, not in the setters.
        applyLayoutParams();

        if (animate) {
            // Fades alpha from 0 to 1 over 200 ms; hide() has no animation.
            Animation fadeIn = new AlphaAnimation(0, 1);
            fadeIn.setDuration(FADE_DURATION);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private ShapeDrawable getDefaultBackground() {
        int r = AppUtils.dipToPx(getContext(), DEFAULT_CORNER_RADIUS_DIP);
        // The eight values are the x and y radii of the four corners; null inner shapes make it a
        // solid rounded rectangle.
        float[] outerR = new float[]{r, r, r, r, r, r, r, r};

        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable drawable = new ShapeDrawable(rr);
        drawable.getPaint().setColor(mBadgeColor);

        return drawable;
    }

    private void applyLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Margins go only on the edges the badge hugs. Example: top right with 10 px margins gives
        // margins (0, 10, 10, 0). An unknown position sets no gravity, so the badge sits at the
        // container's default corner with no margin.
        switch (mBadgePosition) {
            case POSITION_TOP_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.TOP;
                lp.setMargins(mBadgeMarginH, mBadgeMarginV, 0, 0);
                break;
            case POSITION_TOP_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.TOP;
                lp.setMargins(0, mBadgeMarginV, mBadgeMarginH, 0);
                break;
            case POSITION_BOTTOM_LEFT:
                lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                lp.setMargins(mBadgeMarginH, 0, 0, mBadgeMarginV);
                break;
            case POSITION_BOTTOM_RIGHT:
                lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                lp.setMargins(0, 0, mBadgeMarginH, mBadgeMarginV);
                break;
            case POSITION_CENTER:
                lp.gravity = Gravity.CENTER;
                lp.setMargins(0, 0, 0, 0);
                break;
            default:
                break;
        }

        setLayoutParams(lp);
    }

    /**
     * @param layoutPosition 1: top left, 2: top right, 3: bottom left, 4: bottom right, 5: center of the target
     */
    public void setBadgePosition(int layoutPosition) {
        mBadgePosition = layoutPosition;
    }

    /**
     * @param horizontal horizontal margin from the target's edge, in pixels
     * @param vertical   vertical margin from the target's edge, in pixels
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        mBadgeMarginH = horizontal;
        mBadgeMarginV = vertical;
    }

    public void setBadgeBackgroundColor(int badgeColor) {
        mBadgeColor = badgeColor;
        // Rebuilt with the new color; it is shown at the next show().
        mBadgeBackground = getDefaultBackground();
    }
}
