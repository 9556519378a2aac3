package s;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

import app.feed.HotKeyword;
import dealsearch.KeywordInfo;

/** The answer of the recommended search keywords request of the deal search page. */
public class TopicMessage extends ApiResponse2<TopicMessage.ResponseData> {

    public static class ResponseData {
        private ArrayList<HotKeyword> recommendKey;
        private ArrayList<KeywordInfo> keywordInfoList;

        public ArrayList<HotKeyword> getRecommendKey() {
            return recommendKey;
        }

        public ArrayList<KeywordInfo> getKeywordInfoList() {
            return keywordInfoList;
        }
    }
}
