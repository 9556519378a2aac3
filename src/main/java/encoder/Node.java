/*
 * Immutable chain of encoding steps. Each node links back to its predecessor, and START, whose
 * prev is null, ends every chain; appends never change existing nodes.
 */
package encoder;

import bits.BitWriter;

abstract class Node {
    /**
     * A zero-bit literal with no predecessor, the root that encode stops after.
     */
    static final Node START = new LiteralNode(null, 0, 0);

    private final Node prev;

    Node(Node prev) {
        this.prev = prev;
    }

    final Node appendLiteral(int value, int bits) {
        return new LiteralNode(this, value, bits);
    }

    final Node appendMatch(int sourcePos, int length) {
        return new MatchNode(this, sourcePos, length);
    }

    abstract void emit(BitWriter writer, byte[] source);

    final Node getPrev() {
        return prev;
    }
}
