package model;

import java.io.Serializable;
import java.util.List;

import app.model.share.ShareContent2;
import app.model.share.UserInfo;
import tag.TagItem;

/**
 * A topic as GET /api/ugc/v1/topic/info/{topicId} returns it: its name, description and cover,
 * counts, follow and prize flags, share content, the activity held under it with its winners, and
 * the tabs of its content list (filled from the tab list request).
 */
public class TopicTagDetail implements Serializable {
    private static final long serialVersionUID = 1L;

    public int id;
    public String name;
    public String description;
    public String postImageUrl;
    public String referUrl;
    public int contentNum;
    public int joinNum;
    public int viewNum;
    public boolean isFollow;
    public boolean isHidden;
    public boolean isHasPrize;
    public ShareContent2 share;
    public TopicActivity activity;
    public List<UserInfo> prizeUsers;
    public int prizeUserCount;
    public List<TagItem> tabList;

    /** The activity of a topic: its title, description, time span and state ("running", "prize", ...). */
    public static class TopicActivity implements Serializable {
        private static final long serialVersionUID = 1L;

        public String title;
        public String description;
        public long beginTime;
        public long endTime;
        public String state;
    }
}
