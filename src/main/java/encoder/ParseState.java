/*
 * Holds one immutable step of a bit-cost parse. A state carries the tail of a Node chain, the
 * current mode, the length of the open byte run, and the total bits spent so far. Each operation
 * returns a new state: advance extends the run, closeRun turns it into a match node, withMode and
 * withDistance append literal codes, and reachesWithin compares two states. encode closes the run,
 * walks the chain back to START, and emits it forwards. Transition table entries pack the code in
 * the low 16 bits and its bit cost in the high bits.
 */
package encoder;

import java.util.Deque;
import java.util.LinkedList;

import bits.BitWriter;

final class ParseState {
    static final ParseState INITIAL = new ParseState(Node.START, 0, 0, 0);

    private final Node node;
    private final int mode;
    private final int length;
    private final int cost;

    private ParseState(Node node, int mode, int length, int cost) {
        this.node = node;
        this.mode = mode;
        this.length = length;
        this.cost = cost;
    }

    ParseState advance(int sourcePos) {
        Node appendNode = this.node;
        int appendMode = this.mode;
        int appendCost = this.cost;

        // Modes 4 and 2 are switched back to mode 0 first, paying the high-bit cost of
        // transitionCosts[mode][0], before any byte is added.
        if (appendMode == 4 || appendMode == 2) {
            int charsetTransition = ParseTables.transitionCosts[appendMode][0];
            int transitionCost = charsetTransition >> 16;
            appendNode = appendNode.appendLiteral(charsetTransition & 0xFFFF, transitionCost);
            appendMode = 0;
            appendCost += transitionCost;
        }

        // Cost in bits of adding one more byte to the current run
        int literalCost;
        // At length 0 and at length 31 the next byte costs 18 bits, at 62 it costs 9, and
        // otherwise 8. For example, growing a run from 0 to 3 bytes costs 18+8+8=34 bits.
        if (length == 0 || length == 31) {
            literalCost = 18;
        } else if (length == 62) {
            literalCost = 9;
        } else {
            literalCost = 8;
        }

        ParseState advanced = new ParseState(appendNode, appendMode, length + 1, appendCost + literalCost);
        // A run is closed once it reaches 2078 bytes
        if (advanced.length == 2078) {
            // The byte at sourcePos is already inside the run, so the end passed is sourcePos+1,
            // and the run starts at sourcePos+1-2078.
            advanced = advanced.closeRun(sourcePos + 1);
        }

        return advanced;
    }

    /**
     * An empty run leaves the state unchanged. Cost does not grow here because each byte was
     * already charged in advance; the new state keeps the mode with a run length of 0.
     */
    ParseState closeRun(int sourcePos) {
        if (length == 0) {
            return this;
        }
        Node matchNode = node.appendMatch(sourcePos - length, length);
        return new ParseState(matchNode, mode, 0, cost);
    }

    /**
     * Adds the mode switch cost to this state's cost. When this run is shorter, it also adds the
     * difference in run bucket costs, e.g. lengths 5 against 40 add 20-10=10. A longer run than a
     * non-empty other adds 10. Ties count as reaching.
     */
    boolean reachesWithin(ParseState other) {
        int switchCost = cost + (ParseTables.transitionCosts[mode][other.mode] >> 16);

        if (length < other.length) {
            switchCost += transitionCost(other);
            switchCost -= transitionCost(this);
        } else if (length > other.length && other.length > 0) {
            switchCost += 10;
        }

        return switchCost <= other.cost;
    }

    ParseState withMode(int targetMode, int modeCost) {
        int appendCost = cost;
        Node appendNode = node;
        int appendMode = mode;

        // A transition literal is appended only when the mode actually changes.
        if (targetMode != appendMode) {
            int transition = ParseTables.transitionCosts[appendMode][targetMode];
            int transitionCost = transition >> 16;
            appendNode = appendNode.appendLiteral(transition & 0xFFFF, transitionCost);
            appendCost += transitionCost;
        }

        // Mode 2 writes 4-bit codes and every other mode writes 5-bit codes. The new state starts
        // with an empty run.
        int bits = targetMode == 2 ? 4 : 5;
        appendNode = appendNode.appendLiteral(modeCost, bits);
        return new ParseState(appendNode, targetMode, 0, appendCost + bits);
    }

    /**
     * Appends two literals: the distanceCosts code in 4 or 5 bits, then distance in 5 bits. Cost
     * therefore rises by 9 in mode 2 and by 10 otherwise.
     */
    ParseState withDistance(int index, int distance) {
        Node appendNode = node;
        int bits = mode == 2 ? 4 : 5;

        appendNode = appendNode.appendLiteral(ParseTables.distanceCosts[mode][index], bits);
        appendNode = appendNode.appendLiteral(distance, 5);

        return new ParseState(appendNode, mode, 0, cost + bits + 5);
    }

    BitWriter encode(byte[] source) {
        Deque<Node> ops = new LinkedList<>();
        // Closes any open run at the end of the source. The chain is then walked backwards and
        // addFirst reverses it into emit order, with START first.
        Node appendNode = closeRun(source.length).node;

        while (appendNode != null) {
            ops.addFirst(appendNode);
            appendNode = appendNode.getPrev();
        }

        BitWriter writer = new BitWriter();
        for (Node op : ops) {
            op.emit(writer, source);
        }
        return writer;
    }

    /**
     * Groups run lengths into buckets: 0 costs 0, 1 to 31 costs 10, 32 to 62 costs 20, and above
     * 62 costs 21.
     */
    private static int transitionCost(ParseState state) {
        int n = state.length;
        if (n > 62) {
            return 21;
        } else if (n > 31) {
            return 20;
        } else if (n > 0) {
            return 10;
        } else {
            return 0;
        }
    }

    int getLength() {
        return length;
    }

    int getCost() {
        return cost;
    }

    int getMode() {
        return mode;
    }

    @Override
    public String toString() {
        return String.format("%s bits=%d bytes=%d", ParseTables.modeNames[mode], cost, length);
    }
}
