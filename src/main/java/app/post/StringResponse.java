/*
 * Typed reply whose data is a single String.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

public class StringResponse extends ApiResponse2<String> {
}
