package api;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalHomeData;

/** The server's answer for a local channel page: result code, tips and the channel's home data. */
public class DiscountInfo extends ApiResult<LocalHomeData> {
}
