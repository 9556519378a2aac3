package units;

/** Pixel sizes computed in floats (dp times density) as the whole pixels a view or bitmap takes. */
public class PxConverter {

    private PxConverter() {
    }

    public static int toPx(float px) {
        return Math.round(px);
    }
}
