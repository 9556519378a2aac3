package com.draleren.expressnews.analytics;

import android.text.TextUtils;

import account.UserSession;

/**
 * Builds the label of an analytics event from the page it is sent on: "yh:" the user id (empty when
 * logged out), "pf:android" and "pgn:" the page, e.g. "yh:42|pf:android|pgn:userhome".
 */
public final class AnalyticsParams {

    private AnalyticsParams() {
    }

    public static String forPage(String page) {
        return "yh:" + UserSession.getTrackingFlag() + "|pf:android|pgn:" + page;
    }

    public static String of(String page) {
        return forPage(page);
    }

    public static String create(String page) {
        return forPage(page);
    }

    public static String build(String page) {
        return forPage(page);
    }

    public static String pageLabel(String page) {
        return forPage(page);
    }

    public static String getPageUuid(String page) {
        return forPage(page);
    }

    public static String buildPageLabel(String page) {
        return forPage(page);
    }

    public static String forScreen(String page) {
        return forPage(page);
    }

    public static String ofChannel(String page) {
        return forPage(page);
    }

    public static String buildLabel(String page) {
        return forPage(page);
    }

    public static String ofPage(String page) {
        return forPage(page);
    }

    public static String fromPage(String page) {
        return forPage(page);
    }

    /**
     * The page label with what set the action off, e.g. "yh:|pf:android|pgn:guidechannel|trigger:sliding";
     * a non-empty extra part goes between the two.
     */
    public static String createWithTrigger(String page, String extra, String trigger) {
        StringBuilder label = new StringBuilder(forPage(page));
        if (!TextUtils.isEmpty(extra)) {
            label.append('|').append(extra);
        }
        if (!TextUtils.isEmpty(trigger)) {
            label.append("|trigger:").append(trigger);
        }
        return label.toString();
    }
}
