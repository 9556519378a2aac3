package sort;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * The sort choices of a product list, as a bottom sheet; the chosen label goes to the listener.
 * Type 1 is a hot list, 2 the "new" list, 3 a tag list; without a type (the goods home) every
 * order is offered.
 */
public class SortDialog extends BottomSheetDialog {

    /** The user picked the sort with this label. */
    public interface SortSelectListener {
        void onSelect(String label);
    }

    private final String[] labels;
    private SortSelectListener listener;
    private LinearLayout optionsLayout;
    private int selectedIndex = 0;

    public SortDialog(Context context) {
        this(context, 0);
    }

    public SortDialog(Context context, int type) {
        super(context);
        switch (type) {
            case 1:
                labels = new String[]{"热门", "价格升序", "价格降序"};
                break;
            case 2:
                labels = new String[]{"最新", "价格升序", "价格降序"};
                break;
            case 3:
                labels = new String[]{"推荐", "最新", "价格升序", "价格降序"};
                break;
            default:
                labels = new String[]{"推荐", "最热", "最新", "价格升序", "价格降序"};
                break;
        }
        init();
    }

    public void setOnSeclectListener(SortSelectListener listener) {
        this.listener = listener;
    }

    /** Builds the option rows once; later calls keep them. */
    public void init() {
        if (optionsLayout != null) {
            return;
        }
        optionsLayout = new LinearLayout(getContext());
        optionsLayout.setOrientation(LinearLayout.VERTICAL);
        int rowHeight = (int) (48 * getContext().getResources().getDisplayMetrics().density);
        for (int i = 0; i < labels.length; i++) {
            final int index = i;
            TextView row = new TextView(getContext());
            row.setText(labels[i]);
            row.setGravity(Gravity.CENTER);
            row.setTextSize(15);
            row.setOnClickListener(v -> onOptionClick(index));
            optionsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
        }
        setContentView(optionsLayout);
        updateRows();
    }

    /** Selects the first option again. */
    public void reset() {
        selectedIndex = 0;
        updateRows();
    }

    private void onOptionClick(int index) {
        selectedIndex = index;
        updateRows();
        dismiss();
        if (listener != null) {
            listener.onSelect(labels[index]);
        }
    }

    private void updateRows() {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            ((TextView) optionsLayout.getChildAt(i)).setTextColor(i == selectedIndex ? Color.parseColor("#FF4560") : Color.parseColor("#333333"));
        }
    }
}
