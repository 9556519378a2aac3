package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import tag.TopicType;

/**
 * Typed reply whose data is a single label search result (prices, users, brands).
 */
public class TagResponse extends ApiResponse2<TopicType> {
}
