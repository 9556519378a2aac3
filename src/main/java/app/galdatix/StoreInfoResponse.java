/*
 * Holds the reply to the store lookup by goods URL in GaldaTixApi. Its data object carries one
 * EvaluationStoreItem under store.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

import storemodel.EvaluationStoreItem;
public class StoreInfoResponse extends ApiResponse {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays null until setResponseData is called.
	 */
	private StoreInfoData responseData;

	public StoreInfoData getResponseData() {
		return responseData;
	}
	public void setResponseData(StoreInfoData responseData) {
		this.responseData = responseData;
	}

	public static class StoreInfoData implements Serializable {

		private static final long serialVersionUID = 1L;

		private EvaluationStoreItem store;

		public EvaluationStoreItem getStore() {
			return store;
		}

		public void setStore(EvaluationStoreItem store) {
			this.store = store;
		}
	}
}
