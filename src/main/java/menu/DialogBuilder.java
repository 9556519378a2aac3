/*
 * Collects labels and click actions in two parallel lists; show builds a new AppCompatDialog from
 * them each time, pinned to the bottom at full width. The title, items and cancel row all come
 * from row() and differ only in colour and text size. Items stay in the builder after showing, so
 * calling show again opens another sheet with the same rows.
 */
package menu;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom action sheet: an optional title, one row per added item and a cancel row. Tapping an
 * item closes the sheet, then runs the item's action with the tapped row.
 */
public class DialogBuilder {

    private final Context context;
    /**
     * labels and actions share indexes; addItem appends to both, so they always have the same
     * length.
     */
    private final List<CharSequence> labels = new ArrayList<>();
    private final List<View.OnClickListener> actions = new ArrayList<>();
    private CharSequence title;
    /**
     * Set by each show call and null until the first one.
     */
    private AppCompatDialog dialog;

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * A null action is allowed; that row then only closes the sheet.
     */
    public DialogBuilder addItem(CharSequence label, View.OnClickListener action) {
        labels.add(label);
        actions.add(action);
        return this;
    }

    public int getItemCount() {
        return labels.size();
    }

    public void display() {
        show();
    }

    public void show() {
        dialog = new AppCompatDialog(context);
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        // A null or empty title adds no title row.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = row(title, Color.GRAY);
            titleView.setTextSize(13);
            sheet.addView(titleView);
        }
        for (int i = 0; i < labels.size(); i++) {
            View.OnClickListener action = actions.get(i);
            TextView item = row(labels.get(i), Color.BLACK);
            item.setOnClickListener(v -> {
                // The sheet closes before the action runs, so an action that opens another dialog
                // or screen does so with this sheet already gone.
                dialog.dismiss();
                if (action != null) {
                    action.onClick(v);
                }
            });
            sheet.addView(item);
        }
        // The cancel row is always last and only closes the sheet.
        TextView cancel = row("取消", Color.DKGRAY);
        cancel.setOnClickListener(v -> dialog.dismiss());
        sheet.addView(cancel);

        dialog.setContentView(sheet);
        dialog.setCanceledOnTouchOutside(true);
        // getWindow can return null, in which case the sheet keeps the dialog's default placement
        // and size.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private TextView row(CharSequence text, int color) {
        TextView view = new TextView(context);
        // 14dp turned into pixels and rounded, e.g. 42px at density 3.0.
        int padding = Math.round(14 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(16);
        view.setTextColor(color);
        view.setText(text);
        return view;
    }
}
