package localbiz;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.android.vlayout.layout.SingleLayoutHelper;
import com.draleren.expressnews.local.detail.SingleViewSubAdapter;

/** The title row over a local business's store-visit reports ("探店 N"), as one list section. */
public class TopicType {
    private final TextView titleView;
    private final SingleViewSubAdapter adapter;

    public TopicType(Context context) {
        titleView = new TextView(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        titleView.setPadding(padding, padding, padding, padding / 2);
        titleView.setTextSize(16);
        adapter = new SingleViewSubAdapter(context, new SingleLayoutHelper(), 501);
        adapter.setView(titleView);
        setTotal(0);
    }

    public SingleViewSubAdapter getAdapter() {
        return adapter;
    }

    /** The row shows only when there are reports. */
    public void setTotal(int total) {
        titleView.setText("探店 " + total);
        setVisible(total > 0);
    }

    public boolean isVisible() {
        return !adapter.isHidden();
    }

    public void setVisible(boolean visible) {
        adapter.setVisible(visible, true);
    }
}
