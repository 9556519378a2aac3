package section;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.mb.library.ui.adapter.BaseSubAdapter;

/**
 * The "search products" entry at the top of the tag search: one row that, tapped, tells the
 * OnItemClickListener (position 0, no item) to open the product search.
 */
public class DealHelper {

    private final Context context;
    private BaseSubAdapter.OnItemClickListener listener;

    public DealHelper(Context context, RecyclerView recyclerView) {
        this.context = context;
    }

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /** The section's adapter, whose rows are of the given view type. */
    public SingleViewSubAdapter createAdapter(int viewType) {
        SingleViewSubAdapter adapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), viewType);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        TextView entry = new TextView(context);
        entry.setText("搜索单品添加标签");
        entry.setGravity(Gravity.CENTER_VERTICAL);
        entry.setTextColor(0xFF333333);
        entry.setPadding(padding, padding, padding, padding);
        entry.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        entry.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(0, null);
            }
        });
        adapter.setView(entry);
        return adapter;
    }
}
