package section;

import android.content.Context;

import app.model.share.UserInfo;

/**
 * The users that match the tag search keyword, as chips. With showMore a last "更多" chip follows
 * whose item is MORE ("tag_user_more"), which the host opens as the user search.
 */
public class UserHelper extends ChipSection<UserInfo> {

    public static final String MORE = "tag_user_more";

    private boolean showMore;

    public UserHelper(Context context) {
        super(context);
    }

    public void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    @Override
    protected void onDataSet() {
        if (showMore && !chips.isEmpty()) {
            chips.add(MORE);
        }
    }

    @Override
    protected String title() {
        return "用户";
    }

    @Override
    protected String textOf(Object item) {
        return item instanceof UserInfo ? "@" + ((UserInfo) item).getName() : "更多";
    }
}
