package base;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.BaseVenueView;

/**
 * A page section holding a titled list: the subclass finds recyclerView, tipsText (the title) and
 * totalNumText (the "see all" link) in its layout; setTitle shows the title, which is also the
 * section's tab title.
 */
public abstract class BaseListView extends BaseVenueView {
    protected RecyclerView recyclerView;
    protected TextView tipsText;
    protected TextView totalNumText;
    private String title = "";

    public BaseListView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        this.title = title;
        if (tipsText != null) {
            tipsText.setText(title);
        }
    }

    public String getTabTitle() {
        return title;
    }

    public boolean hasContent() {
        return hasData();
    }
}
