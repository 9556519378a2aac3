package entrance;

import java.io.Serializable;
import java.util.List;

/**
 * One entrance of the discover feed (e.g. a hot activity): its keyword, kind, images (urls, or
 * drawables for local entries such as "more"), the scheme it opens and its place in the row.
 */
public class EntranceItem implements Serializable {
    public String type;
    public String keyword;
    public List<Object> images;
    public String scheme;
    public int tagSequence;
}
