package common;

import java.io.Serializable;

/**
 * Two values kept together, e.g. a list row's view type and the item it shows (the search
 * correction lists key their rows this way).
 */
public class ItemPair<F, S> implements Serializable {
    private final F first;
    private final S second;

    public ItemPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public F getFirst() {
        return first;
    }

    public S getSecond() {
        return second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
