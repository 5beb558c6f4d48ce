package net.sytador.qlibrary.contents;

/**
 * Contents 선 설치 리스너 클래스
 */
public interface OnContentsPreInstalledListener {

    /**
     * isSuccess tells whether pre-installation of the contents succeeded.
     */
    void onPreInstalled(boolean isSuccess);
}
