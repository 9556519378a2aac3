package app.feed;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import imageinfo.ImageInfo;

/** The images of one upload, by their local path, in the order they were added. */
public class ImageInfoRequest {
    private final LinkedHashMap<String, ImageInfo> images = new LinkedHashMap<>();

    public void addImage(String path, ImageInfo info) {
        images.put(path, info);
    }

    public List<ImageInfo> getImages() {
        return new ArrayList<>(images.values());
    }

}
