package dealsearch;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/**
 * Reply of the search page's filters request: the filter groups of the deal results.
 */
public class FilterResponse extends ApiResponse2<FilterResponseData> {
}
