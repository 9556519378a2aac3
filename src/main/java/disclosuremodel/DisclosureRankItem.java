package disclosuremodel;

import java.io.Serializable;

import app.model.share.UserProfile;

/** One row of the disclosure leaderboard: the user, their disclosures, gift-card amount and gold. */
public class DisclosureRankItem implements Serializable {
    public UserProfile user;
    /** "star" for the month's star. */
    public String type;
    public String disclosure;
    public String card;
    public String gold;
}
