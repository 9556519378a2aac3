package report;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;

import java.io.Serializable;
import java.util.ArrayList;

/** Reply of a local business's store-visit reports request: one page of reports and their total. */
public class SpFilterParams extends ApiResponse2<SpFilterParams.Page> {

    public static class Page implements Serializable {
        private static final long serialVersionUID = 1L;

        private int total;
        private int size;
        private ArrayList<GaldaTixItem> data = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        /** The page size asked for. */
        public int getSize() {
            return size;
        }

        public ArrayList<GaldaTixItem> getData() {
            return data;
        }
    }
}
