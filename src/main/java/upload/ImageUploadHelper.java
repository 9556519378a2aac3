package upload;

import java.util.List;

import app.feed.ImageInfoRequest;
import imageinfo.ImageInfo;

/** Builds the upload request for local image files; files that are no readable image are left out. */
public final class ImageUploadHelper {

    private ImageUploadHelper() {
    }

    public static ImageInfoRequest buildRequest(List<String> paths) {
        ImageInfoRequest request = new ImageInfoRequest();
        for (String path : paths) {
            ImageInfo info = ImageInfo.create(path, true);
            if (info != null) {
                request.addImage(path, info);
            }
        }
        return request;
    }
}
