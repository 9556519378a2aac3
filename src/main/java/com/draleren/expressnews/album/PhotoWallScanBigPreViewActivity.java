package com.draleren.expressnews.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.draleren.expressnews.photo.PreviewPagerAdapter;
import com.zhihu.matisse.internal.entity.Item;

import de.com.belvonor.android.R;

import java.util.ArrayList;

/**
 * Full-screen preview of the photos picked for a comment or a disclosure, opened at "position".
 * Photos can be deleted here; on leaving, the photos left are returned as file paths ("datas")
 * with RESULT_OK, and they replace the caller's list.
 */
public class PhotoWallScanBigPreViewActivity extends AppCompatActivity {

    /** The content Uri of each photo left. */
    private final ArrayList<Uri> items = new ArrayList<>();
    private ViewPager pager;
    private TextView indexView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_wall_preview);
        Bundle bundle = getIntent().getBundleExtra("extra_default_bundle");
        if (bundle != null) {
            ArrayList<Item> selection = bundle.getParcelableArrayList("state_selection");
            if (selection != null) {
                for (Item item : selection) {
                    items.add(item.getContentUri());
                }
            }
        }
        indexView = findViewById(R.id.photo_preview_index);
        pager = findViewById(R.id.photo_preview_pager);
        pager.setAdapter(new PreviewPagerAdapter(items, null));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        findViewById(R.id.photo_preview_back).setOnClickListener(v -> finish());
        findViewById(R.id.photo_preview_delete).setOnClickListener(v -> deleteCurrent());
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), items.size() - 1));
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void showIndex(int position) {
        indexView.setText(items.isEmpty() ? "" : (position + 1) + "/" + items.size());
    }

    /** Removes the photo shown; with none left the preview closes. */
    private void deleteCurrent() {
        if (items.isEmpty()) {
            return;
        }
        int position = pager.getCurrentItem();
        items.remove(position);
        if (items.isEmpty()) {
            finish();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
        showIndex(Math.min(position, items.size() - 1));
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra("datas", filePaths());
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    /** The file path of each photo left, as the media store records it. */
    private ArrayList<String> filePaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (Uri item : items) {
            try (Cursor cursor = getContentResolver().query(item,
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    paths.add(cursor.getString(0));
                }
            }
        }
        return paths;
    }
}
