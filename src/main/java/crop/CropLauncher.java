package crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import toast.ToastUtil;

/**
 * Starts cropping an image file through the platform crop intent, with the given aspect ratio
 * (width over height) as the starting aspect and a new file in the cache as output.
 */
public final class CropLauncher {

    private CropLauncher() {
    }

    public static void startCrop(Activity activity, String title, String path, float aspectRatio, int requestCode) {
        File source = new File(path);
        File output = new File(activity.getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        Uri sourceUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", source);
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(sourceUri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        if (aspectRatio > 0) {
            intent.putExtra("aspectX", Math.round(aspectRatio * 1000));
            intent.putExtra("aspectY", 1000);
        }
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("output", FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", output));
        if (title != null && !title.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            ToastUtil.show("没有可用的裁剪工具");
            return;
        }
        activity.startActivityForResult(intent, requestCode);
    }
}
