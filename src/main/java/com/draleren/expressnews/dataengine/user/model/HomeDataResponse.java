package com.draleren.expressnews.dataengine.user.model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

/** Reply of the "me" page data request: the ranking board of the user page. */
public class HomeDataResponse extends ApiResponse2<HomeData> {
}
