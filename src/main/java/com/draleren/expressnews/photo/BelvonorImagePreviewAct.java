/*
 * Turns the "datas" extra into a list of URLs, pages through them with PreviewPagerAdapter, and
 * keeps an index such as "2/5" in step with the selected page. The start page comes from the
 * "position" extra, clamped to the list.
 */
package com.draleren.expressnews.photo;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;

import de.com.belvonor.android.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen preview of a page's images, opened at the tapped one ("position"). "datas" holds
 * the images as URLs or as post images; the index of the shown image is at the top, and a tap
 * closes the preview.
 */
public class BelvonorImagePreviewAct extends AppCompatActivity {

    private final List<String> urls = new ArrayList<>();
    private TextView indexView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        readImages(getIntent().getSerializableExtra("datas"));
        indexView = findViewById(R.id.image_preview_index);
        ViewPager pager = findViewById(R.id.image_preview_pager);
        // The adapter gets the same list that readImages filled, and a tap on any page closes the
        // preview.
        pager.setAdapter(new PreviewPagerAdapter(urls, v -> finish()));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // With 3 images, position 7 becomes 2 and -1 becomes 0; with none, min gives -1 and max
        // lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra("position", 0), urls.size() - 1));
        pager.setCurrentItem(position, false);
        showIndex(position);
    }

    private void readImages(Serializable data) {
        // A missing extra, or one that is not a List, leaves urls empty, so the pager has no
        // pages.
        if (!(data instanceof List)) {
            return;
        }
        for (Object item : (List<?>) data) {
            if (item instanceof String) {
                urls.add((String) item);
            } else if (item instanceof PribeNexImage) {
                urls.add(((PribeNexImage) item).getUrl());
            }
        }
    }

    private void showIndex(int position) {
        // Hidden for zero or one image; position 0 of 4 reads "1/4".
        indexView.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
        indexView.setText((position + 1) + "/" + urls.size());
    }
}
