/*
 * Holds the post/share reply as a response whose payload, ShareData, carries the new share count
 * and the reward object; both levels are plain serializable holders filled through setters.
 */
package app.post;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

import reward.Reward;

/** Reply of post/share: how many times the item has been shared now, and the reward it earned. */
public class ShareResult extends ApiResponse {
    private static final long serialVersionUID = 1L;

    private ShareData responseData;

    public ShareData getResponseData() {
        return responseData;
    }

    public void setResponseData(ShareData responseData) {
        this.responseData = responseData;
    }

    public static class ShareData implements Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * total is the count after this share as the server reports it; being an int, it reads 0
         * until set.
         */
        private int total;
        private Reward reward;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public Reward getReward() {
            return reward;
        }

        public void setReward(Reward reward) {
            this.reward = reward;
        }
    }
}
