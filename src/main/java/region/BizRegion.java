package region;

import java.io.Serializable;

/** A business region of a local channel, shown as one tab. */
public class BizRegion implements Serializable {
    public String title;
}
