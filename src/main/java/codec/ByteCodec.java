package codec;

import android.util.Base64;

/** Turns bytes (such as RSA ciphertext) into Base64 text bytes that can travel in a request. */
public final class ByteCodec {

    private ByteCodec() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
