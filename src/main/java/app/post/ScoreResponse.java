/*
 * Reply model that PostApi.deletePost parses into, carrying gold, score and a Reward under
 * responseData.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import reward.Reward;

import java.io.Serializable;

public class ScoreResponse extends ApiResponse {
    private ScoreData responseData;

    private static final long serialVersionUID = 1L;

    public ScoreData getResponseData() {
        return responseData;
    }

    public void setResponseData(ScoreData responseData) {
        this.responseData = responseData;
    }

    public static class ScoreData implements Serializable {

        private int gold;

        private int score;

        private Reward reward;

        private static final long serialVersionUID = 1L;

        /**
         * A ScoreData built here starts with a new Reward, so getReward returns non-null until
         * setReward replaces it.
         */
        public ScoreData() {
            reward = new Reward();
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
