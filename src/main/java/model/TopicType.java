package model;

/**
 * The kinds of subscription-feed entries, by the type string the server sends. The ordinals are
 * the feed lists' view types. TYPE_LOCAL_BIZ_THREE_PIC is the three-picture layout of a local
 * business entry and has no type string of its own.
 */
public enum TopicType {
    TYPE_UNKNOWN(""),
    TYPE_POST("post"),
    TYPE_GUIDE("guide"),
    TYPE_ACTIVITY("activity"),
    TYPE_REWARD("reward"),
    TYPE_PUBLIC_TEST("public_test"),
    TYPE_SP_SUBJECT("sp_subject"),
    TYPE_HOT_SP("hotsp"),
    TYPE_LOCAL_BIZ("local_business"),
    TYPE_LOCAL_BIZ_THREE_PIC("local_business_three_pic");

    public final String type;

    TopicType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * The kind with this type string, ignoring case; TYPE_UNKNOWN for null or an unknown string.
     */
    public static TopicType fromType(String type) {
        if (type != null && !type.isEmpty()) {
            for (TopicType topicType : values()) {
                if (topicType.type.equalsIgnoreCase(type)) {
                    return topicType;
                }
            }
        }
        return TYPE_UNKNOWN;
    }
}
