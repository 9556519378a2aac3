package encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import bits.BitWriter;

public class ParseStateTest {

    private static ParseState run(ParseState state, int from, int to) {
        for (int i = from; i < to; i++) {
            state = state.advance(i);
        }
        return state;
    }

    @Test
    public void byteRunIsWrittenAsHeaderAndRawBytes() {
        byte[] source = {'a', 'b', 'c'};
        BitWriter writer = run(ParseState.INITIAL, 0, 3).encode(source);

        // escape 31 and length 3 in 5 bits each, then the three bytes
        assertEquals(34, writer.getSize());
        BitWriter check = new BitWriter();
        check.appendBits(31, 5);
        check.appendBits(3, 5);
        for (byte b : source) {
            check.appendBits(b, 8);
        }
        assertArrayEquals(check.toByteArray(), writer.toByteArray());
    }

    @Test
    public void writtenBitsMatchTheCostOfEachHeaderForm() {
        byte[] source = new byte[2100];
        Arrays.fill(source, (byte) 0x5A);
        for (int n : new int[] {31, 32, 62, 63, 2077}) {
            ParseState state = run(ParseState.INITIAL, 0, n);
            assertEquals("run of " + n, state.getCost(), state.encode(Arrays.copyOf(source, n)).getSize());
        }
        // a run is closed when it reaches 2078 bytes, and the next byte opens a new one
        ParseState closed = run(ParseState.INITIAL, 0, 2078);
        assertEquals(0, closed.getLength());
        ParseState reopened = closed.advance(2078);
        assertEquals(reopened.getCost(), reopened.encode(Arrays.copyOf(source, 2079)).getSize());
    }

    @Test
    public void digitModeLatchesBackToUpperBeforeRawBytes() {
        // latch upper->digit (5 bits) and digit 5 (4 bits), then latch digit->upper (4 bits) and a run
        ParseState state = ParseState.INITIAL.withMode(2, 5).advance(1);
        assertEquals(0, state.getMode());
        assertEquals(5 + 4 + 4 + 18, state.getCost());
        assertEquals(state.getCost(), state.encode(new byte[] {'5', 'x'}).getSize());
    }
}
