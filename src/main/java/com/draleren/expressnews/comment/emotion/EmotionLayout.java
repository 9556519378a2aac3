package com.draleren.expressnews.comment.emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import db.EmotionHistory;

/**
 * The emotion panel of the comment input: a grid of emotions, the ones used last first, and a
 * delete key in the corner. A tap hands the emotion to the item listener; the delete key is
 * handled by its touch listener (it repeats while held).
 */
public class EmotionLayout extends FrameLayout {

    /** index is the emotion's position in the grid; item is the emotion text. */
    public interface OnItemClickListener {
        void onItemClick(int index, Object item);
    }

    private static final List<String> EMOTIONS = Arrays.asList(
            "😀", "😁", "😂", "🤣", "😃", "😄", "😅", "😆", "😉", "😊", "😋", "😎", "😍", "😘", "🙂", "🤗",
            "🤔", "😐", "😑", "😶", "🙄", "😏", "😣", "😥", "😮", "😯", "😪", "😫", "😴", "😌", "😛", "😜",
            "😝", "😒", "😓", "😔", "😕", "🙃", "😲", "🙁", "😖", "😞", "😟", "😤", "😢", "😭", "😨", "😩",
            "😬", "😰", "😱", "😳", "😵", "😡", "😠", "😷", "👍", "👎", "👏", "🙏", "💪", "❤", "💔", "🎉");

    private final GridView gridView;
    private final ImageView deleteKey;
    private final ArrayAdapter<String> adapter;
    private OnItemClickListener itemClickListener;

    public EmotionLayout(Context context) {
        this(context, null);
    }

    public EmotionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridView = new GridView(context);
        gridView.setNumColumns(8);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, adapter.getItem(position));
            }
        });
        addView(gridView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        deleteKey = new ImageView(context);
        deleteKey.setImageResource(android.R.drawable.ic_input_delete);
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(deleteKey, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
        reset();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setDelOnTouchListener(View.OnTouchListener listener) {
        deleteKey.setOnTouchListener(listener);
    }

    /** The panel takes the keyboard's height, so switching between them keeps the input in place. */
    public void setPanelHeight(int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = height;
            setLayoutParams(params);
        }
    }

    /** The keyboard opened: the recently used emotions are read again for the next time the panel shows. */
    public void onKeyboardShown() {
        reset();
    }

    /** Shows the recently used emotions, then the rest, from the top. */
    public void reset() {
        List<String> items = new ArrayList<>(EmotionHistory.getInstance(getContext()).getAll());
        for (String emotion : EMOTIONS) {
            if (!items.contains(emotion)) {
                items.add(emotion);
            }
        }
        adapter.clear();
        adapter.addAll(items);
        gridView.setSelection(0);
    }

    /** The input goes away: the listeners are dropped. */
    public void release() {
        itemClickListener = null;
        deleteKey.setOnTouchListener(null);
    }
}
