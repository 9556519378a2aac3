/*
 * Runs two tagged requests through the inherited request callbacks: onReload fetches the cart list
 * and checkout sends a pre-order, and both answers arrive in onRequestSuccess or onRequestFailed,
 * told apart by the tag passed with the request. The items list backs the adapter and the checked
 * list holds the ticked subset. The checkboxes and updateTotal both work from checked, so every
 * change to it is followed by a new total. A pre-order that returns a cart order opens payment;
 * any other outcome shows a toast.
 */
package com.draleren.expressnews.local.venue.voucher;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.PreOrderGroup;
import com.CalleTo.CalleTo.ProtocalProcess.Model.local.VoucherInfo;
import com.draleren.expressnews.local.payment.activity.CartPaymentActivity;
import com.mb.library.ui.slideback.SlideBackAppCompatActivity;
import com.mb.library.ui.widget.CustomLoadingBar;
import com.mb.library.ui.widget.TopTitleView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import api.CartApiRequest;
import api.PaymentStatusLoader;
import cart.CartListResponse;
import cart.CartManager;
import de.com.belvonor.android.R;
import orderapi.PreOrderResponse;
import toast.ToastUtil;

/**
 * The shopping cart: the vouchers put in it (action cart/list), each ticked for checkout. Checkout
 * pre-orders the ticked vouchers grouped by goods group (order type 2, from the cart) and pays the
 * order on the cart payment screen.
 */
public class LocalShoppingCarActivity extends SlideBackAppCompatActivity {
    /**
     * These tags come back as the api argument of the callbacks and tell the list answer from the
     * pre-order answer.
     */
    private static final String TAG_LIST = "api_cart_list";
    private static final String TAG_PRE_ORDER = "api_cart_pre_order";

