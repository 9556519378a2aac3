package commentapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.io.Serializable;

import model.Comment;
import reward.Reward;

/** Reply of posting a comment: the comment as saved and the reward it earned, if any. */
public class CommentResult extends ApiResponse2<CommentResult.Data> {

    public static class Data implements Serializable {
        private static final long serialVersionUID = 1L;

        private Comment comment;
        private Reward reward;

        public Comment getComment() {
            return comment;
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }

        public Reward getReward() {
            return reward;
        }

        public void setReward(Reward reward) {
            this.reward = reward;
        }
    }
}
