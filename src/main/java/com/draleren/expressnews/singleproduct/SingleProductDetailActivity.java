/*
 * Hosts one SingleProductDetailFragment and keeps a page id that stays the same across
 * re-creation. It listens on the EventBus for a CommentPostEvent carrying that id and then asks
 * the fragment to open its comment input. Activity results are passed on to the fragment.
 */
package com.draleren.expressnews.singleproduct;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.belvonor.android.databinding.ContentFrameBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import bus.EventBus;
import commentevent.CommentPostEvent;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * The product detail screen (Navigator.openSpDetail): hosts a SingleProductDetailFragment for the
 * spId extra, handing it the other extras (source, position, tracking) as its bundle.
 */
public class SingleProductDetailActivity extends SlideBackAppCompatActivity {

    private SingleProductDetailFragment fragment;
    private Disposable events;
    private int pageId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentFrameBinding binding = ContentFrameBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // On first creation the id is this instance's hashCode. It is saved and restored because a
        // re-created activity has a different hashCode, and events tagged with the old id would no
        // longer match.
        pageId = savedInstanceState == null ? hashCode() : savedInstanceState.getInt("pageId", hashCode());

        // The fragment is added only on first creation. After re-creation the fragment manager has
        // already restored it, so it is looked up instead; adding it again would stack two
        // fragments.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            fragment = SingleProductDetailFragment.newInstance(intent.getStringExtra("spId"), pageId, intent.getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(binding.contentFrame.getId(), fragment)
                    .commitAllowingStateLoss();
        } else {
            fragment = (SingleProductDetailFragment) getSupportFragmentManager().findFragmentById(binding.contentFrame.getId());
        }
        // Events are delivered on the main thread, because writeComment works with the fragment's
        // views. onDestroy disposes this subscription.
        events = EventBus.getInstance().toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(this::onEvent);
    }

    /** The page's 评论 (a CommentPostEvent with its id): a product's comments are on its detail, whose input opens. */
    private void onEvent(Object event) {
        if (event instanceof CommentPostEvent && ((CommentPostEvent) event).getPageId() == pageId && fragment != null) {
            fragment.writeComment();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("pageId", pageId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the bus from calling into, and holding on to, the destroyed activity.
        events.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when a fragment exists; it is null if the lookup after
        // re-creation found nothing.
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
