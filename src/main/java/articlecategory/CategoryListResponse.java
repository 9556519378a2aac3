package articlecategory;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import category.CategoryConfig;

/**
 * Reply of the home categories configuration request: the category tabs the home page shows.
 */
public class CategoryListResponse extends ApiResponse2<CategoryListResponse.ResponseData> {

    public static class ResponseData {
        private List<CategoryConfig> categories;

        public List<CategoryConfig> getCategories() {
            return categories;
        }
    }
}
