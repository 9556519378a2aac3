package groupbuy;

import java.io.Serializable;

/** The group buy a feed entry carries (fastjson). */
public class GroupBuyInfo implements Serializable {
    private static final long serialVersionUID = 1L;
}
