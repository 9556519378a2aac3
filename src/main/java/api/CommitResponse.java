/*
 * Wraps the commit reply so that its data is a CommitResult, whose one flag tells whether the
 * commit went through.
 */
package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer to a commit of recommended dishes. */
public class CommitResponse extends ApiResponse<CommitResponse.CommitResult> {
    private CommitResponse.CommitResult responseData;

    @Override
    public CommitResponse.CommitResult getResponseData() {
        return responseData;
    }

    public void setResponseData(CommitResponse.CommitResult responseData) {
        this.responseData = responseData;
    }

    public static class CommitResult implements java.io.Serializable {
        /**
         * Primitive, so it reads false when never set, the same as a failed commit.
         */
        private boolean success;

        public boolean isSuccess() {
            return success;
        }
    }
}
