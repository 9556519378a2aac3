package menu;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

import de.com.belvonor.android.R;

/**
 * A menu of text items shown from the bottom of the page; a tap hands the item and its position to
 * the listener and closes the menu, closing it without a choice is a cancel.
 */
public class ActionMenu {

    /** Hears the menu: onItemClick for a chosen item; the other events are optional. */
    public interface Listener {
        void onItemClick(int position, Object item);

        default void onItemChecked(int position, Object item, int checked) {
        }

        default void onMenuShow(int isFavorite) {
        }

        default void onCancel(int position) {
        }

        default void onItemAction(int style, Object item, int position) {
        }
    }

    private PopupWindow popup;
    private final Listener listener;
    private boolean chosen;

    public ActionMenu(Context context, Listener listener, List<String> items) {
        this.listener = listener;
        ListView list = (ListView) LayoutInflater.from(context).inflate(R.layout.view_local_action_menu, null, false);
        list.setAdapter(new ArrayAdapter<>(context, R.layout.item_local_action_menu, items));
        list.setOnItemClickListener((parent, view, position, id) -> {
            chosen = true;
            popup.dismiss();
            listener.onItemClick(position, items.get(position));
        });
        popup = new PopupWindow(list, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        popup.setOutsideTouchable(true);
        popup.setOnDismissListener(() -> {
            if (!chosen) {
                listener.onCancel(-1);
            }
        });
    }

    public void show(View anchor) {
        chosen = false;
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        listener.onMenuShow(0);
    }
}
