package com.draleren.expressnews.local.venue.recommendation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.recommendation.Dish;

import java.util.List;

import app.route.Navigator;
import app.util.DensityUtil;
import de.com.belvonor.android.R;
import image.ImageLoader;
import recommend.DishEditListener;
import recommend.DishStore;

/**
 * The editor of one recommended dish: its name (a tap picks or types it), the pictures picked for
 * it with a button to add more (the picker answers the activity with request 1000), and, while
 * selected, a button to delete the dish. It reports to its listener by its position.
 */
public class DishEditView extends LinearLayout {
    /** The request the picture picker answers the activity with. */
    public static final int REQUEST_PICK_IMAGES = 1000;
    private static final int MAX_IMAGES = 9;

    private final TextView nameText;
    private final LinearLayout imageRow;
    private final TextView deleteText;
    private DishEditListener listener;
    private int position;

    public DishEditView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DensityUtil.dpToPx(12.0F);
        setPadding(padding, padding, padding, padding);

        LinearLayout nameRow = new LinearLayout(context);
        nameText = new TextView(context);
        nameText.setTextSize(16);
        nameText.setHint("选择或填写推荐菜");
        nameText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRewardClick(position);
            }
        });
        nameRow.addView(nameText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        deleteText = new TextView(context);
        deleteText.setText("删除");
        deleteText.setTextColor(Color.parseColor("#F04848"));
        deleteText.setVisibility(GONE);
        deleteText.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick(position);
            }
        });
        nameRow.addView(deleteText);
        addView(nameRow);

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        imageRow = new LinearLayout(context);
        scrollView.addView(imageRow);
        addView(scrollView);
        setOnClickListener(v -> select());
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setOnEditDishViewListener(DishEditListener listener) {
        this.listener = listener;
    }

    /** Shows the dish's name and the pictures held for it. */
    public void setDataToView(Dish dish) {
        nameText.setText(dish.getName());
        refreshImages();
    }

    /** Shows the dish given for this position (picked in the reward dialog). */
    public void updateDish(Dish dish) {
        setDataToView(dish);
        if (listener != null) {
            listener.onDishChanged(position);
        }
    }

    /** Shows this dish as the one being edited, with its delete button. */
    public void select() {
        deleteText.setVisibility(VISIBLE);
        setBackgroundColor(Color.parseColor("#FFF7F7"));
        if (listener != null) {
            listener.onDishSelected(position);
        }
    }

    public void collapse() {
        deleteText.setVisibility(GONE);
        setBackgroundColor(Color.WHITE);
    }

    /** Shows the store's dish and pictures for the (new) position. */
    public void refreshState() {
        Dish dish = DishStore.getInstance().getDish(position);
        if (dish != null) {
            nameText.setText(dish.getName());
        }
        refreshImages();
    }

    /** Shows the pictures held for the dish, then the add button while there is room. */
    public void refreshImages() {
        imageRow.removeAllViews();
        int size = DensityUtil.dpToPx(72.0F);
        List<String> images = DishStore.getInstance().getImages(position);
        for (String path : images) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.display(getContext(), R.drawable.deal_placeholder, imageView, path);
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = DensityUtil.dpToPx(6.0F);
            imageRow.addView(imageView, params);
        }
        if (images.size() < MAX_IMAGES) {
            TextView addView = new TextView(getContext());
            addView.setText("+");
            addView.setTextSize(28);
            addView.setGravity(android.view.Gravity.CENTER);
            addView.setBackgroundColor(Color.parseColor("#F5F5F5"));
            addView.setOnClickListener(v -> pickImages(MAX_IMAGES - images.size()));
            imageRow.addView(addView, new LayoutParams(size, size));
        }
    }

    private void pickImages(int count) {
        if (listener != null) {
            listener.onPhotoClick(position);
        }
        if (getContext() instanceof Activity) {
            Navigator.openImagePicker((Activity) getContext(), count, "dish", REQUEST_PICK_IMAGES);
        }
    }
}
