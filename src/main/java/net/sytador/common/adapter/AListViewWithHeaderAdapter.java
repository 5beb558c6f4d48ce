/*
 * Flattens a list of captioned sections, each backed by its own Adapter, into one list where every
 * section contributes a header row followed by its items. Each position is resolved by walking the
 * sections in order and subtracting each section's item count plus one until the remainder falls
 * inside a section, where remainder 0 is that section's header. Header rows use view type 1, and
 * each section's child types are shifted past those of the sections before it. Subclasses draw
 * headers through getHeaderView. A separate list of page numbers marked empty feeds only
 * getSectionItemCount.
 */
package net.sytador.common.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 헤더와 같은 Adatper가 들어갈 수 있는 리스트뷰 (타입또는 아이템수에 맞게 수정할 것) 추상화 되어있음. getHeaderView필 수
 */
public abstract class AListViewWithHeaderAdapter extends BaseAdapter {

    class Section {
        String caption;
        Adapter adapter;

        Section(String caption, Adapter adapter) {
            this.caption = caption;
            this.adapter = adapter;
        }
    }

    /**
     * Header rows report this type; child view types start at TYPE_SECTION_HEADER + 1, so they
     * never collide with it.
     */
    private static int TYPE_SECTION_HEADER = 1;

    private List<Section> sections = new ArrayList<Section>();
    /**
     * Page numbers are kept as strings and parsed back with Integer.parseInt in emptySectionCheck,
     * so each entry must be a decimal integer.
     */
    private ArrayList<String> emptySectionNum = new ArrayList<String>();
    /**
     * Scratch counter used only inside getSectionItemCount and reset to 0 before it returns.
     */
    private int emptyCount = 0;

    public void addSection(String caption, Adapter adapter) {
        sections.add(new Section(caption, adapter));
    }

    public void clear() {
        sections.clear();
    }

    public int getSectionCount() {
        return sections.size();
    }

    /**
     * Header rows return the Section object itself. Example with sections of 2 and 3 items:
     * position 4 is not below the first size 3, so it becomes 1, which is below the second size 4
     * and yields the second adapter's item 0. Positions past the end return null.
     */
    public Object getItem(int position) {

        for (Section section : sections) {
            if (position == 0)
                return(section);

            int size = section.adapter.getCount() + 1;

            if (position < size)
                return(section.adapter.getItem(position - 1));

            position -= size;
        }

        return(null);
    }

    /**
     * An empty section still adds one row for its header.
     */
    public int getCount() {
        int total = 0;

        for (Section section : sections)
            total += section.adapter.getCount() + 1;
        
        return(total);
    }
    
    /**
     * Sums rows (items plus header) of the sections up to page index pageCount, skipping pages
     * marked empty; each skipped page shifts later pages back onto earlier sections via i -
     * emptyCount. Example: sizes [2,3,4], page 1 empty, pageCount 2 gives 3 from section 0, skips
     * page 1, then 4 from section 1, total 7.
     */
    public int getSectionItemCount(int pageCount) {        
        int total = 0;
        for (int i = 0; i <= pageCount && i < sections.size(); i++) {
            if (emptySectionCheck(i) == false) {
                total += sections.get(i - emptyCount).adapter.getCount() + 1;
            } else {
                ++emptyCount;
            }
        }
        // With one section or none the result is always 0.
        if (sections.size() <= 1)
            total = 0;
        emptyCount = 0;
        return (total);
    }
    
    private boolean emptySectionCheck(int currentPage) {
        if (emptySectionNum != null) {
            for (int i = 0; i < emptySectionNum.size(); i++) {
                if (Integer.parseInt(emptySectionNum.get(i)) == currentPage)
                    return true;
            }
        }

        return false;
    }
    
    public void setEmptySection(String page) {
        if (emptySectionNum != null) {
            emptySectionNum.add(page);
        }
    }

    /**
     * The base of 2 covers types 0 and 1, so every value getItemViewType returns stays below this
     * count as ListView requires.
     */
    public int getViewTypeCount() {
        int total = 2;

        for (Section section : sections)
            total += section.adapter.getViewTypeCount();

        return(total);
    }

    /**
     * Example: section A with 2 child types and section B with 1 gives A's items types 2 or 3 and
     * B's items type 4; positions past the end return -1.
     */
    public int getItemViewType(int position) {
        int typeOffset = TYPE_SECTION_HEADER + 1;

        for (Section section : sections) {
            if (position == 0)
                return(TYPE_SECTION_HEADER);

            int size = section.adapter.getCount() + 1;

            if (position < size)
                return(typeOffset + section.adapter.getItemViewType(position - 1));

            position -= size;
            typeOffset += section.adapter.getViewTypeCount();
        }

        return(-1);
    }

    public boolean areAllItemsSelectable() {
        return(false);
    }

    /**
     * Headers are disabled, so they can't be clicked or selected; the check walks the sections for
     * every call.
     */
    public boolean isEnabled(int position) {
        return(getItemViewType(position) != TYPE_SECTION_HEADER);
    }

    /**
     * Distinct view types per section mean the ListView only hands in a convertView built for the
     * same section's adapter. sectionNum lets getHeaderView tell sections apart by index.
     */
    public View getView(int position, View convertView, ViewGroup parent) {

        int sectionNum = 0;
        for (Section section : sections) {
            if (position == 0)
                return(getHeaderView(section.caption, sectionNum, convertView, parent));

            int size = section.adapter.getCount() + 1;

            if (position < size)
                return(section.adapter.getView(position - 1, convertView, parent));

            position -= size;
            sectionNum++;
        }

        return(null);
    }

    /**
     * The id is just the flat position, so it changes when rows are added or removed above.
     */
    public long getItemId(int position) {
        return(position);
    }

    protected abstract View getHeaderView(String caption, int sectionNum, View convertView, ViewGroup parent);
}
