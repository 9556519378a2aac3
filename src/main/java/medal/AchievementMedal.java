package medal;

import java.io.Serializable;

/**
 * A medal of a user's profile. medalType 1 is an achievement medal and 2 an activity medal; a
 * medal is worn (shown beside the name) once its approvalStatus is 3.
 */
public class AchievementMedal implements Serializable {
    public String medalName;
    public String medalDesc;
    public String miniIconUrl3x;
    /** Time the medal was earned, in milliseconds. */
    public long createTime;
    private int medalType;
    private int approvalStatus;

    public int getMedalType() {
        return medalType;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }
}
