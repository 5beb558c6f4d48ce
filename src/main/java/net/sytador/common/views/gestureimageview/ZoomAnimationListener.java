/*
 * Receives x, y and scale from a zoom animation, then onComplete.
 */
package net.sytador.common.views.gestureimageview;

public interface ZoomAnimationListener {
    public void onZoom(float x, float y, float scale);
    
    public void onComplete();
}
