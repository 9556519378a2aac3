package disclosureapi;

import java.util.ArrayList;

import category.CategoryConfig;

/** The server's answer with the disclosure categories to choose from. */
public class CategoryResponse {
    private ResponseData responseData;

    public ResponseData getResponseData() {
        return responseData;
    }

    public static class ResponseData {
        private ArrayList<CategoryConfig> data;

        public ArrayList<CategoryConfig> getData() {
            return data;
        }
    }
}
