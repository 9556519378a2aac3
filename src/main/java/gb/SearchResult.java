package gb;

import com.draleren.expressnews.dataengine.search.model.SearchDataResultV2Model;

/** The server's answer to a deal search: result code and the page of results. */
public class SearchResult {
    private int resultCode = -1;
    private SearchDataResultV2Model data;

    public boolean isSuccess() {
        return resultCode == 0;
    }

    public SearchDataResultV2Model getData() {
        return data;
    }
}
