package feed;

import java.io.Serializable;

/** An entry of the home feed's quick-entrance grid (fastjson). */
public class GridItem implements Serializable {
}
