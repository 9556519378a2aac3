/*
 * Sends the picked images as one multipart POST to the "upload/images" action through
 * ApiClientBase, with the images as the request's files and an empty JSON body. upload is a second
 * name for uploadImages.
 */
package com.CalleTo.CalleTo.ProtocalProcess.Api.Other;

import android.content.Context;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;

import org.json.JSONObject;

import app.feed.ImageInfoRequest;
import app.feed.ImageUrlResponse;
import callback.ResponseCallback;
import request.ApiRequest;

/** Uploads images picked on the device; the answer (ImageUrlResponse) lists their URLs. */
public class UploadApi extends ApiClientBase {

    public UploadApi(Context context) {
        super(context);
    }

    public void uploadImages(ImageInfoRequest images, ResponseCallback callback, Object tag) {
        ApiRequest request = new ApiRequest(context, "upload/images", new JSONObject(), tag);
        request.setFiles(images.getImages());
        // FormData forces multipart even when the list is empty; each image goes as an "images[]"
        // part.
        request.setBodyType(ApiRequest.BodyType.FormData);
        request(callback, request, ImageUrlResponse.class);
    }

    public void upload(ImageInfoRequest images, ResponseCallback callback, Object tag) {
        uploadImages(images, callback, tag);
    }
}
