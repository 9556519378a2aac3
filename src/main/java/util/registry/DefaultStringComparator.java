package util.registry;

/**
 * The shared comparator: d compares by UTF-16 code units (String.compareTo), i the same ignoring
 * case. Negative, zero or positive as a sorts before, with or after b.
 */
final class DefaultStringComparator implements StringComparator {

    @Override
    public int d(String a, String b) {
        return a.compareTo(b);
    }

    @Override
    public int i(String a, String b) {
        return a.compareToIgnoreCase(b);
    }
}
