/*
 * Shows the subcategory list for one group. bindData takes all main categories, picks the entry
 * whose group id equals the code set through setGroupCode, and hands that entry's list to
 * CategorySubView for sorting. setGroupCode must come first, because with no code or "-1" binding
 * does nothing yet still caches the data.
 */
package net.sytador.common.shopping.search.groupholders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.views.search.CategorySubView;

public class GroupSubViewHolder extends BaseRecyclerViewHolder implements DataBindable<ContentsMainCategoryDataList> {

    private CategorySubView subView;
    private ContentsMainCategoryDataList datas;
    private String groupCode;

    public GroupSubViewHolder(View itemView) {
        super(itemView);

        subView = (CategorySubView) itemView;
    }

    @Override
    public void bindData(ContentsMainCategoryDataList data) {
        if(data != null && datas != data) {
            setData(data);
            datas = data;
        }
    }


    private void setData(ContentsMainCategoryDataList contents) {
        if (contents == null || contents.size() <= 0 || groupCode == null || groupCode.equals("-1")) {
            return;
        }

        int grCount = 0;

        for (int i = 0; i < contents.size(); i++) {
            int grInfo;

            // An entry's group id comes from its GrGdInfo string when present, otherwise from its
            // numeric group number. A non-numeric string here, or in groupCode below, throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(contents.get(i).getGrGdInfo())) grInfo = Integer.parseInt(contents.get(i).getGrGdInfo());
            else grInfo = contents.get(i).getGrNumber();

            if (grInfo == Integer.parseInt(groupCode)) {
                // If no entry matches, grCount stays 0. For example, code "7" against entries with
                // ids 3 and 5 shows the list of entry 0.
                grCount = i;
                break;
            }
        }

        subView.sortCategoryResult(contents.get(grCount).getGdlcList());
    }

    public void setGroupCode(String grCode) {
        groupCode = grCode;
    }
}
