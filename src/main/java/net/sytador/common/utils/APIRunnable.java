package net.sytador.common.utils;

/**
 * API 결과를 UI 스레드로 전달하는 Runnable.
 * set(result) 또는 setIsFail(true) 후 handler.post(this) 하면 run()에서 onSuccess()/onFail()을 호출한다.
 */
public abstract class APIRunnable implements Runnable {
    private Object mResult;
    private boolean mIsFail;

    public void set(Object result) {
        mResult = result;
        // set clears any earlier fail flag, so a reused runnable reports success again.
        mIsFail = false;
    }

    public void setIsFail(boolean isFail) {
        mIsFail = isFail;
    }

    @Override
    public void run() {
        if (mIsFail) {
            onFail();
        } else {
            onSuccess(mResult);
        }
    }

    /**
     * T is chosen at the call site and is not checked here. A result of the wrong type fails only
     * where the caller uses it.
     */
    public abstract <T> void onSuccess(T parsingObject);

    public abstract void onFail();
}
