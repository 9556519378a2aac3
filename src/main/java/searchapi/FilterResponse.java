package searchapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/**
 * Reply of the deal search filters request: the filter groups the deal picker offers.
 */
public class FilterResponse extends ApiResponse2<FilterData> {
}
