/*
 * Hosts a single SPHotListFragment for the category id and name taken from the intent extras. On
 * first creation loadContent adds the fragment to the content frame. After recreation, the
 * fragment restored by the FragmentManager is looked up instead, so a second copy is not added.
 */
package com.draleren.expressnews.singleproduct;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.belvonor.android.databinding.ContentFrameBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

public class SPHotListActivity extends SlideBackAppCompatActivity {

    private ContentFrameBinding binding;
    private FragmentTransaction transaction;
    private String categoryId;
    private String categoryName;
    private SPHotListFragment fragment;

    @Override
    protected void loadContent() {
        fragment = SPHotListFragment.newInstance(categoryId, categoryName);
        FragmentManager fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        transaction.add(binding.contentFrame.getId(), fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContentFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        if (intent.hasExtra("categoryId")) {
            categoryId = intent.getStringExtra("categoryId");
        }

        if (intent.hasExtra("name")) {
            categoryName = intent.getStringExtra("name");
        }

        // After recreation the restored fragment is found by the frame's id; loadContent runs only
        // when none exists.
        if (savedInstanceState != null) {
            fragment = (SPHotListFragment) getSupportFragmentManager().findFragmentById(binding.contentFrame.getId());
        }
        if (fragment == null) {
            loadContent();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // transaction stays null when the fragment was restored, so removal is attempted only for
        // one added here.
        if (transaction != null) {
            transaction.remove(fragment);
        }
        fragment = null;
    }
}
