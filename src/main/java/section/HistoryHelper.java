/*
 * Puts a HistoryTagsAdapter supplied by the caller under a title row and shows it as a horizontal
 * strip. Tag taps and the clear button both report through the one listener field. The header can
 * be set before or after createView: createView reads the stored header, and setHeader writes to
 * the title view that createView built. setData passes the list straight to the adapter.
 */
package section;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.pribenex.compose.editphoto.addtip.adapter.HistoryTagsAdapter;

import java.util.List;

import app.feed.HeaderItem;

/**
 * The recent tags section of the tag search as one view: the header's title with a "清除" button
 * and the tags as chips. A tap on a tag reports its position, tag and view; "清除" reports
 * RecyclerView.NO_POSITION with no tag.
 */
public class HistoryHelper<T> {

    public interface OnItemClick2Listener {
        void onItemClick2(int position, Object item, View view);
    }

    private final Context context;
    private final HistoryTagsAdapter adapter;
    private HeaderItem header;
    private TextView titleView;
    private OnItemClick2Listener listener;

    public HistoryHelper(Context context, HistoryTagsAdapter adapter) {
        this.context = context;
        this.adapter = adapter;
        // Registered once, here; the lambda reads the listener field at tap time, so a listener
        // set later still receives tag taps.
        adapter.setOnTagClickListener((position, tag, view) -> {
            if (listener != null) {
                listener.onItemClick2(position, tag, view);
            }
        });
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
        // titleView stays null until createView runs; until then the header is only stored and is
        // applied when the view is built.
        if (titleView != null) {
            // A null header shows an empty title.
            titleView.setText(header == null ? "" : header.text);
        }
    }

    public void setData(List<T> list) {
        adapter.setData(list);
    }

    public void setOnItemClick2Listener(OnItemClick2Listener listener) {
        this.listener = listener;
    }

    public View createView(ViewGroup parent) {
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Integer division: at 45 pixels for 15dp, the vertical padding is 22 and the title row's
        // bottom padding below is 15.
        layout.setPadding(0, padding / 2, 0, padding / 2);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setPadding(padding, 0, padding, padding / 3);
        // Only the most recent view's title is kept here, so after several createView calls
        // setHeader updates only the last one.
        titleView = new TextView(context);
        titleView.setText(header == null ? "" : header.text);
        titleView.setTextColor(0xFF999999);
        // Zero width with weight 1 gives the title all the space left over, which pushes "清除" to
        // the right end.
        titleRow.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView clear = new TextView(context);
        clear.setText("清除");
        clear.setTextColor(0xFF999999);
        clear.setOnClickListener(v -> {
            if (listener != null) {
                // NO_POSITION (-1) with a null item is how the listener tells the clear tap apart
                // from a tag tap.
                listener.onItemClick2(RecyclerView.NO_POSITION, null, v);
            }
        });
        titleRow.addView(clear);
        layout.addView(titleRow);
        RecyclerView strip = new RecyclerView(context);
        strip.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        strip.setPadding(padding, 0, padding, 0);
        strip.setClipToPadding(false);
        strip.setAdapter(adapter);
        layout.addView(strip);
        return layout;
    }
}
