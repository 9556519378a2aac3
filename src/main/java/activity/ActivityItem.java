package activity;

import java.io.Serializable;

/** The promotion an ad slot of type "activity" carries (fastjson). */
public class ActivityItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
