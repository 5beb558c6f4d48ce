/*
 * Callbacks for single tap, position, scale with starting scale, and touch state.
 */
package net.sytador.common.views.gestureimageview;

public interface GestureImageViewListener {
    public void onSingleClicked();
    
    public void onPosition(float x,float y);
    
    public void onScale(float scale,float startScale);
    
    public void onTouch(GestureData gd);
}
