/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a JitPack-only library not served by the
 * registry): a tab strip that follows a ViewPager. Written from the app's calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** Places a badge at an anchor of the tab, moved by an offset in pixels. */
public class BadgeRule {

    private final int offset;

    /** The anchor is taken by the rule's axis: CONTENT_RIGHT for x, CONTENT_TOP for y. */
    public BadgeRule(BadgeAnchor anchor, int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
