package events;

/** The image a goods list found for its host screen, which knows itself by ownerHash. */
public class ImageEventResult {
    private final int ownerHash;
    private final String imageUrl;

    public ImageEventResult(int ownerHash, String imageUrl) {
        this.ownerHash = ownerHash;
        this.imageUrl = imageUrl;
    }

    public int getOwnerHash() {
        return ownerHash;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
