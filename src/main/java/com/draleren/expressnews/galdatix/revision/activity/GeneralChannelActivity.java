package com.draleren.expressnews.galdatix.revision.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.draleren.expressnews.galdatix.revision.fragment.GeneralChannelFragment;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

/**
 * One guide channel page: a channel category (optionally opened at one of its children) or a
 * travel destination tag. The page itself is GeneralChannelFragment, which also takes the back key.
 */
public class GeneralChannelActivity extends SlideBackAppCompatActivity {

    private GeneralChannelFragment fragment;

    /** The channel of category, opened at its child childId (0: the whole channel). */
    public static void launch(Context context, GuideCategory category, long childId) {
        Intent intent = new Intent(context, GeneralChannelActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("category_child_id", childId);
        context.startActivity(intent);
    }

    /** The travel destination with this tag id. */
    public static void launch(Context context, long tagId) {
        Intent intent = new Intent(context, GeneralChannelActivity.class);
        intent.putExtra("category_tag_id", tagId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(android.R.id.custom);
        setContentView(container);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? new Bundle(getIntent().getExtras()) : new Bundle();
            fragment = GeneralChannelFragment.newInstance(args);
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, fragment).commit();
        } else {
            fragment = (GeneralChannelFragment) getSupportFragmentManager().findFragmentById(android.R.id.custom);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (fragment != null && fragment.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
