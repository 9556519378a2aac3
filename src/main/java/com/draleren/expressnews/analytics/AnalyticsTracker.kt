/*
 * Funnels each call into record, which gives category, action, label and a mutable dimension map
 * to the EventReporter of the application context. send turns an AnalyticsEvent into that map, and
 * sendPage records a page view with no label. sendView, sendPageLeave and trackExposure call
 * record directly, each with its own category. The object keeps no fields beyond its aliases of
 * itself.
 */
package com.draleren.expressnews.analytics

import app.calviro.EventReporter
import app.util.AppContextHolder

/**
 * Sends analytics events: each one is recorded by EventReporter with its category, action, label
 * and the filled fields of its AnalyticsEvent as dimensions. A page view is recorded under the
 * category "pageview" with the page name as its action.
 *
 * The callers reach the one tracker under several names (EventSender, Companion, instance,
 * tracker, eventSender, INSTANCE) and call its methods under several names; every event method
 * comes down to send, every page method to sendPage.
 */
object AnalyticsTracker {

    /**
     * These three categories are the ones set here; any other category reaches EventReporter as
     * the caller gave it.
     */
    const val CATEGORY_PAGE_VIEW = "pageview"
    const val CATEGORY_PAGE_LEAVE = "pageleave"
    const val CATEGORY_EXPOSURE = "exposure"

    /**
     * Each alias is the object itself, so Java code can write AnalyticsTracker.tracker.send(...)
     * and reach the same singleton as INSTANCE.
     */
    @JvmField
    val EventSender: AnalyticsTracker = this

    @JvmField
    val Companion: AnalyticsTracker = this

    @JvmField
    val instance: AnalyticsTracker = this

    @JvmField
    val tracker: AnalyticsTracker = this

    @JvmField
    val eventSender: AnalyticsTracker = this

    @JvmOverloads
    fun send(category: String?, action: String?, label: String? = null, event: AnalyticsEvent? = null) {
        // A null event becomes an empty HashMap, so record never receives a null map.
        record(category, action, label, event?.toMap() ?: HashMap())
    }

    @JvmOverloads
    fun sendPage(page: String?, event: AnalyticsEvent? = null) {
        // The page name is the action and the label is null; e.g. sendPage("userhome") records
        // pageview and userhome with no dimensions.
        record(CATEGORY_PAGE_VIEW, page, null, event?.toMap() ?: HashMap())
    }

    private fun record(category: String?, action: String?, label: String?, dimensions: MutableMap<String, String>) {
        // The reporter is looked up on each call with the application context; nothing is cached
        // here.
        EventReporter.getInstance(AppContextHolder.getContext()).report(category, action, label, dimensions)
    }

    @JvmOverloads
    fun sendEvent(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun track(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun trackEvent(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun trackClick(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun logClick(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun logEvent(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun sendClick(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun sendClickEvent(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun trackAction(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun trackClickEvent(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun logEventWithData(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun sendEventWithInfo(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun sendEventWithParams(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun trackClickWithParams(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun trackEventWithProperties(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    @JvmOverloads
    fun trackEventWithData(category: String?, action: String? = null, label: String? = null, event: AnalyticsEvent? = null) =
        send(category, action, label, event)

    /**
     * Fixed forms with no overloads: the label is passed and the dimension map is empty.
     */
    fun sendSimpleEvent(category: String?, action: String?, label: String?) = send(category, action, label)

    fun trackEventParams(category: String?, action: String?, label: String?) = send(category, action, label)

    /**
     * Label null and no dimensions: logAction("share", "tap") records only category and action.
     */
    fun logAction(category: String?, action: String?) = send(category, action)

    fun sendAction(category: String?, action: String?) = send(category, action)

    fun trackUiAction(category: String?, action: String?) = send(category, action)

    /** The third argument is a page name, sent as that page's label. */
    fun trackClickWithPage(category: String?, action: String?, page: String?) =
        send(category, action, AnalyticsParams.forPage(page))

    /**
     * Page-view aliases with the same defaults as sendPage.
     */
    @JvmOverloads
    fun trackPage(page: String?, event: AnalyticsEvent? = null) = sendPage(page, event)

    @JvmOverloads
    fun trackPageView(page: String?, event: AnalyticsEvent? = null) = sendPage(page, event)

    @JvmOverloads
    fun sendPageView(page: String?, event: AnalyticsEvent? = null) = sendPage(page, event)

    @JvmOverloads
    fun sendPageEvent(page: String?, event: AnalyticsEvent? = null) = sendPage(page, event)

    @JvmOverloads
    fun trackScreen(page: String?, event: AnalyticsEvent? = null) = sendPage(page, event)

    @JvmOverloads
    fun trackView(page: String?, event: AnalyticsEvent? = null) = sendPage(page, event)

    @JvmOverloads
    fun logPageView(page: String?, event: AnalyticsEvent? = null) = sendPage(page, event)

    /**
     * These two-argument forms take an AnalyticsEvent second, so Java calls pick by argument type:
     * send("home", event) is a page view, send("home", "click") an event in category home. A
     * literal null second argument fits both and needs a cast.
     */
    fun send(page: String?, event: AnalyticsEvent?) = sendPage(page, event)

    fun sendEvent(page: String?, event: AnalyticsEvent?) = sendPage(page, event)

    fun track(page: String?, event: AnalyticsEvent?) = sendPage(page, event)

    fun trackEvent(page: String?, event: AnalyticsEvent?) = sendPage(page, event)

    /** A page view that also names the URL the page was opened with. */
    fun sendView(page: String?, event: AnalyticsEvent?, url: String?) {
        // Starts from the event's own map, so a url given here replaces the event's url field,
        // since both use the key "url".
        val dimensions = event?.toMap() ?: HashMap()
        // A null or empty url adds nothing and leaves any url from the event in place.
        if (!url.isNullOrEmpty()) {
            dimensions["url"] = url
        }
        record(CATEGORY_PAGE_VIEW, page, null, dimensions)
    }

    /**
     * Recorded like a page view but under CATEGORY_PAGE_LEAVE; Java callers must pass both
     * arguments.
     */
    fun sendPageLeave(page: String?, event: AnalyticsEvent?) {
        record(CATEGORY_PAGE_LEAVE, page, null, event?.toMap() ?: HashMap())
    }

    @JvmStatic
    fun trackExposure(name: String?) {
        record(CATEGORY_EXPOSURE, name, null, HashMap())
    }
}
