/*
 * Bridges the SchemeActionController callbacks to underscore-prefixed abstract methods. Each of
 * the five overrides passes its arguments unchanged to its _ counterpart, so a subclass such as
 * the receiver's anonymous handler must supply all five.
 */
package net.sytador.common.utils;

public abstract class ShoppingSchemeController extends SchemeActionController {
    @Override
    public void execute(String moveTitle, String url) {
        _execute(moveTitle, url);
    }

    @Override
    public void moveTab(String tag, String subTag) {
        _moveTab(tag, subTag);
    }

    @Override
    public void search(String keyword) {
        _search(keyword);
    }

    @Override
    public void searchCategory(CategoryInfoEntity entity) {
        _searchCategory(entity);
    }

    @Override
    public void executeScanQR() {
        _executeScanQR();
    }

    public abstract void _execute(String moveTitle, String url);

    public abstract void _moveTab(String tag, String subTag);

    public abstract void _search(String keyword);

    public abstract void _searchCategory(CategoryInfoEntity categoryInfo);

    public abstract void _executeScanQR();

}
