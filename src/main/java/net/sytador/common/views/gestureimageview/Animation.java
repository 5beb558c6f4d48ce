/*
 * One frame step of an animation; FlingAnimation returns true while motion continues.
 */
package net.sytador.common.views.gestureimageview;

public interface Animation {
    public boolean update(GestureImageView view, long deltaTimeMs);
}
