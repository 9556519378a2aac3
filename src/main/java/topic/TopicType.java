package topic;

/**
 * Marks a page of category tabs (SPHotListFragment) as one of the product channel's topic pages. It
 * declares no hooks of its own: those are TopicMessage's. Not the feed-entry enum model.TopicType.
 */
public interface TopicType {
}
