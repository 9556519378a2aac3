package paging;

import java.util.List;

/**
 * One page of a paged list: its number (1 is the first page), its items, whether more pages
 * follow and the total count. A failed request gives a result with its error and no items.
 */
public class PageResult<T> {
    private final int page;
    private final List<T> items;
    private final boolean morePage;
    private final int total;
    private final String error;

    public PageResult(int page, List<T> items, boolean morePage, int total) {
        this(page, items, morePage, total, null);
    }

    public PageResult(int page, List<T> items, boolean morePage, int total, String error) {
        this.page = page;
        this.items = items;
        this.morePage = morePage;
        this.total = total;
        this.error = error;
    }

    public int getPage() {
        return page;
    }

    public boolean isFirstPage() {
        return page <= 1;
    }

    public List<T> getItems() {
        return items;
    }

    public List<T> getData() {
        return items;
    }

    public boolean isMorePage() {
        return morePage;
    }

    public boolean isHasMore() {
        return morePage;
    }

    public int getTotal() {
        return total;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public String getError() {
        return error;
    }
}
