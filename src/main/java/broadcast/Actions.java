package broadcast;

/** Local broadcast actions sent between screens. */
public class Actions {
    /** Goods were added to the disclosure being edited. */
    public static final String ACTION_ADD_GOODS = "com.belvonor.android.action.ADD_GOODS";
    /** Every open screen should finish. */
    public static final String FINISH_ALL = "com.belvonor.android.action.FINISH_ALL";
}
