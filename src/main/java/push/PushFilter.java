package push;

/**
 * One chip of the subscription filter bar: a subscription of the user (from the server) or one of
 * the local entries (新建订阅, 全部, 热门, 订阅管理). icon is a drawable id, 0 for none.
 */
public class PushFilter {
    public String id = "";
    public String filterLabel = "";
    public boolean hasMatchedDeal;
    public boolean isSelected;
    public int icon;
}
