package codec;

import android.util.Base64;

/** Base64 of an image's bytes, for uploading an avatar or background inline. */
public final class Base64Util {

    private Base64Util() {
    }

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
