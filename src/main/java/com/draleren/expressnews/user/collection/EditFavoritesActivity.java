/*
 * Creates a new favorites collection or edits an existing one, depending on whether the launching
 * intent carries a FavoriteCollection under "detail". onCreate reads that extra before initView,
 * so initView can fill the form and attach the edit-only listeners. saveFavorite and the delete
 * dialog send their request on the io scheduler and handle the reply on the main thread. A
 * successful save or delete posts an event on the shared EventBus tagged with this activity's
 * hashCode, sets RESULT_OK (with "collection_id" after a save) and finishes. Pending requests live
 * in one CompositeDisposable that onDestroy clears.
 */
package com.draleren.expressnews.user.collection;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;

import events.FavoriteRemovedEvent;
import events.FavoriteCreatedEvent;
import events.FavoriteUpdatedEvent;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.belvonor.android.databinding.ActivityEditFavoritesBinding;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.ConfirmDialog;
import com.draleren.expressnews.analytics.AnalyticsEvent;
import com.draleren.expressnews.analytics.AnalyticsTracker;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;

import de.com.belvonor.android.R;

import app.util.ScreenUtil;
import app.util.WindowUtils;
import repository.FavoritesRepository;
import bus.EventBus;
import toast.ToastUtil;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

public class EditFavoritesActivity extends SlideBackAppCompatActivity {
    private ActivityEditFavoritesBinding binding;
    private FavoritesRepository repository;
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Null means create mode. It is set once in onCreate, and every branch that chooses between
     * create and edit wording, events or requests reads it.
     */
    private FavoriteCollection favorite;


    /**
     * Runs on the main thread. On success, favorite decides whether an update or a create event is
     * posted, and the id of the returned collection is passed back to the caller. On failure only
     * the server's error text is shown, and the form stays open for another try.
     */
    private void onSaveResult(ApiResponse2 response) throws Throwable {
        dismissProgressDialog();
        if (response.isSuccess()) {
            FavoriteCollection data = (FavoriteCollection) response.getData();
            if (favorite != null) {
                EventBus.getInstance().post(new FavoriteUpdatedEvent(hashCode(), data));
            } else {
                EventBus.getInstance().post(new FavoriteCreatedEvent(hashCode(), data));
            }
            ToastUtil.show(favorite == null ? "收藏夹创建成功" : "收藏夹修改成功");
            Intent intent = new Intent();
            // FavoritesFragment.onActivityResult reads this extra for request code 1 and opens the
            // saved collection.
            intent.putExtra("collection_id", data.getId());
            setResult(Activity.RESULT_OK, intent);
            finish();
            return;
        }
        ToastUtil.show(response.getError());
    }

    /**
     * A thrown error, such as a network or parsing failure, ends here. Only a fixed create or edit
     * failure message is shown.
     */
    private void onSaveError(Throwable throwable) throws Throwable {
        dismissProgressDialog();
        ToastUtil.show(favorite == null ? "收藏夹创建失败" : "收藏夹修改失败");
    }

    /**
     * Registered only in edit mode. It re-runs the save-button check with the current title and
     * summary and the new switch state.
     */
    private void onPrivateChanged(CompoundButton buttonView, boolean isChecked) {
        updateSaveEnabled(binding.titleInput.getText().toString(), binding.summaryInput.getText().toString(), isChecked);
    }

    /**
     * Falls back to a fixed failure message when error is null or empty, which is how
     * onDeleteError calls it.
     */
    private void showDeleteError(String error) {
        ToastUtil.show(TextUtils.isEmpty(error) ? "收藏夹删除失败" : error);
    }


