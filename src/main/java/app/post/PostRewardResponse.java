/*
 * Reply model that PostApi.createPost parses into, holding a post, gold and score counts and a
 * Reward under responseData.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import reward.Reward;

import java.io.Serializable;

public class PostRewardResponse extends ApiResponse {
    private PostRewardData responseData;

    private static final long serialVersionUID = 1L;

    public PostRewardData getResponseData() {
        return responseData;
    }

    public void setResponseData(PostRewardData responseData) {
        this.responseData = responseData;
    }

    /**
     * No defaults here: post and reward stay null and gold and score stay zero when nothing sets
     * them.
     */
    public static class PostRewardData implements Serializable {

        private GaldaTixItem post;

        private int gold;
        private int score;

        private Reward reward;

        private static final long serialVersionUID = 1L;

        public int getGold() {
            return gold;
        }

        public GaldaTixItem getPost() {
            return post;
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

        public void setPost(GaldaTixItem post) {
            this.post = post;
        }

        public void setReward(Reward reward) {
            this.reward = reward;
        }

        public void setScore(int score) {
            this.score = score;
        }
    }
}
