/*
 * Binds a venue's vouchers into list rows that show image, name, description, price, original
 * value and a sale state, and lets the user open a voucher or add one unit of it to the cart. A
 * row click starts VoucherMainDetailActivity and logs a click event. A cart click reads the cart
 * button's window position, sends an addCart request and reports progress and outcome through the
 * CartListener. The venue, listener and voucher list are set by the owner, and the requesting flag
 * is shared across rows so only one add-to-cart request runs at a time.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.Deal.DealVenue;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.mb.library.ui.widget.StrikeThroughTextView;
import com.draleren.expressnews.local.venue.voucher.VoucherMainDetailActivity;

import de.com.belvonor.android.R;

import java.util.ArrayList;

import app.util.ScreenUtil;

import common.AdCacheManager;
import venues.CartListener;

import api.CartApiRequest;
import cart.CartManager;
import cart.CartResponse;

import callback.ResponseCallback;

import toast.ToastUtil;

import image.ImageLoader;
import image.ImageUrlUtil;

public class BusinessDiscountAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private DealVenue venue;
    /**
     * Starts empty so getItemCount works before setVouchers; setVouchers may replace it with null,
     * which also counts as zero rows.
     */
    private ArrayList<VoucherInfo> vouchers = new ArrayList<>();
    private RequestOptions requestOptions;

    private CartListener listener;
    /**
     * True from the moment an addCart request is sent until its result, cancel or error callback
     * arrives; further cart taps are ignored meanwhile.
     */
    private boolean requesting = false;

    public class VoucherViewHolder extends RecyclerView.ViewHolder {

        final View layout;
        final ImageView icon;
        final TextView name;
        final TextView desc;
        final TextView price;
        final StrikeThroughTextView value;
        final View shoppingCart;
        final TextView sellStatus;

        VoucherViewHolder(View root) {
            super(root);
            layout = root.findViewById(R.id.item_layout);
            icon = root.findViewById(R.id.item_icon);
            name = root.findViewById(R.id.item_name);
            desc = root.findViewById(R.id.item_desc);
            price = root.findViewById(R.id.voucher_price);
            value = root.findViewById(R.id.voucher_value);
            shoppingCart = root.findViewById(R.id.voucher_shoppingcar);
            sellStatus = root.findViewById(R.id.text_sell_status);
        }
    }

    public BusinessDiscountAdapter(Context context) {
        super();
        this.context = context;

        // One options object serves every row: the deal placeholder shows while loading, on error
        // and for a null URL, and corners are rounded by 4dp converted to pixels for this
        // context's screen.
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.deal_placeholder)
                .error(R.drawable.deal_placeholder)
                .fallback(R.drawable.deal_placeholder)
                .transform(new RoundedCorners(ScreenUtil.dpToPx(this.context, 4f)));
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return null;
    }

    public void setVenue(DealVenue venue) {
        this.venue = venue;
    }

    public void setListener(CartListener listener) {
        this.listener = listener;
    }

    /**
     * Stores the given list itself without notifying the adapter, so the caller must refresh the
     * view after changing it.
     */
    public void setVouchers(ArrayList<VoucherInfo> vouchers) {
        this.vouchers = vouchers;
    }

    @Override
    public int getItemCount() {
        return vouchers != null ? vouchers.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(getItemLayoutId(), parent, false);
        return new VoucherViewHolder(root);
    }

    private int getItemLayoutId() {
        return R.layout.business_discount_item;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindVoucher((VoucherViewHolder) holder, position);
    }

    /**
     * A null entry leaves the recycled row showing whatever it last displayed.
     */
    private void bindVoucher(VoucherViewHolder holder, int position) {
        VoucherInfo voucher = vouchers.get(position);
        if (voucher != null) {
            holder.layout.setOnClickListener(v -> openVoucherDetail(voucher, v));
            String imgUrl = ImageUrlUtil.getThumbnailUrl(voucher.imageUrl, 320, ImageUrlUtil.MODE_CROP);
            ImageLoader.loadImage(context, holder.icon, imgUrl, requestOptions);
            if (!TextUtils.isEmpty(voucher.voucherName)) {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(voucher.voucherName);
            } else {
                holder.name.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(voucher.brightDesc)) {
                holder.desc.setVisibility(View.VISIBLE);
                holder.desc.setText(voucher.brightDesc);
            } else {
                holder.desc.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(voucher.priceDesc)) {
                holder.price.setVisibility(View.VISIBLE);
                holder.price.setText(voucher.priceDesc);
            } else {
                holder.price.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(voucher.valueDesc)) {
                holder.value.setVisibility(View.VISIBLE);
                holder.value.setText(voucher.valueDesc);
            } else {
                holder.value.setVisibility(View.GONE);
            }
            // 已上架
            if (voucher.state == 1) {
                // 有数量库存
                if (voucher.sku > 0) {
                    // In stock and on sale: the cart button is shown and the sell info, if any,
                    // uses 12sp text, while the out-of-stock and delisted rows below use 13sp for
                    // their fixed labels.
                    holder.shoppingCart.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(voucher.sellInfo)) {
                        holder.sellStatus.setVisibility(View.VISIBLE);
                        holder.sellStatus.setText(voucher.sellInfo);
                        holder.sellStatus.setTextSize(12);
                    } else {
                        holder.sellStatus.setVisibility(View.GONE);
                    }
                    holder.shoppingCart.setOnClickListener(bb -> {
                        onAddToCartClick(holder, voucher, bb);
                    });
                    // Each branch sets the price colour, and every visibility is set both ways,
                    // because recycled holders keep the previous row's state.
                    holder.price.setTextColor(context.getResources().getColor(R.color.dm_main));
                }
                // 无库存
                else {
                    holder.shoppingCart.setVisibility(View.GONE);
                    holder.sellStatus.setVisibility(View.VISIBLE);
                    holder.sellStatus.setText("已售空");
                    holder.sellStatus.setTextSize(13);
                    holder.price.setTextColor(context.getResources().getColor(R.color.color_999));
                }
            }
            // 已下架
            else {
                // Any state other than 1 is treated as delisted, whatever the stock.
                holder.shoppingCart.setVisibility(View.GONE);
                holder.sellStatus.setVisibility(View.VISIBLE);
                holder.sellStatus.setText("已下架");
                holder.sellStatus.setTextSize(13);
                holder.price.setTextColor(context.getResources().getColor(R.color.color_999));
            }
        }
    }

    /**
     * The button's position in the window, e.g. x=880, y=1400, is passed on so a successful add
     * can hand the same coordinates to listener.onAddToCart.
     */
    private void onAddToCartClick(VoucherViewHolder holder, VoucherInfo voucher, View v) {
        int[] location = new int[2];
        holder.shoppingCart.getLocationInWindow(location);
        addToCart(voucher, location[0], location[1]);
    }

    //加入购物车
    private void addToCart(final VoucherInfo voucher, final int x, final int y) {
        // Silently drops taps for a null voucher or while an earlier request is still in flight.
        if (voucher == null || requesting) {
            return;
        }
        requesting = true;
        if (listener != null) {
            listener.onLoading("");
        }
        CartApiRequest apiRequest = new CartApiRequest(context);
        // Always adds a quantity of 1, identified by the voucher id as a string.
        apiRequest.addCart(String.valueOf(voucher.id), 1, new ResponseCallback() {
            @Override
            public void onResult(Object result, Object tag) {
                // The flag is cleared on the callback thread before the result is posted, so the
                // next tap may start a new request even before the toast appears.
                requesting = false;

                // View, listener and toast work is posted to the main looper so it runs on the UI
                // thread whichever thread delivers the callback.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> handleResultOnMain(result, tag));
            }

            private void handleResultOnMain(Object result, Object tag) {
                handleResult(result, tag);
            }

            @Override
            public void onCancel(Object reason) {
                requesting = false;
            }

            @Override
            public void handleResult(Object result, Object tag) {
                // onCartChanged fires for every outcome, before success or failure is known.
                if (listener != null) {
                    listener.onCartChanged();
                }
                if ((result instanceof CartResponse)) {
                    boolean flag = false;
                    String tips = "加入购物车失败！";
                    CartResponse cartResponse = (CartResponse) result;
                    // Success needs a non-null response body that reports success; then the
                    // listener gets the button coordinates and CartManager is marked changed.
                    // Otherwise the server's tips text replaces the default failure message.
                    if ((cartResponse.getResponseData() != null) && (cartResponse.getResponseData().isSuccess())) {
                        flag = true;
                        if (listener != null) {
                            listener.onAddToCart(x, y);
                        }
                        CartManager.getInstance().setCartChanged(true);
                    } else {
                        tips = cartResponse.getTips();
                    }
                    if (!flag) {
                        ToastUtil.show(tips);
                    }
                } else {
                    ToastUtil.show("加入购物车失败！");
                }
            }

            @Override
            public void onError(Object error, Object tag) {
                requesting = false;

                // Errors follow the same path as results: clear the flag, then refresh the cart
                // and show the failure toast on the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> showAddToCartFailure());
            }

            private void showAddToCartFailure() {
                if (listener != null) {
                    listener.onCartChanged();
                }
                ToastUtil.show("加入购物车失败！");
            }
        }, null);
        // The add-to-cart tracking event is logged right after the request is sent, independent of
        // its outcome, and only when a venue is set.
        if (venue!= null) {
            AdCacheManager.trackVoucherEvent(context, "add-to-cart", voucher, venue, "Local Biz Detail");
        }
    }

    private void openVoucherDetail(VoucherInfo voucher, View v) {
        // Without a venue nothing happens, so setVenue must be called before rows are clicked.
        if (venue != null) {
            Intent intent = new Intent(context, VoucherMainDetailActivity.class);
            intent.putExtra("businessId", venue.getId());
            intent.putExtra("mVoucherId", String.valueOf(voucher.id));
            // The detail screen gets the venue id, the voucher id as a string and a type value of
            // 4.
            intent.putExtra("type", 4);
            context.startActivity(intent);

            // The log key joins the voucher id and formatted name with a dash, e.g. id 42 gives
            // 42- followed by AdCacheManager.formatName of the name.
            String key = String.valueOf(voucher.id) + "-" + AdCacheManager.formatName(voucher.voucherName);
            AdCacheManager.logVenueEvent(context, "click-biz-voucher", venue, key);
        }
    }
}
