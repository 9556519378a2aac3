package com.draleren.expressnews.dataengine.user.model;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;

import java.util.List;

/** Reply of a batch request on folder items (removing several): the items it succeeded for. */
public class CollectionBatchResponse extends ApiResponse2<CollectionBatchResponse.BatchResult> {

    public static class BatchResult {
        private List<CollectionRequestItem> successList;

        public List<CollectionRequestItem> getSuccessList() {
            return successList;
        }

        public void setSuccessList(List<CollectionRequestItem> successList) {
            this.successList = successList;
        }
    }
}
