package pagerdata;

import java.io.Serializable;

/**
 * One item of a pager's item list, as handed to PageListener.onItemsChanged.
 */
public class PageItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
