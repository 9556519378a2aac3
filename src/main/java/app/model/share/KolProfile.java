/*
 * Extends UserProfile with Kol data: counts, category info, business attributes, a state code and
 * one list of medals. The medal accessors filter that single list by type code and approval status
 * and build a fresh list on every call, so callers can change a result without touching the stored
 * list. Category lookup goes through isExistKolCategory, which rules out a missing info object, a
 * null list or an empty list before getLastKolCategory indexes into it.
 */
package app.model.share;

import app.feed.Scheme;
import medal.AchievementMedal;
import kol.KolAllInfo;
import kol.KolCategory;
import kol.UserCounts;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public class KolProfile extends UserProfile {
    private UserCounts counts;
    private KolAllInfo kolAllInfo;
    private ArrayList<BizAttribute> bizAttributes;
    private int kolState;
    /**
     * Starts empty, but setMedals may store null, and each filtering accessor checks for that and
     * then returns an empty list.
     */
    private ArrayList<AchievementMedal> medals = new ArrayList<>();

    public Scheme medalScheme;

    /**
     * Keeps medals with type code 1 and approval status 3. A type-1 medal with status 2 is left
     * out here but included by getAchievementMedalsList.
     */
    public ArrayList<AchievementMedal> getAchievementMedalsAdornList() {
        ArrayList<AchievementMedal> adornList = new ArrayList<>();
        if (medals != null) {
            for (int i = 0; i < medals.size(); i++) {
                AchievementMedal medal = medals.get(i);
                if (medal.getMedalType() == 1 && medal.getApprovalStatus() == 3) {
                    adornList.add(medal);
                }
            }
        }
        return adornList;
    }

    /**
     * Returns every type-1 medal, whatever its approval status.
     */
    public ArrayList<AchievementMedal> getAchievementMedalsList() {
        ArrayList<AchievementMedal> achievementList = new ArrayList<>();
        if (medals != null) {
            for (int i = 0; i < medals.size(); i++) {
                AchievementMedal medal = medals.get(i);
                if (medal.getMedalType() == 1) {
                    achievementList.add(medal);
                }
            }
        }
        return achievementList;
    }

    /**
     * Applies the same filter as getAchievementMedalsAdornList, with type code 2 in place of 1.
     */
    public ArrayList<AchievementMedal> getActivityMedalsAdornList() {
        ArrayList<AchievementMedal> adornList = new ArrayList<>();
        if (medals != null) {
            for (int i = 0; i < medals.size(); i++) {
                AchievementMedal medal = medals.get(i);
                if (medal.getMedalType() == 2
                        && medal.getApprovalStatus() == 3) {
                    adornList.add(medal);
                }
            }
        }
        return adornList;
    }

    /**
     * Returns every type-2 medal, whatever its approval status.
     */
    public ArrayList<AchievementMedal> getActivityMedalsList() {
        ArrayList<AchievementMedal> activityMedalList = new ArrayList<>();
        if (medals != null) {
            for (int i = 0; i < medals.size(); i++) {
                AchievementMedal medal = medals.get(i);
                if (medal.getMedalType() == 2) {
                    activityMedalList.add(medal);
                }
            }
        }
        return activityMedalList;
    }

    /**
     * Returns null unless isExistKolCategory holds. Otherwise it returns the final element through
     * the Kotlin getLastIndex helper (size minus one), e.g. index 2 of a three-element list.
     */
    public KolCategory getLastKolCategory() {
        KolCategory lastKolCategory = null;
        if (isExistKolCategory()) {
            lastKolCategory = kolAllInfo.getKolCategories()
                    .get(CollectionsKt.getLastIndex(kolAllInfo.getKolCategories()));
        }
        return lastKolCategory;
    }

    public ArrayList<BizAttribute> getBizAttributes() {
        return bizAttributes;
    }

    public UserCounts getCounts() {
        return counts;
    }

    public KolAllInfo getKolAllInfo() {
        return kolAllInfo;
    }

    public int getKolState() {
        return kolState;
    }

    public Scheme getMedalScheme() {
        return medalScheme;
    }

    /**
     * Returns the stored list itself, so a caller's edits change what the filtering accessors
     * return later.
     */
    public ArrayList<AchievementMedal> getMedals() {
        return medals;
    }

    public boolean isExistKolCategory() {
        return kolAllInfo != null
                && kolAllInfo.getKolCategories() != null
                && !kolAllInfo.getKolCategories().isEmpty();
    }

    /**
     * True only when both the info object and its kol entry are present; kolState plays no part.
     */
    public boolean isKol() {
        return kolAllInfo != null && kolAllInfo.getKol() != null;
    }

    public void setBizAttributes(ArrayList<BizAttribute> bizAttributes) {
        this.bizAttributes = bizAttributes;
    }

    public void setCounts(UserCounts counts) {
        this.counts = counts;
    }

    public void setKolAllInfo(KolAllInfo kolAllInfo) {
        this.kolAllInfo = kolAllInfo;
    }

    public void setKolState(int kolState) {
        this.kolState = kolState;
    }

    public void setMedalScheme(Scheme medalScheme) {
        this.medalScheme = medalScheme;
    }

    public void setMedals(ArrayList<AchievementMedal> medals) {
        this.medals = medals;
    }

}
