package encoder;

/**
 * Tables of the five character modes: 0 upper, 1 lower, 2 digit (4-bit code words), 3 mixed and
 * 4 punctuation (5-bit code words).
 */
final class ParseTables {

    private ParseTables() {}

    static final String[] modeNames = {"UPPER", "LOWER", "DIGIT", "MIXED", "PUNCT"};

    /**
     * Latching from mode [from] to mode [to]: cost in bits in the upper 16 bits, the code words to
     * write (concatenated) in the lower 16. Latch codes: upper and lower latch to lower 28, to
     * mixed 29, to digit 30; mixed latches to lower 28, to upper 29, to punctuation 30;
     * punctuation latches to upper 31; digit latches to upper 14. Other changes chain these.
     */
    static final int[][] transitionCosts = {
            // from UPPER
            {0, latch(5, 28), latch(5, 30), latch(5, 29), latch(10, 29 << 5 | 30)},
            // from LOWER: to upper through digit
            {latch(9, 30 << 4 | 14), 0, latch(5, 30), latch(5, 29), latch(10, 29 << 5 | 30)},
            // from DIGIT
            {latch(4, 14), latch(9, 14 << 5 | 28), 0, latch(9, 14 << 5 | 29),
                    latch(14, 14 << 10 | 29 << 5 | 30)},
            // from MIXED
            {latch(5, 29), latch(5, 28), latch(10, 29 << 5 | 30), 0, latch(5, 30)},
            // from PUNCT
            {latch(5, 31), latch(10, 31 << 5 | 28), latch(10, 31 << 5 | 30), latch(10, 31 << 5 | 29), 0},
    };

    /**
     * Code word that shifts from mode [from] to mode [to] for one character, -1 where no shift
     * exists: every mode but punctuation shifts to punctuation with 0; lower shifts to upper with
     * 28, digit with 15.
     */
    static final int[][] distanceCosts = {
            {-1, -1, -1, -1, 0},
            {28, -1, -1, -1, 0},
            {15, -1, -1, -1, 0},
            {-1, -1, -1, -1, 0},
            {-1, -1, -1, -1, -1},
    };

    private static int latch(int bits, int value) {
        return bits << 16 | value;
    }
}
