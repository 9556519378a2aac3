/*
 * Binds a ranked list of Deal objects to rows. Each row is numbered from 1 and shows the image,
 * store, time, comment count, favNums, a hot badge, remaining days, the title and prices, with its
 * child views held in a ViewHolder in the view tag. The title and price layout depends on
 * SettingsUtil.isComNewsChEnabledForContext. When it is on, an expired deal shows a struck-through
 * title with a Chinese prefix, and the price comes from titleEx or price. When it is off,
 * fullTitle is shown and both prices are hidden.
 */
package app.rank;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.Deal;
import com.mb.library.ui.widget.StrikeThroughTextView;
import com.draleren.expressnews.more.set.SettingsUtil;

import date.DateFormatter;

import de.com.belvonor.android.R;

import image.ImageLoader;
import image.ImageUrlUtil;

import java.util.List;

import adapter.BaseListAdapter;

public class DealRankAdapter extends BaseListAdapter<Deal> {

    /**
     * Uses the caller's list object itself as the adapter data.
     */
    public DealRankAdapter(Context context, int resource, List<Deal> dataArr) {
        super(context, resource);

        this.list = dataArr;
    }

    /**
     * Any exception while binding is swallowed. The row then
     * keeps whatever the recycled view showed before.
     */
    @Override
    protected View getView(final int position, View view) {
        final ViewHolder holder;
        if (view == null) {
            // Inflated without a parent, then reused whenever the list recycles the view.
            view = inflater.inflate(R.layout.belvonor_categroyrank_list_item_layout, null);
            holder =(ViewHolder) createHolder(view);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        try {
            // The rank is the 1-based position, e.g. position 0 shows 1.
            holder.index.setText(String.valueOf(position+1));
            bindView(holder, list.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Runs once per inflated row. The expired-title view gets a strike-through flag and color on
     * its Paint, so that style stays for every deal later bound to the row.
     */
    protected Object createHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.icon = view.findViewById(R.id.item_icon);
        holder.name = (TextView)view.findViewById(R.id.item_name);
        holder.source = view.findViewById(R.id.item_source);
        holder.time = view.findViewById(R.id.item_time);
        holder.commentCount = view.findViewById(R.id.item_command_num);
        holder.hotIcon = (ImageView)view.findViewById(R.id.hot_icon);
        holder.goodCount = view.findViewById(R.id.item_good_num);
        holder.lastDay = view.findViewById(R.id.item_last_day);
        holder.price = view.findViewById(R.id.item_price);
        holder.listPrice = view.findViewById(R.id.item_list_price);

        holder.nameGuoqi = view.findViewById(R.id.item_name_guoqi);

        holder.index= view.findViewById(R.id.item_index);

        Paint tp  = holder.nameGuoqi.getPaint(); //获取画笔
        tp.setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //给画笔添加删除线效果
        tp.setColor(context.getResources().getColor(R.color.color_b3b3b3));

        return holder;
    }

    protected void bindView(Object viewHolder, Object item) {
        ViewHolder holder = (ViewHolder)viewHolder;
        Deal deal = (Deal)item;
        holder.source.setText(deal.store);
        try {
            // deal.time is parsed as seconds and multiplied by 1000 for milliseconds, e.g. 60
            // becomes 60000; a non-numeric value leaves the time blank.
            holder.time.setText(DateFormatter.formatTime(Long.parseLong(deal.time)*1000, this.locale));
        } catch (NumberFormatException e) {
            holder.time.setText("");
        }

        holder.commentCount.setText(deal.nComment);


        String urlDeal = ImageUrlUtil.buildUrl(deal.imgUrl, 320, ImageUrlUtil.MODE_FIT);
        ImageLoader.display(context, R.drawable.deal_placeholder, holder.icon, urlDeal);

        // The hot badge shows only when hot equals "true", ignoring case; any other value,
        // including null, hides it.
        if("true".equalsIgnoreCase(deal.hot))
        {
            holder.hotIcon.setVisibility(View.VISIBLE);
        }else {
            holder.hotIcon.setVisibility(View.GONE);
        }

        holder.goodCount.setText(deal.favNums);
        // A null result from getRemainingDays hides the remaining-days label.
        String lastDay = DateFormatter.getRemainingDays(deal.expirationTime);
        if (lastDay != null) {
            holder.lastDay.setVisibility(View.VISIBLE);
            // The remaining-days text follows the same language setting as the title branch below.
            if (SettingsUtil.isComNewsChEnabledForContext(context)) {
                holder.lastDay.setText("仅剩" + lastDay + "天");
            } else {
                holder.lastDay.setText("Last " + lastDay + " Day");
            }
        } else {
            holder.lastDay.setVisibility(View.GONE);
        }

        // An expired deal, one whose isExpired equals "true" ignoring case, shows the prefixed
        // title in the struck-through view and hides the plain one; otherwise the reverse. Both
        // views get the same text either way.
        if (SettingsUtil.isComNewsChEnabledForContext(context)) {
            holder.name.setMaxLines(2);
            holder.nameGuoqi.setMaxLines(2);
            String title = "";
            holder.price.setVisibility(View.VISIBLE);
            if (deal.isExpired != null && deal.isExpired.equalsIgnoreCase("true")) {
                title = "[已过期] ";
                title += deal.title;
                holder.name.setVisibility(View.GONE);
                holder.nameGuoqi.setVisibility(View.VISIBLE);
                holder.nameGuoqi.setTextColor(context.getResources().getColor(R.color.list_9c9c9c));

                holder.price.setTextColor(context.getResources().getColor(R.color.color_deal_buy_now_store));
            } else {
                holder.price.setTextColor(context.getResources().getColor(R.color.textcolor_red_hot));
                title = deal.title;
                holder.name.setVisibility(View.VISIBLE);
                holder.nameGuoqi.setVisibility(View.GONE);
            }
            holder.name.setText(title);
            holder.nameGuoqi.setText(title);

            holder.source.setVisibility(View.GONE);

            // Price, list price and source are hidden first, then shown by case: titleEx alone if
            // present, otherwise price with list price and source; with neither, all three stay
            // hidden.
            holder.price.setVisibility(View.GONE);
            holder.listPrice.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(deal.titleEx)) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(deal.titleEx);
            } else if (!TextUtils.isEmpty(deal.price)) {
                holder.price.setVisibility(View.VISIBLE);
                holder.listPrice.setVisibility(View.VISIBLE);
                holder.source.setVisibility(View.VISIBLE);
                holder.price.setText(deal.price);
                if (!TextUtils.isEmpty(deal.listPrice)) {
                    holder.listPrice.setText(" " + deal.listPrice + " ");
                } else {
                    // Cleared so a recycled row does not keep the previous deal's list price.
                    holder.listPrice.setText("");
                }
            }
        } else {
            // This branch fixes both title views at exactly two lines, adds an [Expired] prefix to
            // fullTitle when expired, and always hides both prices while showing the source.
            holder.name.setLines(2);
            holder.nameGuoqi.setLines(2);
            String title = "";

            String fullTitle = deal.fullTitle;

            if (deal.isExpired != null && deal.isExpired.equalsIgnoreCase("true")) {
                title = "[Expired] ";
                title += fullTitle;
                holder.name.setVisibility(View.GONE);
                holder.nameGuoqi.setVisibility(View.VISIBLE);
            } else {
                holder.name.setVisibility(View.VISIBLE);
                holder.nameGuoqi.setVisibility(View.GONE);

                title += fullTitle;
            }

            holder.nameGuoqi.setText(title);
            holder.name.setText(title);
            holder.listPrice.setVisibility(View.GONE);
            holder.price.setVisibility(View.GONE);
            holder.source.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Child views of one row, found once and stored in the row's tag.
     */
    static class ViewHolder
    {
        ImageView icon;
        TextView name;
        TextView source;
        TextView time;
        TextView commentCount;

        ImageView hotIcon;
        TextView goodCount;
        TextView lastDay;

        TextView price;
        StrikeThroughTextView listPrice;

        TextView nameGuoqi;

        TextView index;
    }
}
