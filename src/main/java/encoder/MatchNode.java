package encoder;

import bits.BitWriter;

/**
 * A run of raw source bytes, each written in 8 bits after a byte-run header. A header is the
 * 5-bit escape code followed by the run length: 5 bits for runs of 1 to 31 bytes (10 header
 * bits); runs of 32 to 62 bytes are written as a 31-byte run and a second header for the rest
 * (20 bits); longer runs write 0 in the 5 length bits and length - 31 in 11 more (21 bits).
 */
final class MatchNode extends Node {

    /** Code that opens a byte run in the modes that allow one. */
    private static final int BYTE_RUN_ESCAPE = 31;

    private final int sourcePos;
    private final int length;

    MatchNode(Node prev, int sourcePos, int length) {
        super(prev);
        this.sourcePos = sourcePos;
        this.length = length;
    }

    @Override
    void emit(BitWriter writer, byte[] source) {
        if (length > 62) {
            writer.appendBits(BYTE_RUN_ESCAPE, 5);
            writer.appendBits(0, 5);
            writer.appendBits(length - 31, 11);
            writeBytes(writer, source, sourcePos, length);
            return;
        }
        int first = Math.min(length, 31);
        writer.appendBits(BYTE_RUN_ESCAPE, 5);
        writer.appendBits(first, 5);
        writeBytes(writer, source, sourcePos, first);
        if (length > 31) {
            writer.appendBits(BYTE_RUN_ESCAPE, 5);
            writer.appendBits(length - 31, 5);
            writeBytes(writer, source, sourcePos + 31, length - 31);
        }
    }

    private static void writeBytes(BitWriter writer, byte[] source, int from, int count) {
        for (int i = from; i < from + count; i++) {
            writer.appendBits(source[i] & 0xFF, 8);
        }
    }
}
