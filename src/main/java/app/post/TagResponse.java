package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import tag.TagResult;

/**
 * Typed reply whose data is a single TagResult.
 */
public class TagResponse extends ApiResponse2<TagResult> {
}
