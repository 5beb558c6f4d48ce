/*
 * Callback that receives loaded contents with its load data and typed result.
 */
package net.sytador.qlibrary.contents;

public interface OnContentsManagerListener {

    <T> void onContentsLoaded(final boolean isRawLoad, final int type, final ContentsLoadData contentsLoadData, final T obj);
}
