package model;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.PublicTest;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.FeedItem;

import java.io.Serializable;
import java.util.ArrayList;

import app.feed.Scheme;
import app.product.SubjectInfo;

/**
 * One entry of the subscription (topic) feed. type tells which of the content fields is set
 * (post, guide, publicTest, spSubjectDetail, hotSp, localBiz; see TopicType); the custom title and
 * images, when present, replace the content's own.
 */
public class TopicItem implements Serializable {
    public String type;
    public long contentId;
    public String title;
    public String customTitle;
    public String image;
    public ArrayList<String> images;
    public ArrayList<String> customImages;
    /** Publish time in milliseconds. */
    public long date;
    public String dateFormatStr;
    public Scheme scheme;

    public PribeNex post;
    public GaldaTixItem guide;
    public PublicTest publicTest;
    public SubjectInfo spSubjectDetail;
    public SubjectInfo hotSp;
    public FeedItem localBiz;

    public long getContentId() {
        return contentId;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public ArrayList<String> getImages() {
        return images;
    }

    public ArrayList<String> getCustomImages() {
        return customImages;
    }

    public PribeNex getPost() {
        return post;
    }

    public GaldaTixItem getGuide() {
        return guide;
    }

    public PublicTest getPublicTest() {
        return publicTest;
    }

    public SubjectInfo getSpSubjectDetail() {
        return spSubjectDetail;
    }

    public SubjectInfo getHotSp() {
        return hotSp;
    }

    public FeedItem getLocalBiz() {
        return localBiz;
    }
}
