package articlecategory;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import category.Category;

/** Answer of the post categories request: the categories a post can be filed under. */
public class PostCategoryResponse extends ApiResponse2<PostCategoryResponse.ResponseData> {

    public static class ResponseData {
        private List<Category> items;

        public List<Category> getItems() {
            return items;
        }

        public void setItems(List<Category> items) {
            this.items = items;
        }
    }
}
