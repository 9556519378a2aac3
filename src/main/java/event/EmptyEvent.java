package event;

/** Posted by a search result list to its search screen, which then opens its filter drawer. */
public class EmptyEvent {
}
