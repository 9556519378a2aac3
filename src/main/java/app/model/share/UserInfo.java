/*
 * Serializable model of a user as the server sends it, adding contact and page links, medal lists,
 * posting counts and the viewer's relation to the inherited profile. Most fields have only
 * getters, so their values come in when the object is filled from a reply. The six setters
 * (bgImgUrl, black, isFollowed, momentNum, postNum, blackListNum) are the only methods that change
 * a value afterwards. getLevelInInt turns the inherited level text into a number by keeping its
 * digits.
 */
package app.model.share;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;

import java.io.Serializable;
import java.util.ArrayList;

import app.feed.Scheme;
import kol.KolCategory;
import medal.AchievementMedal;

/**
 * A user as the server describes one: profile, level, medals, counts of what they posted, and
 * their relation to the signed-in user (followed, blocked). id, name, avatar and level are the
 * profile's; level is text such as "5" or "Lv5".
 */
public class UserInfo extends UserProfile implements Serializable {
    /**
     * Kept at 1 so stored serialized copies stay readable; changing it makes older serialized
     * objects fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String email;
    private String status;
    private String wapHomePageUrl;
    private String bgImgUrl;
    private Scheme medalScheme;
    private DealVenue localBusinessInfo;
    private KolCategory lastKolCategory;
    /**
     * Achievement and activity medals each come as two separate lists, the plain one and the Adorn
     * one, with a getter for each; medals is a fifth list of its own.
     */
    private ArrayList<AchievementMedal> achievementMedalsList;
    private ArrayList<AchievementMedal> achievementMedalsAdornList;
    private ArrayList<AchievementMedal> activityMedalsList;
    private ArrayList<AchievementMedal> activityMedalsAdornList;
    private ArrayList<LoginInfo> thirdPartyAccounts;
    private LevelUpInfo levelUpInfo;
    private long latestUgcTime;
    private boolean vip;
    /**
     * The is-prefix of this field carries into its accessors, getIsFollowed and setIsFollowed,
     * unlike the is-style getters of kol, black and the reviewing flags; vip likewise uses getVip.
     */
    private boolean isFollowed;
    private int albumNum;
    private int commentNum;
    private int disCardNum;
    private int disclosureNum;
    private int fansNum;
    private int followNum;
    private int gold;
    private int guideNum;
    private int invitedCardNum;
    private int momentNum;
    private int postNum;
    private int publicTestNum;
    private int score;
    private int userDishNum;
    private int blackListNum;
    private boolean kol;
    private boolean nameReviewing;
    private boolean avatarReviewing;
    private ArrayList<AchievementMedal> medals;
    private boolean black;

    /** The level as a number: the digits of level ("Lv5" gives 5), 0 without any. */
    @Override
    public int getLevelInInt() {
        // A missing level counts as level 0 instead of failing.
        if (level == null) {
            return 0;
        }
        // Removes every non-digit, so "Lv5" becomes "5" and "5" stays; scattered digits are
        // joined, so "v1.2" gives "12".
        String digits = level.replaceAll("\\D", "");
        // Text without digits, such as "Lv", would make parseInt throw, so it yields 0 here.
        if (digits.isEmpty()) {
            return 0;
        }
        // Only digits remain, so the catch covers a number past Integer.MAX_VALUE, such as eleven
        // nines, which also yields 0.
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A new name waiting for review; the old one shows until then. */
    public boolean isNameReviewing() {
        return nameReviewing;
    }

    public boolean isAvatarReviewing() {
        return avatarReviewing;
    }

    public ArrayList<AchievementMedal> getMedals() {
        return medals;
    }

    public boolean isKol() {
        return kol;
    }

    public boolean isBlack() {
        return black;
    }

    /**
     * Changes only this object's flag; nothing here sends the change to the server.
     */
    public void setBlack(boolean black) {
        this.black = black;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getWapHomePageUrl() {
        return wapHomePageUrl;
    }

    public String getBgImgUrl() {
        return bgImgUrl;
    }

    public void setBgImgUrl(String bgImgUrl) {
        this.bgImgUrl = bgImgUrl;
    }

    public Scheme getMedalScheme() {
        return medalScheme;
    }

    public DealVenue getLocalBusinessInfo() {
        return localBusinessInfo;
    }

    public KolCategory getLastKolCategory() {
        return lastKolCategory;
    }

    public ArrayList<AchievementMedal> getAchievementMedalsList() {
        return achievementMedalsList;
    }

    public ArrayList<AchievementMedal> getAchievementMedalsAdornList() {
        return achievementMedalsAdornList;
    }

    public ArrayList<AchievementMedal> getActivityMedalsList() {
        return activityMedalsList;
    }

    public ArrayList<AchievementMedal> getActivityMedalsAdornList() {
        return activityMedalsAdornList;
    }

    public ArrayList<LoginInfo> getThirdPartyAccounts() {
        return thirdPartyAccounts;
    }

    public LevelUpInfo getLevelUpInfo() {
        return levelUpInfo;
    }

    public long getLatestUgcTime() {
        return latestUgcTime;
    }

    public boolean getVip() {
        return vip;
    }

    public boolean getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(boolean isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getAlbumNum() {
        return albumNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getDisCardNum() {
        return disCardNum;
    }

    public int getDisclosureNum() {
        return disclosureNum;
    }

    public int getFansNum() {
        return fansNum;
    }

    public int getFollowNum() {
        return followNum;
    }

    public int getGold() {
        return gold;
    }

    public int getGuideNum() {
        return guideNum;
    }

    public int getInvitedCardNum() {
        return invitedCardNum;
    }

    public int getMomentNum() {
        return momentNum;
    }

    /**
     * Like setPostNum and setBlackListNum, overwrites the count on this object alone.
     */
    public void setMomentNum(int momentNum) {
        this.momentNum = momentNum;
    }

    public int getPostNum() {
        return postNum;
    }

    public void setPostNum(int postNum) {
        this.postNum = postNum;
    }

    public int getPublicTestNum() {
        return publicTestNum;
    }

    public int getScore() {
        return score;
    }

    public int getUserDishNum() {
        return userDishNum;
    }

    public int getBlackListNum() {
        return blackListNum;
    }

    public void setBlackListNum(int blackListNum) {
        this.blackListNum = blackListNum;
    }

    /** Shown once after the user reached a new level. */
    public static class LevelUpInfo implements Serializable {
        /**
         * currentLevel is a public int read directly; getLevelUpInfo returns null until the object
         * carries one.
         */
        private static final long serialVersionUID = 1L;
        public int currentLevel;
    }
}
