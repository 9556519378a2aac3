/*
 * A read-only holder: with no setters or constructor, its fields are filled reflectively when the
 * answer is parsed. A list missing from the answer stays null.
 */
package ugcfilter;

import hotkey.HotKeyItem;

import java.util.ArrayList;

/** The answer of POST /api/ugc/v1/oc/search/filter: filter options and the matching count. */
public class UgcFilterData {
    private int totalNum;
    private ArrayList<DealCategory> types;
    private ArrayList<HotKeyItem> tags;
    private ArrayList<DealCategory> hotKeyWords;

    public int getTotalNum() {
        return totalNum;
    }

    public ArrayList<DealCategory> getTypes() {
        return types;
    }

    public ArrayList<HotKeyItem> getTags() {
        return tags;
    }

    public ArrayList<DealCategory> getHotKeyWords() {
        return hotKeyWords;
    }
}
