/*
 * Shows a dialog where the user types a title of up to 30 characters and chooses public or
 * private, then creates a favorites collection through FavoritesRepository. When it is built with
 * a FavoriteTarget, one request creates the collection together with that content; otherwise only
 * the collection is created. Results are handled on the main thread. Success posts a
 * FavoriteCreatedEvent on the EventBus, shows a toast and closes the dialog, while failure shows a
 * toast and leaves the dialog open for another try. A loading dialog covers each request, and once
 * a submit has started, dismissing the dialog disposes any pending request.
 */
package app.favorites;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.belvonor.android.databinding.PopLayoutCreateFavoritesBinding;
import com.draleren.expressnews.dataengine.user.model.CreateWithContentRequest;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteTarget;

import de.com.belvonor.android.R;

import bus.EventBus;

import events.FavoriteCreatedEvent;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import dialog.LoadingDialog;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import repository.FavoritesRepository;

import io.reactivex.rxjava3.schedulers.Schedulers;

import toast.ToastUtil;

public class CreateFavoritesDialog {

    private final Context context;
    private Dialog dialog;
    private LoadingDialog loadingDialog;
    private PopLayoutCreateFavoritesBinding binding;
    /**
     * Holds the in-flight create requests; clearing it disposes them so their result callbacks no
     * longer run.
     */
    private final CompositeDisposable disposables;
    /**
     * Content to put in the new collection; null makes submit send the collection-only request.
     */
    private FavoriteTarget content;
    /**
     * Looked up on the first submit instead of in the constructor.
     */
    private FavoritesRepository favoriteManager;

    public CreateFavoritesDialog(Context context) {
        this(context, null);
    }

    /**
     * Builds the view tree and the dialog at once, so show can be called right after construction.
     */
    public CreateFavoritesDialog(Context context, FavoriteTarget content) {
        this.disposables = new CompositeDisposable();
        this.context = context;
        this.content = content;
        initView();
    }

    /**
     * Installed by submit; disposing the requests here means no toast or event fires after the
     * dialog is gone.
     */
    private void onDismiss(DialogInterface dialog) {
        disposables.clear();
    }

    private void onConfirmClick(View view) {
        submit();
    }

    /**
     * The whole public row is tappable and flips the checkbox.
     */
    private void onToggleClick(View view) {
        binding.publicCheck.toggle();
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void initView() {
        binding = PopLayoutCreateFavoritesBinding.inflate(LayoutInflater.from(context));
        // Caps the title at 30 characters; longer input, including pasted text, is cut by the
        // filter.
        binding.titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        binding.titleInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.confirmButton.setEnabled(s.length() > 0);
            }
        });
        // Starts disabled because the watcher only runs on edits and the field begins empty.
        binding.confirmButton.setEnabled(false);
        binding.confirmButton.setOnClickListener(this::onConfirmClick);
        binding.titleInput.requestFocus();

        // Unchecked at start, so a new collection is private unless the user opts in.
        binding.publicCheck.setChecked(false);
        binding.publicLayout.setOnClickListener(this::onToggleClick);
        binding.cancelButton.setOnClickListener(this::onCancelClick);


        dialog = new Dialog(context, R.style.DialogStyle);
        dialog.setCancelable(true);
        dialog.setContentView(binding.getRoot());
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            // Dialog width is 80 percent of the display width in pixels, e.g. a 1080 px wide
            // display gives 864 px; the height is not changed.
            double width = wm.getDefaultDisplay().getWidth() * 0.8;
            params.width = (int) width;
            window.setAttributes(params);
            // Pans the window instead of resizing it and keeps the keyboard shown, so the focused
            // title field can be typed into at once.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void submit() {

        String title = binding.titleInput.getText().toString();
        // Guards against a click with an empty title, although the button is normally disabled
        // then.
        if (TextUtils.isEmpty(title)) {
            return;
        }

        showLoading();

        if (favoriteManager == null) {
            this.favoriteManager = FavoritesRepository.getInstance(context);
        }

        FavoriteCollection collection = new FavoriteCollection();
        // Stores the inverse of the checkbox: checked means public, so private is false.
        collection.setPrivate(!binding.publicCheck.isChecked());
        collection.setTitle(title);

        CreateWithContentRequest request = new CreateWithContentRequest();

        if (this.content != null) {
            request.album = collection;
            request.content = this.content;
            Disposable disposable = createAlbumWithContent(request);
            disposables.add(disposable);
        } else {
            Disposable disposable = createAlbum(collection);
            disposables.add(disposable);
        }

        // Attached only after a request starts, so only a dismiss after submit clears pending
        // requests.
        dialog.setOnDismissListener(this::onDismiss);
    }

    private Disposable createAlbum(FavoriteCollection collection) {
        // The request runs on the io scheduler and results return on the main thread, where views
        // and toasts can be touched.
        return favoriteManager.createAlbum(collection)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCreateResult, this::onCreateError);
    }

    /**
     * On success the data is cast to FavoriteCollection and broadcast with this dialog's hashCode
     * as the sender id. On a server-reported failure the server's error text is shown and the
     * dialog stays open.
     */
    private void onCreateResult(ApiResponse2 response) throws Throwable {
        dismissLoading();
        if (response.isSuccess()) {
            FavoriteCollection collection = (FavoriteCollection) response.getData();
            EventBus.getInstance().post(new FavoriteCreatedEvent(hashCode(), collection));
            ToastUtil.show("收藏夹创建成功");
            dismiss();
        } else {
            ToastUtil.show(response.getError());
        }
    }

    /**
     * Any error in the stream shows a generic creation-failed toast and keeps the dialog open.
     */
    private void onCreateError(Throwable throwable) throws Throwable {
        dismissLoading();
        ToastUtil.show("收藏夹创建失败");
    }

    private Disposable createAlbumWithContent(CreateWithContentRequest request) {
        return favoriteManager.createAlbumWithContent(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCreateWithContentResult, this::onCreateWithContentError);
    }

    /**
     * Same handling as onCreateResult, for the request that also adds the content.
     */
    private void onCreateWithContentResult(ApiResponse2 response) throws Throwable {
        dismissLoading();
        if (response.isSuccess()) {
            FavoriteCollection collection = (FavoriteCollection) response.getData();
            EventBus.getInstance().post(new FavoriteCreatedEvent(hashCode(), collection));
            ToastUtil.show("收藏夹创建成功");
            dismiss();
        } else {
            ToastUtil.show(response.getError());
        }
    }

    private void onCreateWithContentError(Throwable throwable) throws Throwable {
        dismissLoading();
        ToastUtil.show("收藏夹创建失败");
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    /**
     * Created once and reused for later submits; a cancel clears its callback and resets it.
     * Outside touches do not cancel it.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context, R.style.LoadingDialogTheme) {
                @Override
                public void onCancel() {
                    super.onCancel();
                    loadingDialog.setCallback(null);
                    loadingDialog.reset();
                }
            };
            loadingDialog.setCallback(null);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setBackCancelable(false);
            loadingDialog.reset();
        }

        loadingDialog.show();
    }

    /**
     * Does nothing if the loading dialog was never created or is already hidden.
     */
    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
