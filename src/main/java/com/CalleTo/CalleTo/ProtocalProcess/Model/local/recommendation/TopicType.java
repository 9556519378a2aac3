package com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation;

import com.draleren.expressnews.more.set.SettingsUtil;

import java.io.Serializable;

import app.model.share.UserInfo;
import date.DateFormatter;

/** A picture in the preview of a business's dishes: the dish it shows, with the user's picture post. */
public class TopicType implements Serializable {
    private static final long serialVersionUID = 1L;

    public DishInfo dishInfo;

    /** The dish: its name, whether it is an excellent (recommended) one, and the picture post shown. */
    public static class DishInfo implements Serializable {
        private static final long serialVersionUID = 1L;

        private String name;
        private boolean isExcellent;
        private UseImageBean useImage;

        public String getName() {
            return name;
        }

        public boolean isExcellent() {
            return isExcellent;
        }

        public UseImageBean getUseImageBean() {
            return useImage;
        }
    }

    /** A user's picture of the dish: its text, author, time (ms) and like and share counts. */
    public static class UseImageBean implements Serializable {
        private static final long serialVersionUID = 1L;

        public int likeNum;
        public boolean isCommend;
        private int shareNum;
        private String text;
        private long createTime;
        private UserInfo createUser;

        public int getShareNum() {
            return shareNum;
        }

        public String getText() {
            return text;
        }

        public UserInfo getCreateUser() {
            return createUser;
        }

        /** How long ago it was posted ("3小时前" / "3 hours ago", older ones by date). */
        public String getFormattedCreateTime() {
            return DateFormatter.formatTime(createTime, SettingsUtil.isComNewsChEnabled());
        }
    }
}
