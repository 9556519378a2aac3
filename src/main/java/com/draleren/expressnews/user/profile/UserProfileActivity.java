package com.draleren.expressnews.user.profile;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.belvonor.android.databinding.ContentFrameBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/**
 * A user's home page (Navigator.openUserProfile, openProfile, "user/show" links): hosts a
 * UserProfileFragment for the "id" extra; "user_name" and "page" extras, when given, name the user
 * and the list to open at.
 */
public class UserProfileActivity extends SlideBackAppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentFrameBinding binding = ContentFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        if (savedInstanceState == null) {
            Intent intent = getIntent();
            UserProfileFragment fragment = UserProfileFragment.newInstance(intent.getStringExtra("id"),
                    intent.getStringExtra("user_name"), intent.getStringExtra("page"));
            getSupportFragmentManager().beginTransaction()
                    .add(binding.contentFrame.getId(), fragment)
                    .commitAllowingStateLoss();
        }
    }

    /** The avatar picker that the fragment starts through this activity (request 4096) answers here. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
