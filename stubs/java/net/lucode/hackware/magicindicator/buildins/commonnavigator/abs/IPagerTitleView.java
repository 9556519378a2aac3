/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a JitPack-only library not served by the
 * registry): a tab strip that follows a ViewPager. Written from the app's calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
