package model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.util.List;

import category.Category;

/** Reply of the community categories request: the categories of the discover page. */
public class DiscoverCategoryResponse extends ApiResponse<List<Category>> {
}
