/*
 * A mutable holder for gesture state: x and y, current and starting scale, a current point, and
 * left and right boundaries. It is handed to GestureImageViewListener.onTouch. It has only plain
 * getters and setters, with no checks or derived values.
 */
package net.sytador.common.views.gestureimageview;

public class GestureData {
    private float x;
    private float y;
    /**
     * Starts at 0, so a reader sees a scale of 0 rather than 1 until a setter runs; the other
     * numeric fields also start at 0.
     */
    private float curruntScale = 0;
    private float startScale=0;
    private float curruntPoint=0;
    private float boundaryLeft=0;
    private float boundaryRight=0;
    
    
    public float getCurruntScale() {
        return curruntScale;
    }
    public void setCurruntScale(float curruntScale) {
        this.curruntScale = curruntScale;
    }
    public float getStartScale() {
        return startScale;
    }
    public void setStartScale(float startScale) {
        this.startScale = startScale;
    }
    public float getCurruntPoint() {
        return curruntPoint;
    }
    public void setCurruntPoint(float curruntPoint) {
        this.curruntPoint = curruntPoint;
    }
    public float getBoundaryLeft() {
        return boundaryLeft;
    }
    public void setBoundaryLeft(float boundaryLeft) {
        this.boundaryLeft = boundaryLeft;
    }
    public float getBoundaryRight() {
        return boundaryRight;
    }
    public void setBoundaryRight(float boundaryRight) {
        this.boundaryRight = boundaryRight;
    }
    public float getX() {
        return x;
    }
    public void setX(float x) {
        this.x = x;
    }
    public float getY() {
        return y;
    }
    public void setY(float y) {
        this.y = y;
    }
    
    
}
