/*
 * Carries what one share needs (link, image, title, tracking values, mini program info and the
 * share target) and builds tracked share links. When a ShareMessage is attached, getWapUrl and
 * getImgUrl return its values instead of the stored ones. generateShareRefer appends tracking
 * query parameters and a site code to a URL. addXFromSite and getXFromSite derive that site code
 * from the app variant and channel in the same order. reset nulls every instance field, so one
 * object can be reused for another share.
 */
package app.model.share;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.mb.library.app.App;
import com.draleren.expressnews.more.set.SettingsUtil;

import java.io.Serializable;
import java.util.HashMap;

import app.util.AppContextHolder;
import app.util.AppVariant;
import app.net.UrlUtils;
import device.DeviceInfo;
import account.UserSession;
import date.DateFormatter;

import miniprogram.MiniProgramInfo;

public class ShareData implements Serializable {
    /**
     * Values copied into the tracking query parameters. type and typeId also make up utm_content,
     * and campaignPre prefixes rewritten campaign names when debug support is on.
     */
    public static class UtmParams implements Serializable {
        public String campaign;
        public String medium;
        public String source;

        public String type;

        public String typeId;

        public String campaignPre;
    }

    /**
     * Identifies what is being shared. The constructor sets eight of the ids to empty strings, but
     * topicId, id, the two local business ids and the two dish ids stay null until set, so readers
     * must handle both empty and null.
     */
    public static class ShareTarget implements Serializable {
        private String type;
        private String postId;
        private String subjectId;
        private String tagName;
        private String topicId;
        private String dealId;
        private String platform;

        private String localBusinessPostId;

        private String localBusinessCommentId;


        private String id;

        private String businessDishId;
        private String businessDishImageId;
        private String guideId;
        private String businessId;
        private String selfKey = "";
        private String selfValue = "";

