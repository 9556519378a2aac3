package com.draleren.expressnews.singleproduct;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belvonor.android.databinding.ContentFrameBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/**
 * The product detail screen (Navigator.openSpDetail): hosts a SingleProductDetailFragment for the
 * spId extra, handing it the other extras (source, position, tracking) as its bundle.
 */
public class SingleProductDetailActivity extends SlideBackAppCompatActivity {

    private SingleProductDetailFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentFrameBinding binding = ContentFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            fragment = SingleProductDetailFragment.newInstance(intent.getStringExtra("spId"), hashCode(), intent.getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(binding.contentFrame.getId(), fragment)
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
