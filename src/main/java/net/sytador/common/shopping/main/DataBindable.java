/*
 * Lets a holder or view receive one data object of its declared type.
 */
package net.sytador.common.shopping.main;

public interface DataBindable<T> {
    void bindData(T data);
}
