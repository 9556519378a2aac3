/*
 * Typed answer of the disclosure detail request: responseData wraps the disclosure, held as an
 * ArticleDraft, in the Serializable Data class.
 */
package request;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

import draft.ArticleDraft;

/** Answer of disclosure/detail: one disclosure as its author wrote it, with its review state. */
public class DisclosureDetailResponse extends ApiResponse {

    private Data responseData;

    /**
     * Overrides the base getter with the narrower Data type, so callers need no cast.
     */
    @Override
    public Data getResponseData() {
        return responseData;
    }

    public void setResponseData(Data responseData) {
        this.responseData = responseData;
    }

    public static class Data implements Serializable {
        private ArticleDraft disclosure;

        public ArticleDraft getDisclosure() { return disclosure; }
        public void setDisclosure(ArticleDraft disclosure) { this.disclosure = disclosure; }
    }
}
