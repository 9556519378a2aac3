/*
 * Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, a JitPack-only library not served by the
 * registry): a tab strip that follows a ViewPager. Written from the app's calls.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

/** The edge of the tab's text that a badge is placed against. */
public enum BadgeAnchor {
    CONTENT_TOP, CONTENT_RIGHT
}
