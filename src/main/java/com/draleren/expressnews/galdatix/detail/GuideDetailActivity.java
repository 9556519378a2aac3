package com.draleren.expressnews.galdatix.detail;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belvonor.android.databinding.ContentFrameBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/**
 * The guide (article) screen (Navigator.openGuideDetail, openItem): hosts a GuideDetailFragment for
 * the "id" extra, handing it the other extras (fromPage, fromObj, rip, ...) as its refer bundle.
 */
public class GuideDetailActivity extends SlideBackAppCompatActivity {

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
