package extra;

import java.io.Serializable;

import brandmodel.Brand;
import tag.TagItem;

/**
 * What a tag or brand page hands to the post composer: the tag to put on the new post, the brand
 * it came from, and whether the composer opens for the first time from there.
 */
public class FlagTagExtra implements Serializable {
    public TagItem iPribeNexTag;
    public Brand simpleBrand;
    public boolean isfrist;
}
