package com.draleren.expressnews.pribenex.compose.post;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.draleren.expressnews.pribenex.tipview.TipImage;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.io.File;
import java.util.List;

import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * The photos of a post being written, in a horizontal strip whose items are reordered by
 * dragging, followed by an "add" cell while fewer than MAX_IMAGES are chosen. The adapter works on
 * the composer's own list: a drag moves the item in that list and then reports the move. Taps on a
 * photo, its delete mark or the add cell go to the OnImageActionListener.
 */
public class PostImagesAdapter extends RecyclerView.Adapter<PostImagesAdapter.ImageHolder>
        implements DraggableItemAdapter<PostImagesAdapter.ImageHolder> {

    public interface OnImageActionListener {
        void onImageDeleteClick(TipImage tip, int position);

        void onImageClick(TipImage tip, int position);

        void onAddImageClick();
    }

    public interface OnItemMoveListener {
        void onItemMoved(int fromPos, int toPos);
    }

    public static final int MAX_IMAGES = 9;
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_ADD = 1;
    private static final long ADD_ITEM_ID = Long.MAX_VALUE;

    private final Context context;
    private final List<TipImage> images;
    private final OnItemMoveListener moveListener;
    private OnImageActionListener listener;

    public PostImagesAdapter(Context context, List<TipImage> images, OnItemMoveListener moveListener) {
        this.context = context;
        this.images = images;
        this.moveListener = moveListener;
        // The drag-and-drop wrapper needs ids that follow the items.
        setHasStableIds(true);
    }

    public void setListener(OnImageActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_post_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return position < images.size() ? TYPE_IMAGE : TYPE_ADD;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageHolder holder, int position) {
        if (getItemViewType(position) == TYPE_ADD) {
            holder.imageView.setImageResource(R.drawable.ic_add_sp_cover);
            holder.deleteView.setVisibility(View.GONE);
            holder.imageView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onAddImageClick();
                }
            });
            return;
        }
        holder.deleteView.setVisibility(View.VISIBLE);
        TipImage tip = images.get(position);
        if (tip.isNeturl() && tip.getCacheUrl() == null) {
            cacheOriginal(tip);
        }
        // A server photo already downloaded for editing shows its local copy.
        String path = tip.isNeturl() && tip.getCacheUrl() != null ? tip.getCacheUrl() : tip.getImagePath();
        ImageLoader.load(context, R.drawable.image_placeholder_f6f5f4, holder.imageView, path);
        holder.imageView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos >= 0) {
                listener.onImageClick(images.get(pos), pos);
            }
        });
        holder.deleteView.setOnClickListener(v -> {
            int pos = holder.getBindingAdapterPosition();
            if (listener != null && pos >= 0) {
                listener.onImageDeleteClick(images.get(pos), pos);
            }
        });
    }

    /**
     * Downloads a server photo's original into Glide's disk cache, so it can be edited; the file
     * becomes the photo's cacheUrl.
     */
    private void cacheOriginal(TipImage tip) {
        Glide.with(context).asFile().load(tip.getImagePath()).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {
                tip.setCacheUrl(resource.getAbsolutePath());
            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
                // The file stays valid in the disk cache; nothing is held to let go of.
            }
        });
    }

    @Override
    public int getItemCount() {
        return images.size() < MAX_IMAGES ? images.size() + 1 : images.size();
    }

    @Override
    public long getItemId(int position) {
        return position < images.size() ? System.identityHashCode(images.get(position)) : ADD_ITEM_ID;
    }

    @Override
    public boolean onCheckCanStartDrag(@NonNull ImageHolder holder, int position, int x, int y) {
        return position < images.size();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(@NonNull ImageHolder holder, int position) {
        // Photos move among themselves; the add cell stays last.
        return new ItemDraggableRange(0, Math.max(0, images.size() - 1));
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return;
        }
        images.add(toPosition, images.remove(fromPosition));
        if (moveListener != null) {
            moveListener.onItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return dropPosition < images.size();
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }

    static class ImageHolder extends AbstractDraggableItemViewHolder {
        final ImageView imageView;
        final ImageView deleteView;

        ImageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.post_image);
            deleteView = itemView.findViewById(R.id.post_image_delete);
        }
    }
}
