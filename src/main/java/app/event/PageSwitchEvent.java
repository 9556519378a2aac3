package app.event;

/**
 * Posted on the event bus when the user switches pages in a selection screen's pager.
 */
public class PageSwitchEvent {
}
