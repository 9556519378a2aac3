/*
 * Loads the user's channel order from ArticleRepository on an IO thread and shows it in a
 * ChannelSettingAdapter. The adapter edits the activity's own channels list in place. On save, the
 * activity sends the ids in the current order back to the repository. Because the adapter holds
 * the same list object as the activity, each move is already the order that save reads. Only after
 * the response reports success does the activity return RESULT_OK with a copy of the channels and
 * close; a failure leaves the screen open with a toast. Pending requests are disposed in
 * onDestroy.
 */
package com.draleren.expressnews.galdatix.revision.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideCategory;
import com.draleren.expressnews.dataengine.ugc.ArticleRepository;
import com.draleren.expressnews.galdatix.revision.adapter.ChannelSettingAdapter;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.galdatix.GuideListResult;
import de.com.belvonor.android.R;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;

/**
 * Sorts the guide channels: loads the user's order, lets the user move channels and saves the new
 * order; the saved channels go back to the caller under "extra_new_category_list".
 */
public class ChannelSettingActivity extends SlideBackAppCompatActivity {

    /**
     * Shared with the adapter by reference: onLoaded refills it and the adapter's up and down
     * buttons reorder it, so it is only ever changed in place.
     */
    private final ArrayList<GuideCategory> channels = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private ArticleRepository repository;
    private ChannelSettingAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_channel_setting);
        repository = new ArticleRepository(this);
        findViewById(R.id.channel_setting_back).setOnClickListener(v -> finish());
        findViewById(R.id.channel_setting_save).setOnClickListener(this::save);
        RecyclerView list = findViewById(R.id.channel_setting_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // No move listener and no descriptions: the order is only read back when save runs.
        adapter = new ChannelSettingAdapter(this, channels, null, false);
        list.setAdapter(adapter);
        disposables.add(repository.getSortedCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onLoaded, e -> ToastUtil.show(getString(R.string.guides_load_failed))));
    }

    /**
     * An unsuccessful result or null data still clears the list, so the screen then shows no
     * channels rather than stale ones.
     */
    private void onLoaded(GuideListResult result) {
        channels.clear();
        if (result.isSuccess() && result.getData() != null) {
            channels.addAll(result.getData());
        }
        adapter.notifyDataSetChanged();
    }

    private void save(View view) {
        // Ids follow the display order, e.g. after moving the third channel up, the list [A, B, C]
        // sends the ids of A, C, B.
        List<Long> ids = adapter.getChannels().stream().map(GuideCategory::getId).collect(Collectors.toList());
        disposables.add(repository.saveSortedCategoryIds(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        Intent data = new Intent();
                        // An ArrayList copy is put in the intent, because the extra needs a
                        // serializable list type whatever getChannels returns.
                        data.putExtra("extra_new_category_list", new ArrayList<>(adapter.getChannels()));
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtil.show(getString(R.string.guides_save_failed));
                    }
                }, e -> ToastUtil.show(getString(R.string.guides_save_failed))));
    }

    @Override
    protected void onDestroy() {
        // Disposing here stops a pending load or save from calling back into the finished
        // activity's views.
        disposables.clear();
        super.onDestroy();
    }
}
