/*
 * Lists prize winners in an adapter that can add one extra trailing row. When showFooter is set,
 * getCount adds that row and getItem returns null for it. bindViewHolder then hides the info area,
 * so the footer is the winner layout with its info hidden. Tapping a winner's info opens the
 * linked guide or post.
 */
package app.ui.header;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pribenex.ContextAdapter;
import app.route.Navigator;

import com.mb.library.ui.widget.user.view.AvatarWidget;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import prize.WinnerItem;

public class WinnersAdapter extends ContextAdapter {

    /**
     * This context is used both to inflate rows and to navigate.
     */
    private final Context context2;

    private boolean showFooter;
    private ArrayList<WinnerItem> winners;

    public WinnersAdapter(Context context,  ArrayList<WinnerItem> winners) {
        super(context);
        context2 = context;
        this.winners = winners;
    }

    @Override
    public int getCount() {
        // With three winners and the footer on, the count is 4 and position 3 is the footer; a
        // null list gives only the footer row, or no rows at all.
        int result = showFooter ? 1 : 0;
        return winners != null ? (result + winners.size()) : result;
    }

    @Override
    public WinnerItem getItem(int position) {
        // Positions past the end of the list, which means the footer, yield null.
        return winners != null && position < winners.size() ? winners.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * This only sets the flag; the list does not redraw until something else notifies it.
     */
    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        WinnerViewHolder holder = null;
        if (convertView == null) {

            // Rows are inflated without a parent.
            convertView = LayoutInflater.from(context2).inflate(
                    R.layout.winners_user_item, null);

            holder = (WinnerViewHolder) createViewHolder(convertView);

            convertView.setTag(holder);

        } else {
            holder = (WinnerViewHolder) convertView.getTag();
        }

        // A failed bind is logged and the half-bound row is still returned.
        try {
            bindViewHolder(holder, getItem(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    private Object createViewHolder(View convertView) {
        WinnerViewHolder tmpHolder = new WinnerViewHolder();
        tmpHolder.avatar = (AvatarWidget) convertView.findViewById(R.id.user_icon);
        tmpHolder.userName = (TextView) convertView.findViewById(R.id.user_name);
        tmpHolder.userLevel = (TextView) convertView.findViewById(R.id.user_lv);
        tmpHolder.prizeText = (TextView) convertView.findViewById(R.id.prizeadd_states);
        tmpHolder.infoLayout = (RelativeLayout) convertView.findViewById(R.id.prizeadd_user_info);
        tmpHolder.divider = convertView.findViewById(R.id.item_line);
        return tmpHolder;
    }

    private void bindViewHolder(Object objholder, Object objitem) {
        final WinnerItem winner = (WinnerItem) objitem;
        WinnerViewHolder holder = (WinnerViewHolder) objholder;

        // The avatar is set even for the footer row, where it receives null.
        holder.avatar.setUser((winner != null ? winner.user : null));
        if (winner != null && winner.user != null) {
            holder.infoLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);

            holder.userName.setText(winner.user.getName());
            holder.userLevel.setText(winner.user.getLevel());
            holder.prizeText.setText(winner.prize);

            // The lambda captures this winner, so a recycled row gets a fresh listener on each
            // bind.
            holder.infoLayout.setOnClickListener(v -> openWinnerContent(winner, v));
        }
        else {
            // INVISIBLE keeps the row's height for rows without a user.
            holder.infoLayout.setVisibility(View.INVISIBLE);
            holder.divider.setVisibility(View.INVISIBLE);
        }
    }

    private void openWinnerContent(WinnerItem winner, View v) {

        // contentId takes precedence over postId when it is non-empty; with both empty, the tap
        // does nothing.
        String idCandidate = !TextUtils.isEmpty(winner.contentId) ? winner.contentId : winner.postId;
        if (TextUtils.isEmpty(idCandidate))
            return;

        // Only "guide" opens the guide page; any other or missing content type opens a post.
        if ("guide".equals(winner.contentType)) {
            Navigator.openGuideDetail(context2, idCandidate);
        }
        else {
            Navigator.openPostDetail(context2, idCandidate);
        }
    }

    static class WinnerViewHolder {
        AvatarWidget avatar;
        TextView userName, userLevel;
        TextView prizeText;
        RelativeLayout infoLayout;
        View divider;
    }
}
