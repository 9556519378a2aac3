package app.discover;

import java.util.List;

import hotevent.HotEventItem;
import paging.PageResult;

/**
 * Reply of the hot events (activities) list request, read as a page of the list:
 * {"success":true,"data":[...],"hasMore":true,"total":n} or, on failure, the error.
 */
public class ActivitiesResponse extends PageResult<HotEventItem> {
    private boolean success;
    private List<HotEventItem> data;
    private boolean hasMore;

    public ActivitiesResponse() {
        super(1, null, false, 0);
    }

    @Override
    public boolean isSuccess() {
        return success && super.isSuccess();
    }

    @Override
    public List<HotEventItem> getData() {
        return data;
    }

    @Override
    public List<HotEventItem> getItems() {
        return data;
    }

    @Override
    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public boolean isMorePage() {
        return hasMore;
    }
}
