/*
 * Declares the callbacks for loading category contents, with a completion notice, and checking a
 * time string.
 */
package net.sytador.common.shopping.main;

public interface CommonHelperListener {
    void loadCTGContents(OnCTGContentsComplete listener);
    boolean checkHourTimeRequest(String time);

    interface OnCTGContentsComplete {
        void onCompleteLoadContets();
    }
}
