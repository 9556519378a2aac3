/*
 * Public fields for one UGC topic tag: id, display strings, type strings, creator and updater ids
 * and times, slot and tag ids, and a click Scheme.
 */
package app.feed;

import java.io.Serializable;

public class UgcTag implements Serializable{

    //UGC 话题 id
    public String id;

    //UGC 话题 显示内容
    public String title;
    //UGC 话题 跳转携带信息
    public String titleCn;

    public String type;

    public String ugcTagType;

    public long createTime;

    public int createUserId;

    public long updateTime;

    public int updateUserId;

    public int adSlotId;

    public int tagId;

    public int tagParentId;

    public Scheme scheme;
}
