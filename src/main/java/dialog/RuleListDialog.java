/*
 * Shows a scrollable dialog that lists rules under a fixed heading. The constructor builds the
 * scroll view and padded vertical layout once. Each showRules call clears that layout, refills it
 * and opens the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import app.util.DensityUtil;

/** The rules for recommending dishes, a numbered line each. */
public class RuleListDialog extends Dialog {
    /**
     * Built once in the constructor and emptied on every showRules call, so rows from an earlier
     * call never pile up.
     */
    private final LinearLayout ruleLayout;

    public RuleListDialog(Context context) {
        super(context);
        int padding = DensityUtil.dpToPx(15.0F);
        ScrollView scrollView = new ScrollView(context);
        ruleLayout = new LinearLayout(context);
        ruleLayout.setOrientation(LinearLayout.VERTICAL);
        ruleLayout.setPadding(padding, padding, padding, padding);
        scrollView.addView(ruleLayout);
        setContentView(scrollView);
        setCanceledOnTouchOutside(true);
    }

    public void showRules(List<String> rules) {
        ruleLayout.removeAllViews();
        TextView title = new TextView(getContext());
        title.setText("推荐规则");
        title.setTextSize(16);
        ruleLayout.addView(title);
        // A null list still opens the dialog, with only the heading.
        if (rules != null) {
            for (int i = 0; i < rules.size(); i++) {
                TextView line = new TextView(getContext());
                // Numbering starts at 1: for ["A", "B"] the rows read "1. A" and "2. B".
                line.setText((i + 1) + ". " + rules.get(i));
                line.setPadding(0, DensityUtil.dpToPx(8.0F), 0, 0);
                ruleLayout.addView(line);
            }
        }
        show();
    }
}
