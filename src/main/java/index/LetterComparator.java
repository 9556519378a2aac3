package index;

import java.util.Comparator;

/** Orders index rows by their letter; "#" sorts before A to Z. */
public class LetterComparator implements Comparator<BrandIndexItem> {

    @Override
    public int compare(BrandIndexItem a, BrandIndexItem b) {
        return a.getLetter().compareTo(b.getLetter());
    }
}
