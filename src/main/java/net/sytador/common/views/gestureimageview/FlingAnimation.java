package net.sytador.common.views.gestureimageview;

/**
 * 화면의 flick를 표한하기 위한 애니메이션
 */
public class FlingAnimation implements Animation {
    
    // 마찰력
    private float         factor    = 0.85f;
    
    private float         velocityX;
    private float         velocityY;
    
    // 최소 이동 속도
    private float         threshold = 10;
    private FlingAnimationListener listener;
    
    @Override
    public boolean update(GestureImageView view, long deltaTimeMs) {
        // 이동 계산을 위해서 잘은 시간단위로 이동 좌표 계산
        float partOfSecond = deltaTimeMs / 1000.0f;
        float distanceX = velocityX * partOfSecond;
        float distanceY = velocityY * partOfSecond;
        
        // 속도 감소
        velocityX *= factor;
        velocityY *= factor;
        
        // 감소 속도가 임계치 보다 큰 경우에 계속 이동 되도록 반환값 설정
        boolean moving = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);
        
        if (listener != null) {
            listener.onMove(distanceX, distanceY);
            // onComplete comes after the last onMove of the same update.
            if (!moving)
                listener.onComplete();
        }
        
        return moving;
    }
    
    /**
     * X축 속도 설정
     * 
     * @param velocityX
     */
    public void setVelocityX(float velocityX) {
        this.velocityX = velocityX;
    }
    
    /**
     * Y축 속도 설정
     * 
     * @param velocityY
     */
    public void setVelocityY(float velocityY) {
        this.velocityY = velocityY;
    }
    
    /**
     * 마찰력 설정
     * 
     * @param factor
     */
    public void setFactor(float factor) {
        this.factor = factor;
    }
    
    /**
     * 감속 리스너 설정
     * 
     * @param flingAnimationListener
     */
    public void setListener(FlingAnimationListener flingAnimationListener) {
        this.listener = flingAnimationListener;
    }
}