        public String getTopicId() {
            return topicId;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public boolean isIncreased() {
            return increased;
        }

        public void setIncreased(boolean increased) {
            this.increased = increased;
        }

        private boolean increased = false;

        public ShareTarget() {
            type = "";
            postId = "";
            subjectId = "";
            tagName = "";
            dealId = "";
            platform = "";
            guideId = "";
            businessId = "";
        }

        public String getBusinessDishId() {
            return businessDishId;
        }

        public String getBusinessDishImageId() {
            return businessDishImageId;
        }

        public void setBusinessDishId(String businessDishId) {
            this.businessDishId = businessDishId;
        }

        public void setBusinessDishImageId(String businessDishImageId) {
            this.businessDishImageId = businessDishImageId;
        }

        public String getBusinessId() {
            return businessId;
        }

        public void setBusinessId(String businessId) {
            this.businessId = businessId;
        }

        public String getGuideId() {
            return guideId;
        }

        public void setGuideId(String guideId) {
            this.guideId = guideId;
        }

        public String getDealId() {
            return dealId;
        }

        public String getLocalBusinessCommentId() {
            return localBusinessCommentId;
        }

        public String getLocalBusinessPostId() {
            return localBusinessPostId;
        }

        public String getPlatform() {
            return platform;
        }

        public String getPostId() {
            return postId;
        }

        public String getSubjectId() {
            return subjectId;
        }

        public String getTagName() {
            return tagName;
        }

        public String getType() {
            return type;
        }

        public void setDealId(String dealId) {
            this.dealId = dealId;
        }

        public void setLocalBusinessCommentId(String localBusinessCommentId) {
            this.localBusinessCommentId = localBusinessCommentId;
        }

        public void setLocalBusinessPostId(String localBusinessPostId) {
            this.localBusinessPostId = localBusinessPostId;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public void setTagName(String tagName) {
            this.tagName = tagName;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getSelfKey() {
            return selfKey;
        }

        public void setSelfKey(String selfKey) {
            this.selfKey = selfKey;
        }

        public String getSelfValue() {
            return selfValue;
        }

        public void setSelfValue(String selfValue) {
            this.selfValue = selfValue;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }
    }

    private String wapUrl;
    private String imgUrl;
    private String title;
    private UtmParams utmParams;
    private MiniProgramInfo miniProgramInfo;
    private String tabTitle;

    private ShareMessage shareConstructor;
    private ShareTarget sharePlatform;

    private String username;

    @JSONField(serialize = false)
    public void reset() {
        miniProgramInfo = null;
        utmParams = null;

        wapUrl = null;
        imgUrl = null;
        title = null;
        tabTitle = null;
        shareConstructor = null;
        sharePlatform = null;
        username = null;
    }

    public String getWapUrl() {
        // An attached ShareMessage wins; the stored wapUrl, along with its host rewrite from
        // setWapUrl, is then ignored.
        if (shareConstructor != null) {
            return shareConstructor.getWapUrl();
        }
        return wapUrl;
    }

    /**
     * Adds x_from_site to params and does nothing for null params. The checks run in order, so the
     * main package wins over any later match. Unlike getXFromSite it has no final else, so a
     * variant that matches none of the checks gets no key at all.
     */
    private static void addXFromSite(HashMap<String, String> params) {
        if (params == null) {
            return;
        }
        if (AppVariant.isMainPackage(AppContextHolder.getContext())) {
            // Within the main package the channel decides: the domestic channel gives cn, and any
            // other channel, null included, gives us.
            if (TextUtils.equals(App.channelName, "dm_domestic")) {
                params.put("x_from_site", "cn");
            } else {
                params.put("x_from_site", "us");
            }
        } else if (AppVariant.isUk(AppContextHolder.getContext())) {
            params.put("x_from_site", "uk");
        } else if (AppVariant.isCanada(AppContextHolder.getContext())) {
            params.put("x_from_site", "ca");
        } else if (AppVariant.isAustralia(AppContextHolder.getContext())) {
            params.put("x_from_site", "au");
        } else if (AppVariant.isFrance(AppContextHolder.getContext())) {
            params.put("x_from_site", "fr");
        } else if (AppVariant.isGermany(AppContextHolder.getContext())) {
            params.put("x_from_site", "de");
        }
    }

    public void setWapUrl(String wapUrl) {
        // Only the first occurrence of the host text is rewritten, and replaceFirst reads its
        // first argument as a regular expression, so each dot there matches any character. A null
        // URL is stored as is.
        if (wapUrl != null && wapUrl.contains("shop-cn.example")) {
            wapUrl = wapUrl.replaceFirst("shop-cn.example", "shop.example");
        }
        this.wapUrl = wapUrl;
    }

    /**
     * Returns url with tracking parameters appended. Without utmParams only x_from_site is added
     * after the host rewrite. With them, s and utm_campaign carry the same campaign value,
     * utm_source and utm_medium are copied over, and utm_content is built from type, typeId, the
     * device id and either the user id or the device id again.
     */
    public static String generateShareRefer(String url, UtmParams utmParams) {
        if (url != null && url.contains("shop-cn.example")) {
            url = url.replaceFirst("shop-cn.example", "shop.example");
        }
        if (utmParams == null) {
            HashMap<String, String> params = new HashMap<String, String>();
            addXFromSite(params);
            return UrlUtils.appendParams(url, params);
        }

        String pre;
        // A null or empty campaignPre falls back to "cr".
        if (TextUtils.isEmpty(utmParams.campaignPre)) {
            pre = "cr";
        } else {
            pre = utmParams.campaignPre;
        }

        String shareUtmCampaign = utmParams.campaign;

        // Campaigns are rewritten only when debug support is on and the share id is non-empty and
        // not the literal text "null". E.g. pre "cr", id "7", type "post" and typeId "12" turn
        // android_wechat_share into "crgroup_7_post_12_" plus today's date as yyyyMMdd. The moment
        // campaign uses "pyq_" and the copylink campaign uses "link_"; every other campaign is
        // left unchanged.
        if (SettingsUtil.isDebugSupport()) {
            if (!TextUtils.isEmpty(SettingsUtil.getWechatShareId())
                    && !TextUtils.equals(SettingsUtil.getWechatShareId(), "null")) {
                if (TextUtils.equals(shareUtmCampaign, "android_wechat_share")) {
                    shareUtmCampaign = pre + "group_" + SettingsUtil.getWechatShareId() + "_" + utmParams.type + "_"
                            + utmParams.typeId + "_" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
                } else if (TextUtils.equals(shareUtmCampaign, "android_moment_share")) {
                    shareUtmCampaign = pre + "pyq_" + SettingsUtil.getWechatShareId() + "_" + utmParams.type + "_"
                            + utmParams.typeId + "_" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
                } else if (TextUtils.equals(shareUtmCampaign, "android_copylink_share")) {
                    shareUtmCampaign = pre + "link_" + SettingsUtil.getWechatShareId() + "_" + utmParams.type + "_"
                            + utmParams.typeId + "_" + DateFormatter.format(System.currentTimeMillis(), "yyyyMMdd");
                }
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("s", shareUtmCampaign);
        params.put("utm_source", utmParams.source);
        params.put("utm_medium", utmParams.medium);
        params.put("utm_campaign", shareUtmCampaign);

        // type must be non-null, because the StringBuilder(String) constructor throws on null.
        // Traced: type "post", typeId "12", device "d1" and logged-in user "5" give
        // "post_12_d1_5". An empty typeId gives "post_d1_5", and a logged-out user gives
        // "post_12_d1_d1".
        StringBuilder content = new StringBuilder(utmParams.type);
        if (!TextUtils.isEmpty(utmParams.typeId)) {
            content.append("_").append(utmParams.typeId);
        }
        content.append("_").append(DeviceInfo.getDeviceId(App.getInstance())).append("_");
        if (UserSession.isLogin()) {
            content.append(UserSession.getUserId());
        } else {
            content.append(DeviceInfo.getDeviceId(App.getInstance()));
        }
        params.put("utm_content", content.toString());

        // Added last, after the tracking keys, in both branches of this method.
        addXFromSite(params);
        return UrlUtils.appendParams(url, params);

    }

    public String getImgUrl() {
        // As in getWapUrl, an attached ShareMessage supplies the image instead of the stored
        // field.
        if (shareConstructor != null) {
            return shareConstructor.getImgUrl();
        }
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public MiniProgramInfo getMiniProgramInfo() {
        return miniProgramInfo;
    }

    public void setMiniProgramInfo(MiniProgramInfo miniProgramInfo) {
        this.miniProgramInfo = miniProgramInfo;
    }

    public ShareMessage getShareConstructor() {
        return shareConstructor;
    }

    /**
     * After this call, getWapUrl and getImgUrl read from the attached message until it is replaced
     * or reset clears it.
     */
    public void setShareMessageConstructor(ShareMessage shareConstructor) {
        this.shareConstructor = shareConstructor;
    }

    public ShareTarget getSharePlatform() {
        return sharePlatform;
    }

    public void setSharePlatform(ShareTarget sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UtmParams getUtmParams() {
        return utmParams;
    }

    public void setUtmParams(UtmParams utmParams) {
        this.utmParams = utmParams;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Makes the same decision as addXFromSite but returns the code, with "us" as the result when
     * no variant check matches.
     */
    public static String getXFromSite() {
        String xFromSite;
        if (AppVariant.isMainPackage(AppContextHolder.getContext())) {
            if (TextUtils.equals(App.channelName, "dm_domestic")) {
                xFromSite = "cn";
            } else {
                xFromSite = "us";
            }
        } else if (AppVariant.isUk(AppContextHolder.getContext())) {
            xFromSite = "uk";
        } else if (AppVariant.isCanada(AppContextHolder.getContext())) {
            xFromSite = "ca";
        } else if (AppVariant.isAustralia(AppContextHolder.getContext())) {
            xFromSite = "au";
        } else if (AppVariant.isFrance(AppContextHolder.getContext())) {
            xFromSite = "fr";
        } else if (AppVariant.isGermany(AppContextHolder.getContext())) {
            xFromSite = "de";
        } else {
            xFromSite = "us";
        }
        return xFromSite;
    }

}
