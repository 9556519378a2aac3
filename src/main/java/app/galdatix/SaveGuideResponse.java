/*
 * Holds the reply to saving a guide. Besides the ApiResponse fields, it carries a data object with
 * the saved article, gold and score integers, and a Reward.
 */
package app.galdatix;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.io.Serializable;

import reward.Reward;

/**
 * Response to galdatix/save.
 */
public class SaveGuideResponse extends ApiResponse {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Stays null until setResponseData is called.
	 */
	private SaveGuideData responseData;

	public SaveGuideData getResponseData() {
		return responseData;
	}
	public void setResponseData(SaveGuideData responseData) {
		this.responseData = responseData;
	}

	public static class SaveGuideData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * The saved guide as returned by the server.
		 */
		private GaldaTixItem article;
		/**
		 * gold and score default to 0 when never set; reward and article default to null.
		 */
		private int gold;
		private Reward reward;
		private int score;

		public GaldaTixItem getArticle() {
			return article;
		}

		public int getGold() {
			return gold;
		}

		public Reward getReward() {
			return reward;
		}

		public int getScore() {
			return score;
		}

		public void setArticle(GaldaTixItem article) {
			this.article = article;
		}

		public void setGold(int gold) {
			this.gold = gold;
		}

		public void setReward(Reward reward) {
			this.reward = reward;
		}

		public void setScore(int score) {
			this.score = score;
		}
	}
}
