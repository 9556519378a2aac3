package response;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.SingleProductCategory;

/** The product vote of a deal (DealRequest.getDealDetail). */
public class DetailResponse extends ApiResponse2<SingleProductCategory> {
}
