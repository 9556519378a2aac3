package v;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.io.Serializable;
import java.util.List;

/** Reply of the reward statistics request of a guide or post. */
public class RewardResponse extends ApiResponse2<RewardResponse.RewardStatistics> {

    /** How many users rewarded the content, the points given in all, and the avatars of those users. */
    public static class RewardStatistics implements Serializable {
        private static final long serialVersionUID = 1L;

        private int rewardNum;
        private int totalScore;
        private List<String> avatars;

        public int getRewardNum() {
            return rewardNum;
        }

        public void setRewardNum(int rewardNum) {
            this.rewardNum = rewardNum;
        }

        public int getTotalScore() {
            return totalScore;
        }

        public void setTotalScore(int totalScore) {
            this.totalScore = totalScore;
        }

        public List<String> getAvatars() {
            return avatars;
        }

        public void setAvatars(List<String> avatars) {
            this.avatars = avatars;
        }
    }
}
