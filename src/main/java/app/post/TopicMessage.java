package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/**
 * Reply of the community feed requests (a category's posts, posts by tag, hot recommendations,
 * followed users' posts): one page of feed items, whether more pages follow, or the error.
 */
public class TopicMessage<T> extends ApiResponse2<T> {
}
