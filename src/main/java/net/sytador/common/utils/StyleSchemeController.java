/*
 * Forwards only execute to the abstract _execute. Tab moves, searches, category searches and QR
 * scans are overridden with empty bodies, so they do nothing unless a subclass overrides them
 * again.
 */
package net.sytador.common.utils;

public abstract class StyleSchemeController extends SchemeActionController {

    @Override
    public void execute(String moveTitle, String url) {
        _execute(moveTitle, url);
    }

    @Override
    public void moveTab(String tag, String subTag) {

    }

    @Override
    public void search(String keyword) {

    }

    @Override
    public void searchCategory(CategoryInfoEntity entity) {

    }

    @Override
    public void executeScanQR() {

    }

    public abstract void _execute(String moveTitle, String url);
}
