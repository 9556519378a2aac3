package com.draleren.expressnews.dataengine.comment.model;

import java.io.Serializable;

/** An entry the comment input panel offers: a ready-made comment (a quick question), whose message is the text inserted. */
public class QuickCommentInfoBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int id;
    private String name;
    private String message;
    private String detail;
    /** Whether the user picked it in the input panel (not sent by the server). */
    private transient boolean checked;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMessage() {
        return message;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
