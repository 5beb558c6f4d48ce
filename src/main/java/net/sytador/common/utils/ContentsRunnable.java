package net.sytador.common.utils;

import net.sytador.qlibrary.contents.ContentsLoadData;

/**
 * 컨텐츠 로드 결과(ContentsLoadData + 파싱 객체)를 UI 스레드로 전달하는 Runnable.
 * set(loadedData, result) 또는 setIsFail(true) 후 handler.post(this) 하면 run()에서 onSuccess()/onFail()을 호출한다.
 */
public abstract class ContentsRunnable implements Runnable {
    private ContentsLoadData mLoadedData;
    private Object mResult;
    private boolean mIsFail;

    /**
     * set() also clears an earlier failure, so one instance can be posted again after a failed
     * load.
     */
    public void set(ContentsLoadData loadedData, Object result) {
        mLoadedData = loadedData;
        mResult = result;
        mIsFail = false;
    }

    public void setIsFail(boolean isFail) {
        mIsFail = isFail;
    }

    @Override
    public void run() {
        // The fail flag takes precedence. Data kept from an earlier set() is not passed to
        // onFail().
        if (mIsFail) {
            onFail();
        } else {
            onSuccess(mLoadedData, mResult);
        }
    }

    public abstract <T> void onSuccess(ContentsLoadData loadedData, T parsingObject);

    public abstract void onFail();
}
