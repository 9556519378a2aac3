package nearby;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import app.product.Category;

/**
 * Reply of the nearby (geo) categories request: the categories of the nearby feed.
 */
public class CategoryListResponse extends ApiResponse2<List<Category>> {
}
