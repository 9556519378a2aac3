package encoder;

import bits.BitWriter;

/**
 * Writes a fixed value in a fixed number of bits: a code word, a mode change or a character.
 */
final class LiteralNode extends Node {

    private final int value;
    private final int bits;

    LiteralNode(Node prev, int value, int bits) {
        super(prev);
        this.value = value;
        this.bits = bits;
    }

    @Override
    void emit(BitWriter writer, byte[] source) {
        writer.appendBits(value, bits);
    }
}
