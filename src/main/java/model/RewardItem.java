package model;

import java.io.Serializable;

import app.model.share.UserProfile;

/** A rewarded disclosure in the feed's ranking: who reported it and where it stands. */
public class RewardItem implements Serializable {
    public UserProfile user;
    /** "star" for the month's star. */
    public String type;
    public String resId;
    public String dealId;
    public String disclosureState;
    public String cnState;
}
