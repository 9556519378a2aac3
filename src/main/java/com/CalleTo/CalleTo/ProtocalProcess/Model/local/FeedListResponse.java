/*
 * Binds ApiResponse2's type parameter to a list of FeedItem entries.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Model.local;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

public class FeedListResponse extends ApiResponse2<ArrayList<FeedItem>> {
}
