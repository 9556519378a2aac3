package topic;

/**
 * A page of category tabs, as the tab pages of the product channel implement it: told to show the
 * tab at a position, told when the followed categories change (operation non-zero: the list
 * changed; zero: only the category with the given id was followed), and given a topic message
 * value. Not the ad-slot item app.feed.TopicMessage. A page overrides the hooks it acts on.
 */
public interface TopicMessage {

    default void selectPage(int position) {
    }

    default void onCategoriesChanged(int operation, String id, boolean isFollowing) {
    }

    default void onTopicMessage(int v) {
    }
}
