package popup;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

import app.ui.popup.PopupOptions;

/**
 * The flat dropdown of the local list (area or sort options of one menu). A tap highlights the
 * option, reports it and closes the popup; the selected option is the one whose label matches.
 * The menu type names which menu the options belong to; the listener tells the menus apart.
 */
public class FilterAdapter {

    public interface OnFilterClickListener {
        void onItemHighlighted(int position);

        void onItemSelected(int position, Object item);
    }

    private final ListView contentView;
    private final ArrayList<PopupOptions> options = new ArrayList<>();
    private PopupWindow popupWindow;

    public FilterAdapter(Context context, OnFilterClickListener listener, List<PopupOptions> data, int menuType) {
        if (data != null) {
            options.addAll(data);
        }
        ArrayList<String> labels = new ArrayList<>();
        for (PopupOptions option : options) {
            labels.add(option.summary);
        }
        contentView = new ListView(context);
        contentView.setBackgroundColor(Color.WHITE);
        contentView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        contentView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        contentView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemHighlighted(position);
            listener.onItemSelected(position, options.get(position));
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        });
        for (int i = 0; i < options.size(); i++) {
            if (options.get(i).selected) {
                contentView.setItemChecked(i, true);
            }
        }
    }

    /** Marks the option with the same label as selected; null clears the selection. */
    public void setSelectedOption(PopupOptions selected) {
        contentView.clearChoices();
        for (int i = 0; i < options.size(); i++) {
            options.get(i).selected = selected != null && TextUtils.equals(options.get(i).summary, selected.summary);
            if (options.get(i).selected) {
                contentView.setItemChecked(i, true);
            }
        }
    }

    public ListView getContentView() {
        return contentView;
    }

    /** The popup showing this content; onDismiss runs when it closes. */
    public void bindPopupWindow(PopupWindow popupWindow, Runnable onDismiss) {
        this.popupWindow = popupWindow;
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(onDismiss::run);
    }
}
