/*
 * Lays out a keyword section as at most two rows: an optional header row, then one FlexboxLayout
 * row that holds every keyword as a child TextView. Most setters only store state and leave the
 * notifying to the caller; setVisible is the exception and notifies itself. Several setters
 * (setItems, setHeaderItem, setShowTitle, setExpanded, setStateVisible and others) just forward to
 * another one. visibleLines combines singleLine, collapsed, collapsible and maxLines into one line
 * limit, which decides both the cloud's maxLine and whether the header's expand button shows. Each
 * bind of the cloud row removes its tags and rebuilds them from data.
 */
package com.draleren.expressnews.search.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;

import app.feed.HeaderItem;

import de.com.belvonor.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a delegate list showing keywords as a cloud of tags under an optional header (icon,
 * title, "more" and "clear" buttons). While collapsed, the cloud shows at most maxLines lines
 * (-1: no limit) and the header offers "more"; expanded, it shows every tag. A tag tap reports
 * its position and keyword; a header button tap reports the button view itself.
 */
public class TagCloudViewSubAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * For a tag, item is the keyword String and position is its index in data. For a header
     * button, item is the tapped View and position is the header's adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, Object item);
    }

    /**
     * Differs from the default viewType, so the header and the cloud never share a holder. If
     * setViewType set the cloud's type to this value, the cloud row would be inflated and bound as
     * a header.
     */
    private static final int TYPE_HEADER = 0x7c10;
    /** Lines shown while collapsed when no other count was set. */
    private static final int DEFAULT_COLLAPSED_LINES = 2;

    private final Context context;
    private final LayoutHelper layoutHelper;
    /**
     * setData copies into this list, so later changes to the caller's list do not show here.
     */
    private final List<String> data = new ArrayList<>();
    private HeaderItem header;
    private String title;
    private boolean showHeader = true;
    /**
     * Starts false, so the cloud starts expanded (no line limit) unless setCollapsed(true) or
     * setDefaultState(true) is called.
     */
    private boolean collapsed;
    private boolean collapsible = true;
    private boolean singleLine;
    /**
     * Used only while collapsed and collapsible. A value of 0 or less, such as -1, leaves the
     * cloud unlimited and hides the expand button.
     */
    private int maxLines = DEFAULT_COLLAPSED_LINES;
    private int gravity;
    private int style;
    private int viewType = 0x7c11;
    /**
     * When true, getItemCount reports no rows, including the header.
     */
    private boolean hidden;
    private OnItemClickListener onItemClickListener;
    private OnItemClickListener titleButtonListener;

    public TagCloudViewSubAdapter(Context context, LayoutHelper layoutHelper) {
        this.context = context;
        this.layoutHelper = layoutHelper;
    }

    /**
     * Does not notify; a null list simply leaves the section empty.
     */
    public void setData(List<String> keywords) {
        data.clear();
        if (keywords != null) {
            data.addAll(keywords);
        }
    }

    public void setItems(List<String> keywords) {
        setData(keywords);
    }

    public boolean isEmpty() {
        return data.isEmpty();
    }

    public void setHeader(HeaderItem header) {
        this.header = header;
    }

    public void setHeaderItem(HeaderItem header) {
        setHeader(header);
    }

    /**
     * The fallback header text, used when header is null or its text is empty.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle(HeaderItem header) {
        setHeader(header);
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    public void setShowTitle(boolean showTitle) {
        setShowHeader(showTitle);
    }

    /**
     * Stores the state only; the caller must notify for the cloud and the expand button to change.
     */
    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setExpanded(boolean expanded) {
        setCollapsed(!expanded);
    }

    /** The state the cloud starts in: true collapsed, false expanded. */
    public void setDefaultState(boolean collapsed) {
        setCollapsed(collapsed);
    }

    public void setCollapsible(boolean collapsible) {
        this.collapsible = collapsible;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    /** 0 lines the tags up from the start, any other value centres them. */
    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    /** 0 shows the tags as grey chips, any other value as plain words. */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setDisplayMode(int mode) {
        setStyle(mode);
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setTitleButtonListener(OnItemClickListener listener) {
        this.titleButtonListener = listener;
    }

    public void setVisible(boolean visible, boolean notify) {
        // Read before hidden is updated. hidden == visible means the state is flipping; for
        // example, hidden false with visible false gives changed true. With notify set, the
        // section is redrawn only on such a flip.
        boolean changed = hidden == visible;
        hidden = !visible;
        if (notify && changed) {
            notifyDataSetChanged();
        }
    }

    public void setStateVisible(boolean visible, boolean notify) {
        setVisible(visible, notify);
    }

    public void show() {
        setVisible(true, true);
    }

    public void hide() {
        setVisible(false, true);
    }

    private boolean hasHeader() {
        // A HeaderItem with no text still counts, even when title is empty too.
        return showHeader && (header != null || !TextUtils.isEmpty(title));
    }

    /** The line limit in force: one line, the collapsed count, or none (-1). */
    int visibleLines() {
        // singleLine wins over everything else and gives one line.
        if (singleLine) {
            return 1;
        }
        // For example, collapsed and collapsible with maxLines 2 gives 2. If collapsible is false,
        // the result is -1 even while collapsed.
        return collapsed && collapsible ? maxLines : -1;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public int getItemCount() {
        // With no keywords the header is hidden as well, so an empty section takes no space.
        if (hidden || data.isEmpty()) {
            return 0;
        }
        // The header sits at position 0 and the cloud after it; without a header the cloud is at
        // position 0.
        return hasHeader() ? 2 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? TYPE_HEADER : viewType;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        if (type == TYPE_HEADER) {
            // The layout must hold the four ids that bindHeader looks up.
            View view = LayoutInflater.from(context).inflate(R.layout.tag_cloud_header, parent, false);
            return new RecyclerView.ViewHolder(view) {
            };
        }
        // The whole cloud is one RecyclerView row; FlexWrap.WRAP lets the tags flow onto new
        // lines.
        FlexboxLayout cloud = new FlexboxLayout(context);
        cloud.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cloud.setFlexWrap(FlexWrap.WRAP);
        int padding = dp(15);
        // No top padding, because each tag has an 8 dp top margin of its own.
        cloud.setPadding(padding, 0, padding, dp(10));
        return new RecyclerView.ViewHolder(cloud) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_HEADER) {
            bindHeader(holder.itemView, position);
        } else {
            bindCloud((FlexboxLayout) holder.itemView);
        }
    }

    private void bindHeader(View view, int position) {
        ImageView icon = view.findViewById(R.id.tag_cloud_header_icon);
        TextView titleView = view.findViewById(R.id.tag_cloud_header_title);
        View expand = view.findViewById(R.id.btn_expansion);
        View clear = view.findViewById(R.id.btn_clear_submit);
        // The icon shows only when a header with a nonzero resource id is set; otherwise it is
        // removed from the layout.
        if (header != null && header.resId != 0) {
            icon.setVisibility(View.VISIBLE);
            icon.setImageResource(header.resId);
        } else {
            icon.setVisibility(View.GONE);
        }
        // A non-empty header text wins over title. When title is used and is null, the view shows
        // no text.
        titleView.setText(header != null && !TextUtils.isEmpty(header.text) ? header.text : title);
        // Shown whenever a positive limit applies, which includes singleLine's limit of 1.
        expand.setVisibility(visibleLines() > 0 ? View.VISIBLE : View.GONE);
        // Both buttons share this listener and pass themselves as the item, so the receiver tells
        // them apart by the view's id.
        View.OnClickListener buttonClick = v -> {
            if (titleButtonListener != null) {
                titleButtonListener.onItemClick(position, v);
            }
        };
        expand.setOnClickListener(buttonClick);
        clear.setOnClickListener(buttonClick);
    }

    private void bindCloud(FlexboxLayout cloud) {
        // The holder is reused, so the old tags are removed before new TextViews are built for
        // every keyword.
        cloud.removeAllViews();
        cloud.setJustifyContent(gravity == 0 ? JustifyContent.FLEX_START : JustifyContent.CENTER);
        int lines = visibleLines();
        // Maps the -1 from visibleLines to FlexboxLayout.NOT_SET, meaning no line limit.
        cloud.setMaxLine(lines > 0 ? lines : FlexboxLayout.NOT_SET);
        for (int i = 0; i < data.size(); i++) {
            final int index = i;
            final String keyword = data.get(i);
            TextView tag = new TextView(context);
            tag.setText(keyword);
            tag.setSingleLine(true);
            tag.setEllipsize(TextUtils.TruncateAt.END);
            // Screen width minus the 30 dp of the cloud's side padding, so a long keyword is cut
            // with an ellipsis instead of overflowing. For example, 1080 px at density 3 gives 990
            // px.
            tag.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - dp(30));
            tag.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            tag.setTextColor(0xFF333333);
            tag.setGravity(Gravity.CENTER);
            tag.setPadding(dp(12), dp(5), dp(12), dp(5));
            // Style 0 gets a grey rounded chip; any other style leaves the tag with no background.
            if (style == 0) {
                GradientDrawable chip = new GradientDrawable();
                chip.setColor(0xFFF2F2F2);
                chip.setCornerRadius(dp(14));
                tag.setBackground(chip);
            }
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Top and end margins of 8 dp space the tags apart within a line and between lines.
            params.setMargins(0, dp(8), dp(8), 0);
            tag.setLayoutParams(params);
            tag.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(index, keyword);
                }
            });
            cloud.addView(tag);
        }
    }

    /**
     * Rounds to the nearest pixel; for example, 15 dp at density 2.75 is 41.25, which becomes 41
     * px.
     */
    private int dp(float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
