/*
 * Holds the reply to an image upload as a response whose payload, ImageUrls, wraps a plain string
 * array of URLs; the array stays null until set.
 */
package app.feed;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.io.Serializable;

/** The answer to an image upload: the URLs of the uploaded images, in the order sent. */
public class ImageUrlResponse extends ApiResponse<Object> {
    private static final long serialVersionUID = 1L;

    private ImageUrls responseData;

    /**
     * Overriding with the narrower ImageUrls return type lets callers read the URLs without a
     * cast.
     */
    @Override
    public ImageUrls getResponseData() {
        return responseData;
    }

    public void setResponseData(ImageUrls responseData) {
        this.responseData = responseData;
    }

    public static class ImageUrls implements Serializable {
        private static final long serialVersionUID = 1L;

        private String[] imageurls;

        public String[] getImageurls() {
            return imageurls;
        }

        public void setImageurls(String[] imageurls) {
            this.imageurls = imageurls;
        }
    }
}
