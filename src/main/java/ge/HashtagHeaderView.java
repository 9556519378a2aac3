package ge;

/** Marks a search result page that shows hot keywords (hashtags) above its results. */
public interface HashtagHeaderView {
}
