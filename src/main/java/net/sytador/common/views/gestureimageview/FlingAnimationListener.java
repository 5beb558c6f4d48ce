/*
 * Receives each frame's displacement, then onComplete on the frame where motion stops.
 */
package net.sytador.common.views.gestureimageview;

public interface FlingAnimationListener {
    public void onMove(float x, float y);
    
    public void onComplete();
}
