/*
 * Retrofit interface fetching any absolute URL as a streamed body, not buffered fully in memory.
 */
package app.calviro;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import okhttp3.ResponseBody;

import io.reactivex.rxjava3.core.Observable;

public interface FileApi {
    @GET
    @Streaming
    Observable<ResponseBody> fetchFile(@Url String url);
}
