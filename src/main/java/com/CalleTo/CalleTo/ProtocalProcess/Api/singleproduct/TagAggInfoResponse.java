/*
 * Response for SingleProductAreaClient.getTagAggInfo. The payload is nested one level deeper than
 * in AutoTagInfoResponse: responseData is a TagAggData whose data field holds the TagModels.
 * Callers therefore read getResponseData().getData().
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.singleproduct;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

import app.product.TagModels;

/**
 * 获取标签聚合资源信息
 */
public class TagAggInfoResponse extends ApiResponse {

    /**
     * Fixes the serial version id for the outer response class.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 标签聚合信息
     */
    private TagAggData responseData;

    /**
     * 获取标签聚合信息
     * @return
     */
    public TagAggData getResponseData() {
        return responseData;
    }

    /**
     * 设置标签聚合信息
     * @param tagChannelGroup
     */
    public void setResponseData(TagAggData tagChannelGroup) {
        this.responseData = tagChannelGroup;
    }

    /**
     * 标签聚合信息定义
     */
    public static class TagAggData implements Serializable{

        /**
         * Pins the serial version of TagAggData, which implements Serializable.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 标签聚合信息
         */
        private TagModels data;

        public TagAggData() {

        }

        /**
         * Nothing here initializes either level, so both getResponseData() and this getter may
         * return null and need checking.
         */
        public TagModels getData() {
            return data;
        }

        public void setData(TagModels data) {
            this.data = data;
        }

    }

}
