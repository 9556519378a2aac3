package ld;

/**
 * Posted on the event bus when an item of a UGC selection list is checked or unchecked; the
 * listeners read the new counts back from the lists.
 */
public class SelectionChangedEvent {
}
