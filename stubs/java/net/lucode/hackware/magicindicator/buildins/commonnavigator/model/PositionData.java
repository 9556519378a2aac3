/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a JitPack-only library not served by the
 * registry): a tab strip that follows a ViewPager. Written from the app's calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Where a tab lies in the navigator: its bounds and the bounds of its text. */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
