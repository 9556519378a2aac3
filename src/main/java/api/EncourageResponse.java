package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import encourage.EncourageConfig;

/**
 * Reply of the post encourage request (GET /api/post/v1/add/encourage): the coin reward offered
 * for adding deals to a post.
 */
public class EncourageResponse extends ApiResponse2<EncourageConfig> {
}
