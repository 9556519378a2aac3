package api;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;

import java.util.ArrayList;

import app.post.BrandItem;
import tagmodel.TagGroup;

/** The server's answer to a tag list request: the tags, or the category whose tags were asked for. */
public class TagListResponse {
    private int resultCode = -1;
    private String tips;
    private ResponseData responseData;

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public String getTips() {
        return tips;
    }

    public ResponseData getResponseData() {
        return responseData;
    }

    public static class ResponseData {
        private ArrayList<BrandItem> tags;
        private GuideCategory data;
        /** The group the listed tags belong to, when a group was asked for. */
        private TagGroup tagGroup;

        public ArrayList<BrandItem> getTags() {
            return tags;
        }

        public GuideCategory getData() {
            return data;
        }

        public TagGroup getTagGroup() {
            return tagGroup;
        }
    }
}
