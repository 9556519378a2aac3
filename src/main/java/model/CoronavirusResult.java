package model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/** Reply of the coronavirus region and share requests of an article. */
public class CoronavirusResult extends ApiResponse2<Object> {
}
