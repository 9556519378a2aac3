package tagapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

import tag.TagItem;

/**
 * Reply of the tag search and recommended tags requests: the tags found (or the hot tags) and,
 * for the recommendation, the category tags.
 */
public class TagResponse extends ApiResponse2<TagResponse.TagResponseData> {

    public static class TagResponseData {
        private List<TagItem> tags;
        private List<TagItem> categoryTags;

        public List<TagItem> getTags() {
            return tags;
        }

        public void setTags(List<TagItem> tags) {
            this.tags = tags;
        }

        public List<TagItem> getCategoryTags() {
            return categoryTags;
        }

        public void setCategoryTags(List<TagItem> categoryTags) {
            this.categoryTags = categoryTags;
        }
    }
}
