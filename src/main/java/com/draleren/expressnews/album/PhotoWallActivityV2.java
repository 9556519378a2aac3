/*
 * Runs the picking step without a layout of its own. onCreate opens the picker once, and
 * onActivityResult turns the picked Uris into local paths through copyToCache, then returns or
 * forwards them. The screen finishes after the picker answers, whatever the answer.
 */
package com.draleren.expressnews.album;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.draleren.expressnews.pribenex.compose.editphoto.addtip.ActivityPribeNexAddTip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.route.Navigator;

/**
 * The photo wall of the post composer: picks up to nine photos (or "max_count"), copies each into the app's cache
 * and opens the photo edit step with their paths ("imagepath"); started for a result, it hands the paths back instead.
 */
public class PhotoWallActivityV2 extends AppCompatActivity {

    private static final int MAX_PHOTOS = 9;
    private static final int REQ_PICK = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // Only on a fresh start, so a recreated screen does not open a second picker; the
            // pending result still arrives in onActivityResult.
            startActivityForResult(Navigator.imagePickerIntent(getIntent().getIntExtra("max_count", MAX_PHOTOS)), REQ_PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQ_PICK) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<Uri> uris = new ArrayList<>();
            ClipData clip = data.getClipData();
            if (clip != null) {
                // The cap is read on each pass; twelve picked items with no "max_count" yield the
                // first nine Uris.
                for (int i = 0; i < clip.getItemCount() && uris.size() < getIntent().getIntExtra("max_count", MAX_PHOTOS); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else if (data.getData() != null) {
                // A single pick can arrive as getData with no ClipData.
                uris.add(data.getData());
            }
            for (Uri uri : uris) {
                // Uris that fail to copy are dropped, so paths can be shorter than uris, or empty.
                String path = copyToCache(uri);
                if (path != null) {
                    paths.add(path);
                }
            }
        }
        if (getCallingActivity() != null) { // started for a result: one path as a String, several as a list
            Intent answer = paths.size() == 1 ? new Intent().putExtra("imagepath", paths.get(0))
                    : new Intent().putStringArrayListExtra("imagepath", paths);
            // An empty result still carries an empty list, under RESULT_CANCELED.
            setResult(paths.isEmpty() ? RESULT_CANCELED : RESULT_OK, answer);
        } else if (!paths.isEmpty()) {
            Intent intent = new Intent(this, ActivityPribeNexAddTip.class);
            // All incoming extras are copied first, so the new imagepath list replaces any
            // imagepath passed in.
            intent.putExtras(getIntent());
            intent.putStringArrayListExtra("imagepath", paths);
            startActivity(intent);
        }
        finish();
    }

    private String copyToCache(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // file Uris are returned as their path, without a copy.
            return uri.getPath();
        }
        File dir = new File(getCacheDir(), "photo_wall");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The time and the Uri's hash keep names apart between picks; the .jpg suffix is set
        // whatever the source format.
        File file = new File(dir, System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            // Any failure, from opening the Uri to writing the file, drops this photo.
            return null;
        }
    }
}
