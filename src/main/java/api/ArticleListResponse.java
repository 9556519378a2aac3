package api;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import localhome.ArticleList;

/** The server's answer with the articles (news or reports) of a local channel. */
public class ArticleListResponse extends ApiResponse<ArticleList> {
    private ArticleList responseData;

    @Override
    public ArticleList getResponseData() {
        return responseData;
    }

    public void setResponseData(ArticleList responseData) {
        this.responseData = responseData;
    }
}