    /**
     * Does nothing in create mode. Only the positive button acts: it blocks cancelling the
     * progress dialog, sends the delete request and keeps its Disposable in disposables so that
     * onDestroy can drop it.
     */
    private void showDeleteDialog() {
        if (favorite == null) return;
        ConfirmDialog dialog = new ConfirmDialog(this) {
            @Override
            public void onNegativeClick() {

            }

            @Override
            public void onPositiveClick() {
                EditFavoritesActivity.this.setProgressCancelable(false);
                EditFavoritesActivity.this.showProgressDialog();

                Disposable disposable = repository.deleteFavorite(favorite.getId())
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> onDeleteResult(response), t -> onDeleteError(t));
                disposables.add(disposable);

            }

            private void onDeleteResult(ApiResponse2 response) throws Throwable {
                EditFavoritesActivity.this.dismissProgressDialog();
                if (!response.isSuccess()) {
                    showDeleteError(response.getError());
                } else {
                    // Posted before finishing so that FavoritesFragment can remove the entry by
                    // its id. setResult carries no intent here, so the fragment's onActivityResult
                    // opens nothing.
                    EventBus.getInstance().post(new FavoriteRemovedEvent(EditFavoritesActivity.this.hashCode(), favorite.getId()));
                    ToastUtil.show("收藏夹删除成功");
                    EditFavoritesActivity.this.setResult(Activity.RESULT_OK);
                    EditFavoritesActivity.this.finish();
                }

            }

            private void onDeleteError(Throwable t) throws Throwable {
                EditFavoritesActivity.this.dismissProgressDialog();
                showDeleteError(null);
            }
        };
        dialog.setMessage("确认删除这个收藏夹吗？");
        dialog.setPositiveText("确定");
        dialog.setNegativeText("取消");
        dialog.showDialog();
    }

    /**
     * Builds a fresh FavoriteCollection from the form instead of changing favorite. Copying the id
     * is the only thing that ties the request to the existing collection.
     */
    private void saveFavorite() {
        setProgressCancelable(false);
        showProgressDialog();
        FavoriteCollection collection = new FavoriteCollection();
        if (favorite != null) {
            collection.setId(favorite.getId());
        }

        // The stored private flag is the inverse of the public switch.
        collection.setPrivate(!binding.publicSwitch.isChecked());
        collection.setSummary(binding.summaryInput.getText().toString());
        collection.setTitle(binding.titleInput.getText().toString());
        Observable<ApiResponse2<FavoriteCollection>> observable;
        if (favorite == null) {
            observable = repository.createFavorite(collection);
        } else {
            observable = repository.updateFavorite(collection);
        }
        Disposable disposable = observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onSaveResult(response), t -> onSaveError(t));
        disposables.add(disposable);
    }


    // update the save button state
    private void updateSaveEnabled(String title, String summary, boolean isPrivate) {
        // An empty title always disables saving. In create mode any non-empty title enables it. In
        // edit mode it is enabled only when some field differs from favorite.
        if (TextUtils.isEmpty(title)) {
            binding.saveButton.setEnabled(false);
            return;
        }
        boolean changed = true;
        if (favorite != null) {
            // The third argument carries the public switch state, so it equals the stored private
            // flag exactly when the toggle differs from the saved value. For example, stored
            // private=false with the switch on gives true.equals(false) = false, meaning no
            // change. Turning the switch off gives false.equals(false) = true, meaning changed.
            changed = !TextUtils.equals(title, favorite.getTitle()) ||
                    !TextUtils.equals(summary, favorite.getSummary()) ||
                    Boolean.valueOf(isPrivate).equals(favorite.getPrivate());
        }
        binding.saveButton.setEnabled(changed);
    }

    private void onPrivateToggleClick(View view) {
        binding.publicSwitch.toggle();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onSaveClick(View view) {
        saveFavorite();
    }

    @Override
    protected void initView() {
        // The inputs and the switch are filled before their listeners are attached, so this
        // initial setText and setChecked do not run updateSaveEnabled.
        if (favorite != null) {
            binding.titleText.setText("编辑收藏夹");
            binding.deleteButton.setVisibility(View.VISIBLE);
            binding.titleInput.setText(favorite.getTitle());
            binding.publicSwitch.setChecked(!Boolean.TRUE.equals(favorite.getPrivate()));
            String error = null;
            // The review hint is worked out only for collections not marked private. For a private
            // one, error stays null and the hint is hidden. A rejected title and a rejected
            // summary together give the combined message.
            if (!Boolean.TRUE.equals(favorite.getPrivate())) {
                // set review status
                if ("reject".equals(favorite.getTitleStatus())) {
                    if ("reject".equals(favorite.getSummaryStatus())) {
                        error = "标题和简介均未过审，请修改";
                    } else {
                        error = "标题未过审，请修改";
                    }
                } else if ("reject".equals(favorite.getSummaryStatus())) {
                    error = "简介未过审，请修改";
                }
                binding.reviewTip.tipText.setText(error);
            }
            binding.reviewTip.getRoot().setVisibility(error == null ? View.GONE : View.VISIBLE);
            binding.summaryInput.setText(favorite.getSummary());

            binding.summaryInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateSaveEnabled(binding.titleInput.getText().toString(), s.toString(), binding.publicSwitch.isChecked());
                }
            });

            binding.publicSwitch.setOnCheckedChangeListener(this::onPrivateChanged);
        } else {
            binding.titleText.setText("新建收藏夹");
            binding.deleteButton.setVisibility(View.GONE);
            // New collections start with the public switch off, which saves them as private.
            binding.publicSwitch.setChecked(false);
            binding.reviewTip.getRoot().setVisibility(View.GONE);
        }
        binding.publicSwitchLayout.setOnClickListener(this::onPrivateToggleClick);
        // Starts disabled in both modes. Only the title watcher, plus in edit mode the summary
        // watcher and the switch listener, can enable it.
        binding.saveButton.setEnabled(false);

        binding.backButton.setOnClickListener(this::onBackClick);
        binding.saveButton.setOnClickListener(this::onSaveClick);

        binding.titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes the current summary and switch state along with the new title.
                updateSaveEnabled(s.toString(), binding.summaryInput.getText().toString(), binding.publicSwitch.isChecked());
            }
        });
        // Caps typed input at 30 characters for the title and 200 for the summary.
        binding.titleInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(30)
        });
        binding.summaryInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(200)
        });
        binding.deleteButton.setOnClickListener(this::onDeleteClick);

    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(Color.WHITE);

        binding = ActivityEditFavoritesBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (ScreenUtil.isImmersiveSupported(this)) {
            WindowUtils.setTranslucentStatusBar(this);
            // With a translucent status bar the title bar is drawn under it. So the bar grows by
            // the status bar height and pads its content down by the same amount.
            binding.titleBar.getLayoutParams().height = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
            binding.titleBar.setPadding(0, getStatusBarHeight(), 0, 0);
            setLightStatusBar(true);
        }
        // Must be read before initView, which branches on favorite.
        favorite = (FavoriteCollection) getIntent().getSerializableExtra("detail");
        repository = FavoritesRepository.getInstance(null);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending save and delete subscriptions so their callbacks no longer run after the
        // activity is destroyed.
        disposables.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvent event = new AnalyticsEvent();
        event.category = "user";
        event.source = "dm";
        // The page name depends on the mode, so it is chosen from favorite after onCreate has set
        // it.
        AnalyticsTracker.EventSender.trackPage(favorite == null ? "dm-user-favorites-new" : "dm-user-favorites-edit", event);
    }

    private void onDeleteClick(View view) {
        showDeleteDialog();
    }
}
