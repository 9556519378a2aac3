package ld;

/**
 * Posted on the event bus when a UGC search in the selection screen has new results, so the
 * screen can update its pages.
 */
public class SearchResultsEvent {
}
