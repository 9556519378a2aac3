/*
 * The reply's data is a Suggestions object whose keywords list holds SuggestItem entries.
 */
package searchapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.io.Serializable;
import java.util.List;

import app.feed.SuggestItem;

/**
 * Reply of the keyword suggestion request: the suggested keywords.
 */
public class SuggestionResponse extends ApiResponse2<SuggestionResponse.Suggestions> {

    /**
     * Serializable with a fixed serialVersionUID; keywords stays null until set, so a missing list
     * differs from an empty one.
     */
    public static class Suggestions implements Serializable {
        private static final long serialVersionUID = 1L;

        private List<SuggestItem> keywords;

        public List<SuggestItem> getKeywords() {
            return keywords;
        }

        public void setKeywords(List<SuggestItem> keywords) {
            this.keywords = keywords;
        }
    }
}
