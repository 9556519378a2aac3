package com.draleren.expressnews.pribenex.tagdetail;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belvonor.android.databinding.ContentFrameBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/** Hosts the tag page of the tag named by the "flagtagname" extra, or given by its "id" and "type". */
public class TagDetailActV3 extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentFrameBinding binding = ContentFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (savedInstanceState == null) {
            TagDetailFragment fragment = TagDetailFragment.newInstance(getIntent().getStringExtra("flagtagname"));
            // a tag link by id and type (Navigator.openTagPage) is looked up by them
            fragment.setTagInfo(getIntent().getStringExtra("type"), null, getIntent().getStringExtra("id"));
            getSupportFragmentManager().beginTransaction()
                    .replace(binding.contentFrame.getId(), fragment)
                    .commitAllowingStateLoss();
        }
    }
}
