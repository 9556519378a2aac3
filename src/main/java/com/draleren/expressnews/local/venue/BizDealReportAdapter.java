/*
 * Lays out a business's reports as a single column of report cards, optionally followed by one
 * spacer row. The report list is shared with the caller rather than copied. The embedded and
 * footer flags each trigger a full rebind when set. Rows whose position is past the reports are
 * footers, and binding skips them. Each tap tells its listener first and then navigates, to the
 * guide for a report or to BusinessDetailActivity for a business card.
 */
package com.draleren.expressnews.local.venue;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.mb.library.ui.adapter.BaseSubAdapter;

import java.util.List;

import app.model.share.UserInfo;
import app.route.Navigator;
import de.com.belvonor.android.R;
import image.ImageLoader;

/**
 * Visit reports (探店报告) of a business: each a guide card (cover, title, author, likes) with,
 * when the report names a business, that business's card under it. A tap on a report opens the
 * guide, a tap on the business card opens the business; each is first told to its listener.
 * Embedded in another section the cards lose their outer margins; a footer space can close the
 * list.
 */
public class BizDealReportAdapter extends BaseSubAdapter<GaldaTixItem> {

    /**
     * The footer type only ever applies to the single position right after the last report.
     */
    private static final int TYPE_REPORT = 0;
    private static final int TYPE_FOOTER = 1;

    /**
     * Used for image loading and for starting the guide and business screens.
     */
    private final Activity activity;
    /**
     * The inherited onItemClickListener hears report taps. This one hears business-card taps.
     */
    private OnItemClickListener onItemClickListener2;
    private boolean embedded;
    private boolean showFooterSpace;

    /** The list is kept, not copied: the caller adds pages to it and notifies. */
    public BizDealReportAdapter(Activity activity, List<GaldaTixItem> reports) {
        // LinearLayoutHelper places the rows as a single vertical column inside the vlayout page.
        super(activity, new LinearLayoutHelper());
        this.activity = activity;
        // Both base-class fields point at the caller's list, so reports it adds later show after a
        // notify. A null list leaves the base fields as they were.
        if (reports != null) {
            dataList = reports;
            items = reports;
        }
    }

    /** Told of taps on a report's business card. */
    public void setOnItemClickListener2(OnItemClickListener listener) {
        this.onItemClickListener2 = listener;
    }

    public void setEmbedded(boolean embedded) {
        this.embedded = embedded;
        notifyDataSetChanged();
    }

    public void setShowFooterSpace(boolean showFooterSpace) {
        this.showFooterSpace = showFooterSpace;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = super.getItemCount();
        // The spacer is added only when there is at least one report: 3 reports with the flag on
        // give 4 rows, while 0 reports give 0 rows.
        return count > 0 && showFooterSpace ? count + 1 : count;
    }

    @Override
    public int getItemViewType(int position) {
        // Any position at or past the report count is the footer. With 3 reports, position 3 is
        // the spacer.
        return position < super.getItemCount() ? TYPE_REPORT : TYPE_FOOTER;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            // The footer is a bare View whose height comes from biz_report_footer_space.
            View space = new View(context);
            space.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    context.getResources().getDimensionPixelSize(R.dimen.biz_report_footer_space)));
            return new RecyclerView.ViewHolder(space) {
            };
        }
        return new ReportHolder(LayoutInflater.from(context).inflate(R.layout.item_biz_deal_report, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Footer holders carry nothing to bind.
        if (!(viewHolder instanceof ReportHolder)) {
            return;
        }
        ReportHolder holder = (ReportHolder) viewHolder;
        GaldaTixItem report = dataList.get(position);
        // Only the side padding changes with embedding. The top and bottom padding from the layout
        // are kept.
        int margin = embedded ? 0 : context.getResources().getDimensionPixelSize(R.dimen.biz_report_margin);
        holder.itemView.setPadding(margin, holder.itemView.getPaddingTop(), margin, holder.itemView.getPaddingBottom());

        // A report without an image passes a null URL, leaving the placeholder to show.
        String cover = report.image != null ? report.image.getUrl() : null;
        ImageLoader.load(activity, R.drawable.deal_placeholder, holder.coverImage, cover);
        holder.titleText.setText(report.title);
        UserInfo author = report.getAuthor();
        holder.authorText.setText(author != null ? author.getName() : "");
        // A like count of zero or less shows empty text rather than "0".
        holder.likeText.setText(report.getLikeNum() > 0 ? String.valueOf(report.getLikeNum()) : "");
        // The position is read when the tap happens, not at bind time, so it stays current after
        // rows move.
        holder.reportLayout.setOnClickListener(v -> onReportClick(holder.getBindingAdapterPosition(), report));

        DealVenue business = report.bizInfo;
        if (business == null) {
            holder.bizLayout.setVisibility(View.GONE);
            // The old listener is cleared so a recycled holder can't open the business of the
            // report it showed before.
            holder.bizLayout.setOnClickListener(null);
        } else {
            holder.bizLayout.setVisibility(View.VISIBLE);
            ImageLoader.load(activity, R.drawable.deal_placeholder, holder.bizLogo, business.getLogo());
            holder.bizName.setText(business.getName());
            holder.bizLayout.setOnClickListener(v -> onBusinessClick(holder.getBindingAdapterPosition(), report, business));
        }
    }

    private void onReportClick(int position, GaldaTixItem report) {
        // The listener is told first, and the guide opens whether or not a listener is set.
        if (onItemClickListener != null) {
            onItemClickListener.onItemClick(position, report);
        }
        Navigator.openArticle(activity, report, "biz_report");
    }

    private void onBusinessClick(int position, GaldaTixItem report, DealVenue business) {
        if (onItemClickListener2 != null) {
            // The second listener receives the report, not the business.
            onItemClickListener2.onItemClick(position, report);
        }
        Intent intent = new Intent(activity, BusinessDetailActivity.class);
        // The business screen is keyed by the "businessId" extra.
        intent.putExtra("businessId", business.getId());
        activity.startActivity(intent);
    }

    static class ReportHolder extends RecyclerView.ViewHolder {
        final View reportLayout;
        final ImageView coverImage;
        final TextView titleText;
        final TextView authorText;
        final TextView likeText;
        final View bizLayout;
        final ImageView bizLogo;
        final TextView bizName;

        ReportHolder(@NonNull View itemView) {
            super(itemView);
            reportLayout = itemView.findViewById(R.id.report_layout);
            coverImage = itemView.findViewById(R.id.report_cover);
            titleText = itemView.findViewById(R.id.report_title);
            authorText = itemView.findViewById(R.id.report_author);
            likeText = itemView.findViewById(R.id.report_like);
            bizLayout = itemView.findViewById(R.id.report_biz_layout);
            bizLogo = itemView.findViewById(R.id.report_biz_logo);
            bizName = itemView.findViewById(R.id.report_biz_name);
        }
    }
}
