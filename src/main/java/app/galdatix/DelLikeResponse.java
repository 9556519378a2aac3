/*
 * Holds the parsed reply to the remove-like request sent by GaldaTixApi, with one responseData
 * field of an empty Serializable type.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/**
 * Response to galdatix/delLike; its data class declares no fields.
 */
public class DelLikeResponse extends ApiResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setResponseData is called.
	 */
	private DelLikeData responseData;

	public DelLikeData getResponseData() {
		return responseData;
	}
	public void setResponseData(DelLikeData responseData) {
		this.responseData = responseData;
	}

	public static class DelLikeData implements Serializable {

		private static final long serialVersionUID = 1L;

	}
}
