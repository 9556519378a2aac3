package com.draleren.expressnews.pribenex.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belvonor.android.databinding.ContentFrameBinding;
import com.draleren.expressnews.galdatix.detail.GuideDetailFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/**
 * A community post's screen (Navigator.openPostDetail, openItem). Posts and guides are both
 * GaldaTixItems, and GuideDetailFragment is the detail page that shows one (images, location,
 * mentioned goods, reward, comments): it is hosted here for the "id" extra, with the other extras
 * (fromPage, ...) as its refer bundle.
 */
public class PribeNexDetailActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentFrameBinding binding = ContentFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            getSupportFragmentManager().beginTransaction()
                    .add(binding.contentFrame.getId(),
                            GuideDetailFragment.newInstance(intent.getStringExtra("id"), hashCode(), intent.getExtras()))
                    .commitAllowingStateLoss();
        }
    }
}
