package reward;

import java.io.Serializable;

/**
 * What an action earned the user: score and gold, and the name of the level reached when the
 * action raised the user's level (empty otherwise).
 */
public class Reward implements Serializable {
    private int score;
    private int gold;
    private String newLevelName;

    public int getScore() {
        return score;
    }

    public int getGold() {
        return gold;
    }

    public String getNewLevelName() {
        return newLevelName;
    }
}
