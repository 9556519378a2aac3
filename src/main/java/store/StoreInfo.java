package store;

/**
 * What a tag page header shows of the tag (a hashtag, brand or store): logo, post / guide /
 * follower counts and whether the user follows it.
 */
public interface StoreInfo {
    String getLogoUrl();

    int getPostNum();

    int getGuideNum();

    int getLikeNum();

    boolean getIsLike();
}
