/*
 * Builds the popup's content in code: a horizontal LinearLayout holding two single-choice
 * ListViews, filled from TopicMessage lists through ArrayAdapters of their names. setData must run
 * before taps mean anything, because the click handlers index mainItems and subItems. showSubItems
 * keeps mainIndex and the right-hand list in step with the chosen category. The caller puts
 * getContentView in a PopupWindow and passes that window to bindPopupWindow.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import app.util.DensityUtil;
import category.TopicMessage;

/**
 * The two-level category popup of the local list: the top categories on the left, the
 * sub-categories of the chosen one on the right. A tap on a top category shows its
 * sub-categories and reports it; a tap on a sub-category reports it with its parent.
 */
public class CategoryAdapter {

    public interface OnPopMainItemClickListener {
        void onItemClick(int position, Object item);
    }

    public interface OnPopItemClickListener {
        void onItemClick(int position, Object parent, Object item);
    }

    private final Context context;
    private final LinearLayout contentView;
    private final ListView mainList;
    private final ListView subList;
    private final ArrayList<TopicMessage> mainItems = new ArrayList<>();
    private final ArrayList<TopicMessage> subItems = new ArrayList<>();
    private OnPopMainItemClickListener mainListener;
    private OnPopItemClickListener subListener;
    /**
     * The top category whose sub-categories fill subList; a sub-list click reports mainItems at
     * this index as the parent.
     */
    private int mainIndex;

    public CategoryAdapter(Context context) {
        this.context = context;
        contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.HORIZONTAL);
        contentView.setBackgroundColor(Color.WHITE);
        int height = DensityUtil.dpToPx(360.0F);
        mainList = new ListView(context);
        subList = new ListView(context);
        // Both lists have zero width and share the row by weight, 2 to 3: in a popup 500 px wide
        // the left list gets 200 px and the right 300 px, both at the 360 dp height.
        contentView.addView(mainList, new LinearLayout.LayoutParams(0, height, 2));
        contentView.addView(subList, new LinearLayout.LayoutParams(0, height, 3));
        mainList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        subList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mainList.setOnItemClickListener((parent, view, position, id) -> {
            // Runs before the listener so that, when the main click is reported, mainIndex and the
            // right list already belong to the tapped category; the -1 leaves no sub-category
            // checked.
            showSubItems(position, -1);
            if (mainListener != null) {
                mainListener.onItemClick(position, mainItems.get(position));
            }
        });
        subList.setOnItemClickListener((parent, view, position, id) -> {
            if (subListener != null) {
                subListener.onItemClick(position, mainItems.get(mainIndex), subItems.get(position));
            }
        });
    }

    public void setOnPopMainItemClickListener(OnPopMainItemClickListener listener) {
        this.mainListener = listener;
    }

    public void setOnPopItemClickListener(OnPopItemClickListener listener) {
        this.subListener = listener;
    }

    /** The categories, with the top one at mainIndex and its sub-category at subIndex checked. */
    public void setData(List<TopicMessage> categories, int mainIndex, int subIndex) {
        mainItems.clear();
        if (categories != null) {
            mainItems.addAll(categories);
        }
        mainList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names(mainItems)));
        // An index past the end leaves both lists unchecked and leaves subItems and the right list
        // as they were.
        if (mainIndex < mainItems.size()) {
            mainList.setItemChecked(mainIndex, true);
            showSubItems(mainIndex, subIndex);
        }
    }

    private void showSubItems(int index, int subIndex) {
        mainIndex = index;
        subItems.clear();
        if (mainItems.get(index).subCate != null) {
            subItems.addAll(mainItems.get(index).subCate);
        }
        // Each call sets a new adapter over a fresh name list, so later changes to subItems show
        // only after the next call.
        subList.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names(subItems)));
        if (subIndex >= 0 && subIndex < subItems.size()) {
            subList.setItemChecked(subIndex, true);
        }
    }

    /**
     * Keeps the items' order, so a list position is also the index into mainItems or subItems.
     */
    private static ArrayList<String> names(List<TopicMessage> items) {
        ArrayList<String> names = new ArrayList<>();
        for (TopicMessage item : items) {
            names.add(item.getName());
        }
        return names;
    }

    public LinearLayout getContentView() {
        return contentView;
    }

    /** The popup showing this content; onDismiss runs when it closes. */
    public void bindPopupWindow(PopupWindow popupWindow, Runnable onDismiss) {
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The method reference reads onDismiss right away, so a null onDismiss throws here rather
        // than when the popup closes.
        popupWindow.setOnDismissListener(onDismiss::run);
    }
}
