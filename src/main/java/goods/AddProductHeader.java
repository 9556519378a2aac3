package goods;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;
import com.mb.library.ui.adapter.BaseSubAdapter;

import encourage.EncourageConfig;

/**
 * The head of the product tag search: an "add a product" entry (tapped, it tells the
 * OnItemClickListener, position 0 and no item, to open the product search), the coins offered
 * for it when the encourage config shows them, and the title of the recently viewed products when
 * there are any.
 */
public class AddProductHeader {

    private final Context context;
    private final TextView rewardView;
    private final TextView recentTitle;
    private final LinearLayout view;
    private BaseSubAdapter.OnItemClickListener listener;

    public AddProductHeader(Context context, RecyclerView recyclerView) {
        this.context = context;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView entry = new TextView(context);
        entry.setText("+ 添加单品");
        entry.setTextColor(0xFF333333);
        entry.setPadding(padding, padding, padding, padding);
        entry.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(0, null);
            }
        });
        view.addView(entry);
        rewardView = new TextView(context);
        rewardView.setTextColor(0xFFE5004F);
        rewardView.setPadding(padding, 0, padding, padding / 2);
        rewardView.setVisibility(View.GONE);
        view.addView(rewardView);
        recentTitle = new TextView(context);
        recentTitle.setText("最近浏览");
        recentTitle.setTextColor(0xFF999999);
        recentTitle.setPadding(padding, padding / 2, padding, padding / 2);
        recentTitle.setVisibility(View.GONE);
        view.addView(recentTitle);
    }

    public void setOnItemClickListener(BaseSubAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the coins per product (and the daily cap, when there is one) while the config shows the entry. */
    public void setEncourageConfig(EncourageConfig config) {
        if (config == null || !config.isShowEntry()) {
            rewardView.setVisibility(View.GONE);
            return;
        }
        String text = "每添加一个单品得" + config.getCoinPerItem() + "金币";
        if (config.getMaxPerDay() > 0) {
            text += "，每天最多" + config.getMaxPerDay() + "金币";
        }
        rewardView.setText(text);
        rewardView.setVisibility(View.VISIBLE);
    }

    public void setHasProducts(boolean hasProducts) {
        recentTitle.setVisibility(hasProducts ? View.VISIBLE : View.GONE);
    }

    /** The header as a single-row section of the given view type. */
    public SingleViewSubAdapter getAdapter(int viewType) {
        SingleViewSubAdapter adapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), viewType);
        adapter.setView(view);
        return adapter;
    }
}
