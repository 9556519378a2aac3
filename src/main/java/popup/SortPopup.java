/*
 * Loads the folders off the main thread with RxJava. Back on the main thread it drops the current
 * collection, fills a multi-choice AlertDialog and tracks each tick in checkedIds. show starts the
 * whole flow. getSortType means something only after the done listener fires, because checkedIds
 * is cleared each time the dialog is built.
 */
package popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.draleren.expressnews.dataengine.user.model.FavoriteCollection;
import com.draleren.expressnews.dataengine.user.model.FavoriteCollectionPage;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import repository.FavoritesRepository;
import io.reactivex.rxjava3.schedulers.Schedulers;
import toast.ToastUtil;

/**
 * Picks the favourites folders the selected items of a collection are moved into: the user's own
 * folders other than the current one, several at a time. Done hands the chosen folder ids on
 * through getSortType().
 */
public class SortPopup {
    private final Activity activity;
    private final String collectionId;
    private final List<FavoriteCollection> folders = new ArrayList<>();
    private final List<String> checkedIds = new ArrayList<>();
    private View.OnClickListener doneClickListener;
    /**
     * The folder load's subscription; the dialog's dismiss listener disposes it.
     */
    private Disposable disposable;

    public SortPopup(Activity activity, String collectionId) {
        this.activity = activity;
        this.collectionId = collectionId;
    }

    public void setDoneClickListener(View.OnClickListener listener) {
        this.doneClickListener = listener;
    }

    /** The ids of the folders chosen as targets. */
    public List<String> getSortType() {
        // Returns a copy, so the caller can keep or change the list without touching the ticks of
        // an open dialog.
        return new ArrayList<>(checkedIds);
    }

    /** Loads the user's own folders, then offers them. */
    public void show() {
        disposable = FavoritesRepository.getInstance(activity).getFavorites("create", 1, 100)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onFoldersLoaded, e -> ToastUtil.show("收藏夹加载失败，请稍后再试"));
    }

    private void onFoldersLoaded(FavoriteCollectionPage page) {
        folders.clear();
        // A failed page, or one without data, leaves folders empty and ends at the no-folders
        // toast, just as when the current collection is the only folder returned.
        if (page.isSuccess() && page.getData() != null) {
            for (FavoriteCollection folder : page.getData()) {
                if (!TextUtils.equals(folder.getId(), collectionId)) {
                    folders.add(folder);
                }
            }
        }
        if (folders.isEmpty()) {
            ToastUtil.show("没有可移入的收藏夹");
            return;
        }
        // Checked after the load returns, because the activity may have closed while the folders
        // were loading.
        if (activity.isFinishing()) {
            return;
        }
        String[] titles = new String[folders.size()];
        for (int i = 0; i < folders.size(); i++) {
            titles[i] = folders.get(i).getTitle();
        }
        checkedIds.clear();
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("移动到收藏夹")
                .setMultiChoiceItems(titles, new boolean[titles.length], (d, which, isChecked) -> {
                    String id = folders.get(which).getId();
                    if (isChecked) {
                        checkedIds.add(id);
                    } else {
                        checkedIds.remove(id);
                    }
                })
                .setNegativeButton("取消", null)
                .setPositiveButton("完成", null)
                .create();
        dialog.setOnDismissListener(d -> disposable.dispose());
        dialog.show();
        // The button is fetched only after show, because AlertDialog creates its buttons then.
        // Replacing its listener stops the automatic dismiss, so an empty choice keeps the dialog
        // open and shows a toast.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            if (checkedIds.isEmpty()) {
                ToastUtil.show("请选择收藏夹");
                return;
            }
            dialog.dismiss();
            if (doneClickListener != null) {
                doneClickListener.onClick(v);
            }
        });
    }
}
