package com.draleren.expressnews.album;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.internal.entity.Item;

import de.com.belvonor.android.R;

import java.util.ArrayList;

/**
 * Full-screen preview of the photos picked for a comment or a disclosure, opened at "position".
 * Photos can be deleted here; on leaving, the photos left are returned as file paths ("datas")
 * with RESULT_OK, and they replace the caller's list.
 */
public class PhotoWallScanBigPreViewActivity extends AppCompatActivity {

    private final ArrayList<Item> items = new ArrayList<>();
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
                items.addAll(selection);
            }
        }
        indexView = findViewById(R.id.photo_preview_index);
        pager = findViewById(R.id.photo_preview_pager);
        pager.setAdapter(new PhotoPagerAdapter());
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
        for (Item item : items) {
            try (Cursor cursor = getContentResolver().query(item.getContentUri(),
                    new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    paths.add(cursor.getString(0));
                }
            }
        }
        return paths;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(container.getContext()).load(items.get(position).getContentUri()).into(image);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return image;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        /** Pages are rebuilt after a delete, so no removed photo stays on screen. */
        @Override
        public int getItemPosition(@NonNull Object object) {
            return POSITION_NONE;
        }
    }
}
