package s;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.ArrayList;

/** The answer of the guide search's hot keywords request. */
public class HotKeyResponse extends ApiResponse2<HotKeyResponse.ResponseData> {

    public static class ResponseData {
        private ArrayList<String> subjectKeywords;

        public ArrayList<String> getSubjectKeywords() {
            return subjectKeywords;
        }
    }
}
