/*
 * Holds the parsed reply to the add-like request sent by GaldaTixApi, with one responseData field
 * of an empty Serializable type.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/**
 * Response to galdatix/addLike; its data class declares no fields.
 */
public class AddLikeResponse extends ApiResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setResponseData is called.
	 */
	private AddLikeData responseData;

	public AddLikeData getResponseData() {
		return responseData;
	}
	public void setResponseData(AddLikeData responseData) {
		this.responseData = responseData;
	}

	public static class AddLikeData implements Serializable {

		private static final long serialVersionUID = 1L;
		
	}
}
