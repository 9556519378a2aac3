/*
 * Receives a source path and an aspect ratio from CropLauncher and starts the platform crop
 * action. It passes FileProvider Uris for the source and for a new cache file, asking the crop app
 * to write into that file. When the crop app returns, only the output file's bounds are read. A
 * RESULT_OK with a readable image sets RESULT_OK and the extras. Every other outcome finishes
 * without setResult, which the caller receives as RESULT_CANCELED. The output path survives
 * recreation through the saved state.
 */
package crop;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;

import toast.ToastUtil;

/**
 * Crops one image file through the platform crop screen and answers as CropLauncher's callers read a
 * crop (uCrop's result extras): the cropped file's Uri, its aspect ratio (width over height) and size.
 */
public class CropActivity extends Activity {

    /**
     * Package-private keys that CropLauncher uses when it builds the start intent.
     */
    static final String EXTRA_SOURCE = "crop.source";
    static final String EXTRA_ASPECT = "crop.aspect";
    private static final int REQ_PLATFORM_CROP = 1;

    private File output;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation only the output path is restored and the crop is not started again; the
        // crop app's answer still arrives in onActivityResult.
        if (savedInstanceState != null) {
            output = new File(savedInstanceState.getString("output"));
            return;
        }
        // The timestamp gives each crop its own file in the cache directory.
        output = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        String authority = getPackageName() + ".fileprovider";
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(FileProvider.getUriForFile(this, authority, new File(getIntent().getStringExtra(EXTRA_SOURCE))), "image/*");
        // These grants let the crop app read the source and write the output through their content
        // Uris.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        float aspectRatio = getIntent().getFloatExtra(EXTRA_ASPECT, 0);
        if (aspectRatio > 0) {
            // The ratio is sent as an integer pair scaled by 1000: 1.5 becomes 1500:1000 and 0.75
            // becomes 750:1000. The default of 0, or any negative value, sends no aspect at all.
            intent.putExtra("aspectX", Math.round(aspectRatio * 1000));
            intent.putExtra("aspectY", 1000);
        }
        intent.putExtra("scale", true);
        // The crop arrives as the file behind the output Uri, not as a bitmap inside the result
        // intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("output", FileProvider.getUriForFile(this, authority, output));
        // Platform grant flags cover the intent's data and ClipData Uris, so the output Uri is
        // also placed in the ClipData to receive the write grant.
        intent.setClipData(ClipData.newRawUri("output", FileProvider.getUriForFile(this, authority, output)));
        String title = getIntent().getStringExtra(Intent.EXTRA_TITLE);
        if (title != null && !title.isEmpty()) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        // When no app handles the crop action, a toast is shown and the activity finishes with no
        // result set.
        if (intent.resolveActivity(getPackageManager()) == null) {
            ToastUtil.show("没有可用的裁剪工具");
            finish();
            return;
        }
        startActivityForResult(intent, REQ_PLATFORM_CROP);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("output", output.getPath());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(output.getPath(), bounds);
        // A crop that failed or wrote nothing leaves the bounds non-positive. For an output of
        // 1200 × 800, the ratio sent is 1.5.
        if (resultCode == RESULT_OK && bounds.outWidth > 0 && bounds.outHeight > 0) {
            setResult(RESULT_OK, new Intent()
                    .putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(output))
                    .putExtra("com.yalantis.ucrop.CropAspectRatio", (float) bounds.outWidth / bounds.outHeight)
                    .putExtra("com.yalantis.ucrop.ImageWidth", bounds.outWidth)
                    .putExtra("com.yalantis.ucrop.ImageHeight", bounds.outHeight));
        }
        finish();
    }
}
