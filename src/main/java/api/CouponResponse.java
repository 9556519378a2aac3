package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

/** The server's answer to the use of a coupon: its result code tells the outcome. */
public class CouponResponse extends ApiResponse<Object> {
}
