package model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/** Reply of the content safety check of a post's title and text: success when the text may be posted. */
public class ContentSafetyResponse extends ApiResponse2<Object> {
}
