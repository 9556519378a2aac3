package disclosureapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

import deal.DealItem;

/**
 * Answer of disclosure/publish: the new disclosure's id, or, when the same deal was reported
 * already, repeat with the earlier report.
 */
public class PublishResponse extends ApiResponse {

    private Data responseData;

    @Override
    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }

    public static class Data implements Serializable {
        private String id;
        private boolean repeat;
        private DealItem repeatData;

        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        public boolean isRepeat() { return repeat; }
        public void setRepeat(boolean repeat) { this.repeat = repeat; }
        public DealItem getRepeatData() { return repeatData; }
        public void setRepeatData(DealItem repeatData) { this.repeatData = repeatData; }
    }
}
