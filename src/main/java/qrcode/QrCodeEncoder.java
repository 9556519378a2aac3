package qrcode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a QR code of a link (through ZXing), black on white, optionally with a logo in its centre.
 * Returns null for empty content or a content ZXing cannot encode.
 */
public final class QrCodeEncoder {

    private QrCodeEncoder() {
    }

    public static Bitmap encode(String content, int width, int height) {
        return encode(content, width, height, null, -1, false);
    }

    /**
     * @param logo      drawn in the centre when not null; the code then uses the highest error
     *                  correction so it still scans
     * @param margin    white border in modules; negative keeps ZXing's default of 4
     * @param clearBack true gives a transparent background instead of white
     */
    public static Bitmap encode(String content, int width, int height, Bitmap logo, int margin, boolean clearBack) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, logo != null ? ErrorCorrectionLevel.H : ErrorCorrectionLevel.M);
        if (margin >= 0) {
            hints.put(EncodeHintType.MARGIN, margin);
        }
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
        int background = clearBack ? Color.TRANSPARENT : Color.WHITE;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : background;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        if (logo != null) {
            Bitmap mutable = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            int size = Math.min(width, height) / 3;
            int left = (width - size) / 2;
            int top = (height - size) / 2;
            new Canvas(mutable).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
            bitmap = mutable;
        }
        return bitmap;
    }
}
