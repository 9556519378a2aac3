/*
 * Lists a venue's vouchers with name, description, price and original value. An on-sale voucher
 * can be added to the cart, and any voucher can be opened in a detail screen. The voucher's state
 * and sku choose between an active card with a cart button and a grayed card with an empty or out
 * label. Adding goes through CartApiRequest, and the requesting flag lets only one request run at
 * a time. Results are posted to the main thread, where the CartListener hears about loading, cart
 * changes and, after a successful add, the cart icon position. The venue given to setVenue is
 * required to open details and to send tracking.
 */
package com.draleren.expressnews.local.venue;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.mb.library.ui.widget.StrikeThroughTextView;
import com.draleren.expressnews.local.venue.voucher.VoucherMainDetailActivity;

import de.com.belvonor.android.R;

import callback.ResponseCallback;

import app.util.DensityUtil;

import java.util.ArrayList;

import toast.ToastUtil;
import common.AdCacheManager;
import venues.CartListener;

import api.CartApiRequest;
import cart.CartManager;
import cart.CartResponse;

public class BusinessVoucherAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Owning venue. While it is null, voucher taps do nothing and add-to-cart tracking is skipped.
     */
    private DealVenue venue;

    /**
     * Backing list, replaced as a whole by setVouchers; null counts as empty.
     */
    private ArrayList<VoucherInfo> vouchers = new ArrayList<>();
    private CartListener cartListener;
    /**
     * Set when an add-to-cart request is sent and cleared when it succeeds, fails or is cancelled.
     * Taps are ignored while it is set.
     */
    private boolean requesting = false;

    public BusinessVoucherAdapter(Context context) {
        this.context = context;
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    protected int getItemLayoutRes() {
        return R.layout.business_voucher_item;
    }

    public void setVenue(DealVenue venue) {
        this.venue = venue;
    }

    public void setCartListener(CartListener cartListener) {
        this.cartListener = cartListener;
    }

    public void setVouchers(ArrayList<VoucherInfo> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        return vouchers != null ? vouchers.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int pos) {
        View view = LayoutInflater.from(context).inflate(getItemLayoutRes(), viewGroup, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // The cast holds because onCreateViewHolder only builds VoucherViewHolder.
        bindVoucher(((VoucherViewHolder) holder), position);
    }

    private void bindVoucher(VoucherViewHolder viewHolder, final int position) {
        final VoucherInfo voucherInfo = vouchers.get(position);
        // A null entry leaves the holder's views as they were from an earlier bind.
        if (voucherInfo != null) {
            viewHolder.backgroundView.setOnClickListener(view -> onVoucherClick(voucherInfo, view));

            // Each text view is hidden (GONE) when its text is empty, so a missing field takes no
            // space.
            if (!TextUtils.isEmpty(voucherInfo.voucherName)) {
                viewHolder.nameView.setVisibility(View.VISIBLE);
                viewHolder.nameView.setText(voucherInfo.voucherName);
            } else {
                viewHolder.nameView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(voucherInfo.brightDesc)) {
                viewHolder.descView.setVisibility(View.VISIBLE);
                viewHolder.descView.setText(voucherInfo.brightDesc);
            } else {
                viewHolder.descView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(voucherInfo.priceDesc)) {
                viewHolder.priceView.setVisibility(View.VISIBLE);
                viewHolder.priceView.setText(voucherInfo.priceDesc);
            } else {
                viewHolder.priceView.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(voucherInfo.valueDesc)) {
                viewHolder.valueView.setVisibility(View.VISIBLE);
                viewHolder.valueView.setText(voucherInfo.valueDesc);
            } else {
                viewHolder.valueView.setVisibility(View.GONE);
            }

            // The right column's margin depends on whether the cart button shows: 15dp with it and
            // 10dp without.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.rightLayout.getLayoutParams();

            // There are three cases. State 1 with sku above 0 gives the active card with a cart
            // button. State 1 with sku of 0 or less shows the empty label. Any other state shows
            // the out label. Each case sets the cart, status, label, price color and background,
            // so recycled holders carry nothing over.
            if (voucherInfo.state == 1) {
                if (voucherInfo.sku > 0) {
                    layoutParams.rightMargin = DensityUtil.dp(15.0F);
                    viewHolder.cartView.setVisibility(View.VISIBLE);
                    viewHolder.emptyImage.setVisibility(View.GONE);
                    // Sell info appears only on the active card, and only when it is not empty.
                    if (!TextUtils.isEmpty(voucherInfo.sellInfo)) {
                        viewHolder.sellStatusView.setVisibility(View.VISIBLE);
                        viewHolder.sellStatusView.setText(voucherInfo.sellInfo);
                    } else {
                        viewHolder.sellStatusView.setVisibility(View.GONE);
                    }
                    // The click is rebound on each bind with this holder and this voucher.
                    viewHolder.cartView.setOnClickListener(view -> onCartClick(viewHolder, voucherInfo, view));
                    viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.dm_main));
                    viewHolder.backgroundView.setBackgroundResource(R.drawable.voucher_frame_new);
                } else {
                    layoutParams.rightMargin = DensityUtil.dp(10.0F);
                    viewHolder.cartView.setVisibility(View.GONE);
                    viewHolder.sellStatusView.setVisibility(View.GONE);
                    viewHolder.emptyImage.setVisibility(View.VISIBLE);
                    viewHolder.emptyImage.setImageResource(R.drawable.label_empty);
                    viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.color_999));
                    viewHolder.backgroundView.setBackgroundResource(R.drawable.voucher_frame_gray_new);
                }
            } else {
                layoutParams.rightMargin = DensityUtil.dp(10.0F);
                viewHolder.cartView.setVisibility(View.GONE);
                viewHolder.sellStatusView.setVisibility(View.GONE);
                viewHolder.emptyImage.setVisibility(View.VISIBLE);
                viewHolder.emptyImage.setImageResource(R.drawable.label_out);
                viewHolder.priceView.setTextColor(context.getResources().getColor(R.color.color_999));
                viewHolder.backgroundView.setBackgroundResource(R.drawable.voucher_frame_gray_new);
            }
        }
    }

    private void onCartClick(VoucherViewHolder holder, VoucherInfo item, View view) {
        // Reads the window coordinates of the cart icon's top-left corner. They are passed through
        // unchanged and reach onAddToCart only after a successful add.
        int[] l = new int[2];
        holder.cartView.getLocationInWindow(l);
        int endX = l[0];
        int endY = l[1];
        addToCart(item, endX, endY);
    }

    private void addToCart(final VoucherInfo voucherInfo, final int endX, final int endY) {
        if (voucherInfo == null) {
            return;
        }

        // Drops taps while an earlier request is still outstanding.
        if (requesting) {
            return;
        }

        requesting = true;
        if (cartListener != null) {
            // Loading is signalled with an empty message.
            cartListener.onLoading("");
        }

        // The voucher id as a string is the cart item code, and the quantity is always 1.
        String voucherCode = String.valueOf(voucherInfo.id);
        CartApiRequest addCartRequest = new CartApiRequest(context);
        addCartRequest.addCart(voucherCode, 1, new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object tag) {
                // Clears the flag on the callback's thread, then posts onResponse to the main
                // thread, where the toast and the listener calls run.
                requesting = false;
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> onResponse(result, tag));
            }

            @Override
            public void onResponse(Object result, Object tag) {
                // The cart change is reported before the result is checked, so listeners refresh
                // whether or not the add succeeded.
                if (cartListener != null) {
                    cartListener.onCartChanged();
                }
                boolean success = false;
                String errorMsg = "加入购物车失败！";
                // A result that is not a CartResponse keeps the default failure message. A
                // CartResponse counts as success only when its response data is non-null and
                // reports success; otherwise its tips replace the message.
                if (result instanceof CartResponse) {
                    CartResponse response = (CartResponse) result;
                    if (response.getResponseData() != null && response.getResponseData().isSuccess()) {
                        success = true;
                        if (cartListener != null) {
                            cartListener.onAddToCart(endX, endY);
                        }
                        // Marks the shared cart manager for a refresh.
                        CartManager.getInstance().setNeedRefresh(true);
                    } else {
                        errorMsg = response.getTips();
                    }
                }
                if (!success) {
                    ToastUtil.show(errorMsg);
                }
            }

            @Override
            public void onFailure(Object error, Object tag) {
                requesting = false;
                Handler handler = new Handler(Looper.getMainLooper());
                // The failure path also runs on the main thread and also reports a cart change
                // before showing the fixed failure message.
                handler.post(this::onAddCartFailed);

            }

            private void onAddCartFailed() {
                if (cartListener != null) {
                    cartListener.onCartChanged();
                }
                ToastUtil.show("加入购物车失败！");
            }

            @Override
            public void onCancel(Object o) {
                // Cancellation only clears the flag; there is no toast and no listener call.
                requesting = false;
            }
        }, null);
        // Tracking runs right after the request is issued, before its outcome is known, and only
        // when a venue is set.
        if (venue != null) {
            AdCacheManager.trackEvent(context, "add-to-cart", voucherInfo, venue, "Local Biz Detail");
        }
    }

    private void onVoucherClick(VoucherInfo voucherInfo, View view) {
        if (venue == null) {
            return;
        }
        // Opens the voucher detail screen with the venue id, the voucher id as a string and a type
        // extra of 3.
        Intent intent = new Intent(context, VoucherMainDetailActivity.class);
        intent.putExtra("businessId", venue.getId());
        intent.putExtra("mVoucherId", String.valueOf(voucherInfo.id));
        intent.putExtra("type", 3);
        context.startActivity(intent);
        // The tracking data is the voucher id, a hyphen and the name passed through
        // AdCacheManager.safeText.
        String trackData = String.valueOf(voucherInfo.id) + "-" + AdCacheManager.safeText(voucherInfo.voucherName);
        AdCacheManager.trackClick(context, "click-biz-voucher", venue, trackData);
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {

        final View backgroundView;
        final TextView nameView;
        final TextView descView;
        final TextView priceView;
        final StrikeThroughTextView valueView;
        final LinearLayout rightLayout;
        final View cartView;
        final TextView sellStatusView;
        final ImageView emptyImage;

        VoucherViewHolder(View itemView) {
            super(itemView);

            backgroundView = itemView.findViewById(R.id.layout_bg);
            nameView = itemView.findViewById(R.id.item_name);
            descView = itemView.findViewById(R.id.item_desc);
            priceView = itemView.findViewById(R.id.voucher_price);
            valueView = itemView.findViewById(R.id.voucher_value);
            rightLayout = itemView.findViewById(R.id.layout_right);
            cartView = itemView.findViewById(R.id.voucher_shoppingcar);
            sellStatusView = itemView.findViewById(R.id.text_sell_status);
            emptyImage = itemView.findViewById(R.id.image_empty);
        }
    }
}
