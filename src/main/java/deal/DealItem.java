package deal;

import java.io.Serializable;

/** A deal as a list item: id, picture, titles, when it was posted, and a repeat-disclosure notice. */
public class DealItem implements Serializable {
    public String dealId;
    public String imgUrl;
    public String title;
    public String titleEx;
    public String timeDesc;
    public String repeatNoticeContent;

    public String getDealId() {
        return dealId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleEx() {
        return titleEx;
    }

    public String getTimeDesc() {
        return timeDesc;
    }

    public String getRepeatNoticeContent() {
        return repeatNoticeContent;
    }
}
