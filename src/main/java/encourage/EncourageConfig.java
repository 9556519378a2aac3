package encourage;

import java.io.Serializable;

/**
 * The coin reward for adding deals to a post: the coins per deal, the daily cap (0 for none) and
 * whether the composer shows the reward entry.
 */
public class EncourageConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private int coinPerItem;
    private int maxPerDay;
    private boolean showEntry;

    public int getCoinPerItem() {
        return coinPerItem;
    }

    public void setCoinPerItem(int coinPerItem) {
        this.coinPerItem = coinPerItem;
    }

    public int getMaxPerDay() {
        return maxPerDay;
    }

    public void setMaxPerDay(int maxPerDay) {
        this.maxPerDay = maxPerDay;
    }

    public boolean isShowEntry() {
        return showEntry;
    }

    public void setShowEntry(boolean showEntry) {
        this.showEntry = showEntry;
    }
}
