/*
 * Carries the leaderboard answer. responseData holds a Data whose data list has one
 * DisclosureRankItem per row.
 */
package disclosureapi;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;
import java.util.ArrayList;

import disclosuremodel.DisclosureRankItem;

/** Answer of disclosure/rank: the leaderboard rows. */
public class DisclosureRankResponse extends ApiResponse {

    private Data responseData;

    /**
     * Returns this class's own field, typed as Data, so callers reach getData from it directly.
     */
    @Override
    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }

    /**
     * Serializable like the rows it holds, so the whole answer can be passed in a Bundle or
     * Intent.
     */
    public static class Data implements Serializable {
        private ArrayList<DisclosureRankItem> data;

        public ArrayList<DisclosureRankItem> getData() { return data; }
        public void setData(ArrayList<DisclosureRankItem> data) { this.data = data; }
    }
}
