package response;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/** The answer to following a deal's product vote, with the message to show. */
public class FollowResponse extends ApiResponse2<FollowResponse.FollowResult> {

    public static class FollowResult {
        public String messageCn;

        public String getMessageCn() {
            return messageCn;
        }
    }
}
