package app.calviro;

import http.GET;
import http.Streaming;
import http.Url;

import okhttp3.ResponseBody;

import reactive.RequestObservable;

public interface FileApi {
    /**
     * The full address given to download is used as the request URL. The body is streamed for
     * FileDownloader to write in chunks.
     */
    @GET
    @Streaming
    RequestObservable<ResponseBody> fetchFile(@Url String url);
}
