package crop;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts cropping an image file (CropActivity, through the platform crop screen), with the given aspect
 * ratio (width over height) as the starting aspect; the result carries the cropped file as uCrop's does.
 */
public final class CropLauncher {

    private CropLauncher() {
    }

    public static void startCrop(Activity activity, String title, String path, float aspectRatio, int requestCode) {
        Intent intent = new Intent(activity, CropActivity.class);
        intent.putExtra(CropActivity.EXTRA_SOURCE, path);
        intent.putExtra(CropActivity.EXTRA_ASPECT, aspectRatio);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        activity.startActivityForResult(intent, requestCode);
    }
}
