package bits;

import java.util.Arrays;

/**
 * Growing sequence of bits, written most significant bit first.
 */
public final class BitWriter {

    private byte[] bytes = new byte[16];
    private int size;

    /**
     * Appends the low numBits bits of value, highest first.
     */
    public void appendBits(int value, int numBits) {
        for (int i = numBits - 1; i >= 0; i--) {
            if (size == bytes.length * 8) {
                bytes = Arrays.copyOf(bytes, bytes.length * 2);
            }
            if (((value >> i) & 1) != 0) {
                bytes[size >> 3] |= (byte) (0x80 >>> (size & 7));
            }
            size++;
        }
    }

    /**
     * Number of bits written.
     */
    public int getSize() {
        return size;
    }

    /**
     * The bits packed into bytes; the last byte is padded with zero bits.
     */
    public byte[] toByteArray() {
        return Arrays.copyOf(bytes, (size + 7) / 8);
    }
}
