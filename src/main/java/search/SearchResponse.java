/*
 * The answer's data is a ResponseData holding the recommended words as a list of RecommendWord.
 * recommendKey stays null until set.
 */
package search;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import feed.RecommendWord;

/** Answer of the recommended search words request. */
public class SearchResponse extends ApiResponse2<SearchResponse.ResponseData> {

    public static class ResponseData {
        private ArrayList<RecommendWord> recommendKey;

        public ArrayList<RecommendWord> getRecommendKey() {
            return recommendKey;
        }

        public void setRecommendKey(ArrayList<RecommendWord> recommendKey) {
            this.recommendKey = recommendKey;
        }
    }
}
