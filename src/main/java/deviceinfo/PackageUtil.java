package deviceinfo;

import android.content.Context;
import android.os.Build;

/** The device's brand and model, for feedback mails. */
public class PackageUtil {

    public static String getBrand(Context context) {
        return Build.BRAND;
    }

    public static String getModel(Context context) {
        return Build.MODEL;
    }
}