    private final ArrayList<CartListResponse.CartItem> items = new ArrayList<>();
    /**
     * Cleared together with items on each list load, so it never holds items from an older list.
     */
    private final ArrayList<CartListResponse.CartItem> checked = new ArrayList<>();
    private CartAdapter adapter;
    private TextView totalText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_shopping_car_activity);
        ((TopTitleView) findViewById(R.id.cart_title_bar)).setCenterText("购物车");
        loadingBar = findViewById(R.id.cart_loading_bar);
        loadingBar.setRetryButtonListener(this::onReload);
        totalText = findViewById(R.id.cart_total);
        RecyclerView list = findViewById(R.id.cart_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CartAdapter();
        list.setAdapter(adapter);
        findViewById(R.id.cart_checkout).setOnClickListener(v -> checkout());
        // Loads the cart right away; the retry button repeats the same call.
        onReload();
    }

    @Override
    public void onReload() {
        loadingBar.setLoadingState(CustomLoadingBar.STATE_LOADING);
        new CartApiRequest(this).requestCartList(this, TAG_LIST);
    }

    @Override
    public void onRequestSuccess(Object apiResponse, Object api) {
        hideLoadingDialog();
        if (TAG_LIST.equals(api) && apiResponse instanceof CartListResponse) {
            items.clear();
            checked.clear();
            // Every loaded voucher starts ticked, so a checkout right after loading covers the
            // whole cart.
            if (((CartListResponse) apiResponse).getResponseData() != null) {
                items.addAll(((CartListResponse) apiResponse).getResponseData());
                checked.addAll(items);
            }
            // The cart is marked unchanged only after a successful load; a failed load leaves the
            // flag as it was.
            CartManager.getInstance().setCartChanged(false);
            adapter.notifyDataSetChanged();
            updateTotal();
            // An empty cart shows the empty state; otherwise the bar is hidden.
            loadingBar.setLoadingState(items.isEmpty() ? CustomLoadingBar.STATE_EMPTY : View.GONE);
        } else if (TAG_PRE_ORDER.equals(api) && apiResponse instanceof PreOrderResponse) {
            PreOrderResponse response = (PreOrderResponse) apiResponse;
            // Both the data and its cart order must be present; anything else counts as a failed
            // order and shows the server's tips or the default message.
            if (response.getResponseData() != null && response.getResponseData().getCartOrder() != null) {
                CartPaymentActivity.start(this, response.getResponseData().getCartOrder(), "2");
            } else {
                ToastUtil.show(!TextUtils.isEmpty(response.getTips()) ? response.getTips() : "下单失败！");
            }
        }
    }

    @Override
    public void onRequestFailed(Object apiResponse, Object api) {
        hideLoadingDialog();
        if (TAG_LIST.equals(api)) {
            loadingBar.setLoadingState(CustomLoadingBar.STATE_FAILED);
        } else if (TAG_PRE_ORDER.equals(api)) {
            // Tips are read only when the failure carries an ApiResponse; otherwise the default
            // message is shown.
            String tips = apiResponse instanceof ApiResponse ? ((ApiResponse<?>) apiResponse).getTips() : null;
            ToastUtil.show(!TextUtils.isEmpty(tips) ? tips : "下单失败！");
        }
    }

    private void checkout() {
        if (checked.isEmpty()) {
            ToastUtil.show("请选择要结算的券");
            return;
        }
        // A LinkedHashMap keeps groups in the order their first ticked voucher appears: ticked
        // vouchers in groups 5, 7, 5 give group 5 with the first and third vouchers, then group 7
        // with the second.
        LinkedHashMap<Integer, PreOrderGroup> groups = new LinkedHashMap<>();
        for (CartListResponse.CartItem item : checked) {
            PreOrderGroup group = groups.get(item.voucher.goodsGroupId);
            if (group == null) {
                group = new PreOrderGroup();
                group.setGoodsGroupId(item.voucher.goodsGroupId);
                group.setGoods(new ArrayList<>());
                groups.put(item.voucher.goodsGroupId, group);
            }
            PreOrderGroup.PreOrderGoods goods = new PreOrderGroup.PreOrderGoods();
            goods.setId(item.voucher.id);
            goods.setVersion(item.voucher.version);
            goods.setQuantity(item.quantity);
            group.getGoods().add(goods);
        }
        // The dialog is hidden by whichever callback answers the pre-order.
        showLoadingDialog();
        new PaymentStatusLoader(this).requestPreOrder(new ArrayList<>(groups.values()), this, TAG_PRE_ORDER);
    }

    /** The ticked vouchers' price times quantity; a price that is not a number counts as 0. */
    private void updateTotal() {
        // Example: prices "12.50" × 2 and "abc" × 1 total 25.00, with the unparsable price adding
        // nothing.
        double total = 0;
        String currency = "";
        for (CartListResponse.CartItem item : checked) {
            try {
                total += Double.parseDouble(item.voucher.price) * item.quantity;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // The shown currency is that of the last ticked voucher, even if its price failed to
            // parse; with nothing ticked the total shows 0.00 with no symbol.
            currency = item.voucher.currency;
        }
        totalText.setText(String.format("合计：%s%.2f", currency == null ? "" : currency, total));
    }

    private class CartAdapter extends RecyclerView.Adapter<CartHolder> {
        @NonNull
        @Override
        public CartHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CartHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_local_shopping_car, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CartHolder holder, int position) {
            CartListResponse.CartItem item = items.get(position);
            VoucherInfo voucher = item.voucher;
            holder.name.setText(voucher.voucherName);
            holder.price.setText(voucher.currency + voucher.price + " × " + item.quantity);
            // Detached before setChecked so that a recycled holder's old listener does not add or
            // remove the previous item when the box is updated.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(checked.contains(item));
            // Ticking appends the item to checked and unticking removes it, and either way the
            // total is recomputed.
            holder.check.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    checked.add(item);
                } else {
                    checked.remove(item);
                }
                updateTotal();
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Looks up the row's three views once so that later binds reuse them.
     */
    private static class CartHolder extends RecyclerView.ViewHolder {
        final CheckBox check;
        final TextView name;
        final TextView price;

        CartHolder(@NonNull View itemView) {
            super(itemView);
            check = itemView.findViewById(R.id.cart_item_check);
            name = itemView.findViewById(R.id.cart_item_name);
            price = itemView.findViewById(R.id.cart_item_price);
        }
    }
}
