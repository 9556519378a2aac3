/*
 * Holds the parsed reply to the remove-favorite request sent by GaldaTixApi, with one responseData
 * field of an empty Serializable type.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/**
 * Response to galdatix/delFavorite; its data class declares no fields.
 */
public class DelFavoriteResponse extends ApiResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setResponseData is called.
	 */
	private DelFavoriteData responseData;

	public DelFavoriteData getResponseData() {
		return responseData;
	}
	public void setResponseData(DelFavoriteData responseData) {
		this.responseData = responseData;
	}

	public static class DelFavoriteData implements Serializable {

		private static final long serialVersionUID = 1L;

	}
}
