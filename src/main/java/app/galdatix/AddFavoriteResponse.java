/*
 * Holds the parsed reply to the add-favorite request sent by GaldaTixApi, with one responseData
 * field of an empty Serializable type.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/**
 * Response to galdatix/addFavorite; its data class declares no fields.
 */
public class AddFavoriteResponse extends ApiResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setResponseData is called.
	 */
	private AddFavoriteData responseData;

	public AddFavoriteData getResponseData() {
		return responseData;
	}
	public void setResponseData(AddFavoriteData responseData) {
		this.responseData = responseData;
	}

	public static class AddFavoriteData implements Serializable {

		private static final long serialVersionUID = 1L;
		
	}
}
