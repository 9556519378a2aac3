package v;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** Reply of rewarding a guide or post with points: success, or the error code and message. */
public class RewardResult extends ApiResponse<Object> {
}
