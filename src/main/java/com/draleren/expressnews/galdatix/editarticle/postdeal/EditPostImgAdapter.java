/*
 * Backs a strip of image tiles over a list of PribeNexImage that it shares with its caller rather
 * than copying. In edit mode the caller usually calls ensureAddItem, which may append an extra
 * entry with url "add"; that entry is drawn as an add button, and moves, swipes and removal skip
 * it. Removal is only reported through OnImageRemovedListener; the caller must change the list and
 * refresh the strip. Once setCheckedImgs has been called, taps toggle a check set matched by url
 * instead of reaching OnImageClickListener. No setter here notifies the list, so callers refresh
 * after changing data.
 */
package com.draleren.expressnews.galdatix.editarticle.postdeal;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImageItem;
import com.draleren.expressnews.galdatix.disclosure.MyItemTouchCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * A horizontal strip of images. In edit mode (1) the last tile is the "add" tile (url "add", its
 * image view reports to the click listener), each image can be removed, dragged or swiped away;
 * in browse mode (2) the images are only shown. Images can also be checked, for the post editor,
 * which reads back the checked ones.
 */
public class EditPostImgAdapter extends RecyclerView.Adapter<EditPostImgAdapter.ImageHolder>
        implements MyItemTouchCallback.ItemTouchListener {

    public static final int MODE_EDIT = 1;
    public static final int MODE_BROWSE = 2;
    /**
     * The add tile is told apart from real images only by this url, so a real image must never
     * carry it.
     */
    private static final String ADD_TILE = "add";
    /**
     * The count includes the add tile: with three images the tile brings the list to four; with
     * four images no tile is added.
     */
    private static final int MAX_IMAGES = 4;

    public interface OnImageRemovedListener {
        void onImageRemoved(int position);
    }

    public interface OnImageClickListener {
        void onImageClick(int position);
    }

    private final Context context;
    private List<PribeNexImage> images;
    /**
     * Matched by url only, so two tiles with the same url share one check state.
     */
    private final List<PribeNexImageItem> checkedImgs = new ArrayList<>();
    /**
     * Turned on by setCheckedImgs; nothing here turns it off again.
     */
    private boolean checkable;
    private int mode = MODE_BROWSE;
    private OnImageRemovedListener callback;
    private View.OnClickListener clickLis;
    private OnImageClickListener onImageClickListener;

    public EditPostImgAdapter(Context context, List<PribeNexImage> images) {
        this.context = context;
        this.images = images == null ? new ArrayList<>() : images;
    }

    public void setData(int mode, List<PribeNexImage> images) {
        this.mode = mode;
        this.images = images == null ? new ArrayList<>() : images;
    }

    public void setImages(List<PribeNexImage> images) {
        this.images = images == null ? new ArrayList<>() : images;
    }

    /** Sets the mode and, in edit mode with room for more images, ends the list with the add tile. */
    public void ensureAddItem(int mode, List<PribeNexImage> items) {
        this.mode = mode;
        // The given list is kept and may be changed in place by the add below, so the caller sees
        // the add tile in its own list.
        this.images = items;
        if (mode != MODE_EDIT) {
            return;
        }
        // Only the last entry is tested, so an add tile anywhere else is not noticed and a second
        // one could be appended.
        boolean hasAdd = !items.isEmpty() && ADD_TILE.equals(items.get(items.size() - 1).getUrl());
        if (!hasAdd && items.size() < MAX_IMAGES) {
            PribeNexImage add = new PribeNexImage();
            add.setUrl(ADD_TILE);
            items.add(add);
        }
    }

    public void setCheckedImgs(List<PribeNexImageItem> checked) {
        checkable = true;
        checkedImgs.clear();
        if (checked != null) {
            checkedImgs.addAll(checked);
        }
    }

    public List<PribeNexImageItem> getCheckedImgs() {
        // A copy, so the caller can keep it while the user goes on checking and unchecking.
        return new ArrayList<>(checkedImgs);
    }

    public void setCallback(OnImageRemovedListener callback) {
        this.callback = callback;
    }

    public void setClickLis(View.OnClickListener clickLis) {
        this.clickLis = clickLis;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        this.onImageClickListener = listener;
    }

    /**
     * Linear search by url, null-safe through TextUtils.equals; gives -1 when the url is not
     * checked.
     */
    private int indexOfChecked(String url) {
        for (int i = 0; i < checkedImgs.size(); i++) {
            if (TextUtils.equals(checkedImgs.get(i).getUrl(), url)) {
                return i;
            }
        }
        return -1;
    }

    private boolean isAddTile(int position) {
        return ADD_TILE.equals(images.get(position).getUrl());
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageHolder(LayoutInflater.from(context).inflate(R.layout.item_edit_post_img, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        PribeNexImage image = images.get(position);
        if (isAddTile(position)) {
            holder.image.setImageResource(R.drawable.ic_add_sp_cover);
            // The add tile reports through clickLis with the view, not a position; with no
            // listener set the tile does nothing.
            holder.image.setOnClickListener(clickLis);
            holder.delete.setVisibility(View.GONE);
            holder.check.setVisibility(View.GONE);
            return;
        }
        ImageLoader.loadImage(context, R.drawable.deal_placeholder, holder.image, image.getUrl());
        holder.image.setOnClickListener(v -> {
            // The position is read at click time, since tiles can be dragged after binding.
            int pos = holder.getAdapterPosition();
            // Checking takes precedence: once checkable, image taps never reach
            // onImageClickListener.
            if (checkable) {
                int index = indexOfChecked(image.getUrl());
                if (index >= 0) {
                    checkedImgs.remove(index);
                } else {
                    PribeNexImageItem item = new PribeNexImageItem();
                    item.setUrl(image.getUrl());
                    checkedImgs.add(item);
                }
                // Only this tile is redrawn, since the check set is matched per url.
                notifyItemChanged(pos);
            } else if (onImageClickListener != null) {
                onImageClickListener.onImageClick(pos);
            }
        });
        holder.delete.setVisibility(mode == MODE_EDIT ? View.VISIBLE : View.GONE);
        // The delete button goes through onItemSwiped, so it obeys the same rules as a swipe and
        // also leaves the removal to the callback.
        holder.delete.setOnClickListener(v -> onItemSwiped(holder.getAdapterPosition()));
        holder.check.setVisibility(checkable ? View.VISIBLE : View.GONE);
        holder.check.setSelected(indexOfChecked(image.getUrl()) >= 0);
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Moves happen only in edit mode, and the add tile is neither dragged nor swapped with, so
        // it stays last.
        if (mode != MODE_EDIT || fromPosition < 0 || toPosition < 0
                || isAddTile(fromPosition) || isAddTile(toPosition)) {
            return;
        }
        Collections.swap(images, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSwiped(int position) {
        // Nothing is removed here; without a callback, or for the add tile, a swipe or delete tap
        // has no effect.
        if (mode == MODE_EDIT && position >= 0 && !isAddTile(position) && callback != null) {
            callback.onImageRemoved(position);
        }
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final ImageView delete;
        final ImageView check;

        ImageHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            delete = itemView.findViewById(R.id.img_delete);
            check = itemView.findViewById(R.id.img_check);
        }
    }
}
