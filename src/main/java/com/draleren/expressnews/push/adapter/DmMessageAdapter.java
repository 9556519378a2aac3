/*
 * Binds each MessageItem of the given list into an item_dm_message row: avatar with a placeholder,
 * user name, content and formatted time. The constructor keeps the caller's list as is, so changes
 * to that list appear only after the caller notifies the adapter. Tapping a row navigates to the
 * item's scheme when one is set.
 */
package com.draleren.expressnews.push.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draleren.expressnews.more.set.SettingsUtil;

import java.util.List;

import app.route.Navigator;
import date.DateFormatter;
import de.com.belvonor.android.R;
import image.ImageLoader;
import model.MessageItem;

/** The rows of a personal message list: sender's avatar and name, the message, its time; a tap opens its scheme. */
public class DmMessageAdapter extends RecyclerView.Adapter<DmMessageAdapter.MessageHolder> {
    private final Context context;
    private final List<MessageItem> messages;

    public DmMessageAdapter(Context context, List<MessageItem> messages) {
        this.context = context;
        this.messages = messages;
    }

    @NonNull
    @Override
    public MessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dm_message, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MessageHolder holder, int position) {
        MessageItem item = messages.get(position);
        ImageLoader.loadWithPlaceholder(context, R.drawable.account_avatar, holder.avatar, item.avatar);
        holder.name.setText(item.userName);
        holder.content.setText(item.content);
        // item.time is multiplied by 1000 before formatting, so it is taken as seconds and passed
        // on as milliseconds; for example, 1,500 becomes 1,500,000. The second argument comes from
        // a settings check for this context.
        holder.time.setText(DateFormatter.formatTime(item.time * 1000,
                SettingsUtil.isComNewsChEnabledForContext(context)));
        // The listener is set again on every bind because holders are reused. Each bind's lambda
        // captures that bind's item, so a recycled row opens its current item's scheme, and a null
        // scheme makes the tap do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (item.scheme != null) {
                Navigator.navigate(context, item.scheme);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder never reads it.
        return messages == null ? 0 : messages.size();
    }

    static class MessageHolder extends RecyclerView.ViewHolder {
        final ImageView avatar;
        final TextView name;
        final TextView content;
        final TextView time;

        MessageHolder(View view) {
            super(view);
            avatar = view.findViewById(R.id.message_avatar);
            name = view.findViewById(R.id.message_user_name);
            content = view.findViewById(R.id.message_content);
            time = view.findViewById(R.id.message_time);
        }
    }
}
