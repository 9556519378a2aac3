/*
 * Binds ApiResponse2's type parameter to a single HomeData object.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

public class HomeResponse extends ApiResponse2<HomeData> {
}
