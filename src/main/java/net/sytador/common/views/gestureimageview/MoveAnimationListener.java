/*
 * Receives x and y values from a move animation through onMove.
 */
package net.sytador.common.views.gestureimageview;

public interface MoveAnimationListener {
    public void onMove(float x, float y);
    
}
