/*
 * Holds a list of UserHistory entries that setItems replaces and addItems extends page by page.
 * Each bind works out the row's day title from its timestamp and compares it with the row above,
 * so only the first row of a day shows a header. The constructor flags decide whether headers and
 * HH:mm times are shown at all. A click reads the row's current position and either passes a model
 * to the listener or navigates by the entry's type.
 */
package com.draleren.expressnews.user.history;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealWithStore;
import com.draleren.expressnews.dataengine.user.model.UserHistory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.route.Navigator;
import de.com.belvonor.android.R;

/**
 * The browsing history, newest first, in sections by day ("今天", "昨天" or the date). A tap hands
 * the entry to the OnItemClickListener, when one is set: a deal as its DealWithStore, any other
 * entry as the UserHistory itself. Without one, the tap opens the entry as the app opens that kind
 * of item (the history screen).
 */
public class UserHistoryAdapter extends RecyclerView.Adapter<UserHistoryAdapter.HistoryHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Object model);
    }

    private final Context context;
    /**
     * Only hides or shows the header view; the section text is still computed and set on every
     * bind.
     */
    private final boolean showSections;
    private final boolean showTime;
    private final List<UserHistory> items = new ArrayList<>();
    private OnItemClickListener listener;

    public UserHistoryAdapter(Context context, boolean showSections, boolean showTime) {
        this.context = context;
        this.showSections = showSections;
        this.showTime = showTime;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the entries; null clears them. */
    public void setItems(List<UserHistory> list) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Appends the next page of entries. */
    public void addItems(List<UserHistory> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // The insert range starts at the old size; with 20 rows and a page of 20, rows 20 to 39
        // are announced as inserted.
        int start = items.size();
        items.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /** The day section of the entry at position, "" outside the list. */
    public String getSectionTitle(int position) {
        if (position < 0 || position >= items.size()) {
            return "";
        }
        long time = items.get(position).getTime();
        if (DateUtils.isToday(time)) {
            return "今天";
        }
        // A time from yesterday becomes today once a day is added. For example, 23:00 yesterday
        // plus 24 h is 23:00 today, so it gives "昨天". Anything older falls through to the
        // yyyy-MM-dd date.
        if (DateUtils.isToday(time + DateUtils.DAY_IN_MILLIS)) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    @NonNull
    @Override
    public HistoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HistoryHolder(LayoutInflater.from(context).inflate(R.layout.item_user_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HistoryHolder holder, int position) {
        UserHistory item = items.get(position);
        String section = getSectionTitle(position);
        // Headers mark a change of day between neighbours, so rows titled 今天, 今天, 昨天 show headers
        // at 0 and 2. This only groups correctly while the entries stay in day order.
        boolean firstOfDay = position == 0 || !section.equals(getSectionTitle(position - 1));
        holder.section.setVisibility(showSections && firstOfDay ? View.VISIBLE : View.GONE);
        holder.section.setText(section);
        holder.title.setText(item.getTitle());
        holder.time.setVisibility(showTime ? View.VISIBLE : View.GONE);
        // The time text is set even when showTime hides it.
        holder.time.setText(new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(item.getTime())));
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because rows may have moved since binding;
            // NO_POSITION means the row is no longer bound and the click is ignored.
            int pos = holder.getBindingAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(pos, toModel(items.get(pos)));
            } else {
                open(items.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private void open(UserHistory item) {
        // Only "sp" and "guide" get their own screens; every other type, "deal" included, opens a
        // deal detail with the entry's id.
        if ("sp".equals(item.getType())) {
            Navigator.openSpDetail(context, item.getId(), null);
        } else if ("guide".equals(item.getType())) {
            Navigator.openGuideDetail(context, item.getId());
        } else {
            Navigator.openDealDetail(context, item.getId());
        }
    }

    private static Object toModel(UserHistory item) {
        // A "deal" entry without data is handed to the listener as the UserHistory itself, like
        // other types.
        if ("deal".equals(item.getType()) && item.getData() != null) {
            return item.getData().toJavaObject(DealWithStore.class);
        }
        return item;
    }

    static class HistoryHolder extends RecyclerView.ViewHolder {
        final TextView section;
        final TextView title;
        final TextView time;

        HistoryHolder(View itemView) {
            super(itemView);
            section = itemView.findViewById(R.id.history_section);
            title = itemView.findViewById(R.id.history_title);
            time = itemView.findViewById(R.id.history_time);
        }
    }
}
