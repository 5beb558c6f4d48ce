/*
 * Lists the calls PostRecyclerAdapter makes on its host: redraw decorations, scroll to top, toggle
 * the keyboard, reload by sort order or keyword, switch category and send recommend requests.
 */
package net.sytador.common.shopping.curation;

import android.widget.EditText;
import android.widget.TextView;

public interface ContentsControllable {
    void decorationViewUpdate();
    void scrollTop();

    void hideKeyboard();
    void showKeyboard(EditText fakeEditText, TextView.OnEditorActionListener listener);

    void reloadByCondition(String condition);
    void searchKeyword(String keyword);

    void changeCategory(int theme);
    void requestSetShoppingBoardListRecommendCnt(int position, boolean isRecomm, String Qid, String postNo);
}
