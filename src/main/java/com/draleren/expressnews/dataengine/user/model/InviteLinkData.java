package com.draleren.expressnews.dataengine.user.model;

import java.io.Serializable;

/** A created invite link, handed to the invite dialog for sharing. */
public class InviteLinkData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;

    public String getUrl() {
        return url;
    }
}
