package config;

/**
 * Limits of the photos put in a post: the long side of a re-encoded photo, whose short side is
 * 1080 (e.g. 1440 x 1080 for a 4:3 landscape photo).
 */
public class ImageConfig {
    public static final int maxImageSize = 1440;
}
