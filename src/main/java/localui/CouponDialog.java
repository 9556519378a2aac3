package localui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.LocalInfo;
import com.draleren.expressnews.local.ActionPanel;

import de.com.belvonor.android.R;

/**
 * The coupon of a local deal (or the discount card of a business), shown over the page from the
 * bottom: its title, how many users used
 * it, and the share row (a share unlocks the coupon). The close button (coupon_close) goes to the
 * click listener, a share action to the action listener.
 */
public class CouponDialog {
    private final PopupWindow popup;
    private final TextView titleText;
    private final TextView usedText;

    public CouponDialog(Context context, View.OnClickListener clickListener, ActionPanel.ActionListener actionListener) {
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_local_coupon, null, false);
        titleText = content.findViewById(R.id.coupon_title);
        usedText = content.findViewById(R.id.coupon_used);
        content.findViewById(R.id.coupon_close).setOnClickListener(clickListener);
        ActionPanel actionPanel = new ActionPanel(context);
        actionPanel.setSpanCount(4);
        actionPanel.setListener(actionListener);
        ((ViewGroup) content.findViewById(R.id.coupon_actions)).addView(actionPanel.getView());
        popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
    }

    public void show(View anchor, String title, LocalInfo.LocalCoupon coupon) {
        titleText.setText(title);
        usedText.setText(coupon != null && coupon.getCouponUserCount() > 0
                ? anchor.getContext().getString(R.string.local_coupon_used, coupon.getCouponUserCount()) : "");
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    /** The discount card of a business, with how often it was used. */
    public void show(View anchor, DealVenue.DiscountView discount) {
        titleText.setText(discount.title);
        usedText.setText(discount.usageAmount > 0
                ? anchor.getContext().getString(R.string.local_coupon_used, discount.usageAmount) : "");
        popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        if (popup.isShowing()) {
            popup.dismiss();
        }
    }
}
