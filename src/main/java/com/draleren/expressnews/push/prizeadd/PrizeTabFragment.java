/*
 * Lists the user's coupons of one status and, in edit mode, deletes them one at a time. The
 * fragment is the ResponseCallback for both kinds of request. The list fetch is tagged with a
 * fixed string. Each delete is tagged with the Coupon object itself, so onResponse and
 * onRequestError tell the two apart by the tag's type and know which row to drop. The coupons list
 * is the adapter's only data. reload runs once the view exists and may be called again from
 * outside; setEditMode only rebinds the rows.
 */
package com.draleren.expressnews.push.prizeadd;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;

import java.util.ArrayList;

import callback.ResponseCallback;
import de.com.belvonor.android.R;
import toast.ToastUtil;

/**
 * One tab of the prize screen: the user's gift cards and coupons of one status. In edit mode each
 * one (not yet deleted) can be deleted; the listener then hears that the deleted ones changed.
 */
public class PrizeTabFragment extends Fragment implements ResponseCallback {

    /** Told when a coupon was deleted, so the tab of deleted coupons reloads. */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    /**
     * Tag of the list fetch only; a delete request is recognised by its Coupon tag, not by a
     * string.
     */
    private static final String TAG_LIST = "coupon_list";
    private static final String TAG_DELETE = "coupon_delete";

    /**
     * Backing list of the adapter, emptied and refilled on every list response; rows index
     * straight into it.
     */
    private final ArrayList<CouponListResponse.Coupon> coupons = new ArrayList<>();
    private final CouponAdapter adapter = new CouponAdapter();
    private OnDataChangedListener listener;
    private String status;
    private boolean editMode;
    private TextView emptyView;

    /**
     * The status goes into the arguments bundle, but the listener is held only in the field, so it
     * is present only on instances made by this method.
     */
    public static PrizeTabFragment newInstance(String status, OnDataChangedListener listener) {
        PrizeTabFragment fragment = new PrizeTabFragment();
        Bundle args = new Bundle();
        args.putString("status", status);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_prize_tab, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the tab falls back to the "NotExpired" status.
        status = getArguments() != null ? getArguments().getString("status") : "NotExpired";
        RecyclerView list = view.findViewById(R.id.prize_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        emptyView = view.findViewById(R.id.prize_empty);
        reload();
    }

    public void reload() {
        // With no context (fragment not attached) nothing is fetched and the current rows stay.
        if (getContext() != null) {
            new CouponRequest(getContext()).fetchCoupons(status, this, TAG_LIST);
        }
    }

    /**
     * False before the first list response and after an empty or failed one.
     */
    public boolean hasData() {
        return !coupons.isEmpty();
    }

    /**
     * Notifying rebinds every row, and onBindViewHolder reads editMode to show or hide each delete
     * button.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onResponse(Object result, Object tag) {
        // A list response whose data or coupon list is null leaves the list empty, so the empty
        // view is shown.
        if (TAG_LIST.equals(tag) && result instanceof CouponListResponse) {
            CouponListResponse response = (CouponListResponse) result;
            coupons.clear();
            if (response.getResponseData() != null && response.getResponseData().getCoupons() != null) {
                coupons.addAll(response.getResponseData().getCoupons());
            }
            adapter.notifyDataSetChanged();
            if (emptyView != null) {
                emptyView.setVisibility(coupons.isEmpty() ? View.VISIBLE : View.GONE);
            }
        } else if (tag instanceof CouponListResponse.Coupon && result instanceof ApiResponse) {
            // A delete reply: the tag is the exact Coupon passed in deleteCoupon, so remove(tag)
            // drops that row by equals.
            ApiResponse response = (ApiResponse) result;
            if (response.isSuccess()) {
                coupons.remove(tag);
                adapter.notifyDataSetChanged();
                if (listener != null) {
                    // Fired only after a successful delete.
                    listener.onDataChanged();
                }
            } else {
                // A failed delete keeps the row and shows the server's tips text.
                ToastUtil.showToast(response.getTips());
            }
        }
    }

    @Override
    public void onRequestError(Object error, Object tag) {
        // A delete error only toasts; a list error keeps any rows already shown and reveals the
        // empty view only when there are none.
        if (tag instanceof CouponListResponse.Coupon) {
            ToastUtil.showToast(getString(R.string.prize_delete_failed));
        } else if (emptyView != null && coupons.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void deleteCoupon(CouponListResponse.Coupon coupon) {
        // The coupon is passed as the tag so the reply can remove it from the list.
        new CouponRequest(requireContext()).deleteCoupon(coupon.id, this, coupon);
    }

    private class CouponAdapter extends RecyclerView.Adapter<CouponHolder> {
        @NonNull
        @Override
        public CouponHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CouponHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prize_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CouponHolder holder, int position) {
            CouponListResponse.Coupon coupon = coupons.get(position);
            holder.title.setText(coupon.title);
            holder.code.setText(coupon.code);
            holder.expire.setText(coupon.expireTime);
            // For example, editMode true with status "NotExpired" shows the button; on the
            // "Deleted" tab it stays hidden even in edit mode.
            boolean deletable = editMode && !"Deleted".equals(status);
            holder.delete.setVisibility(deletable ? View.VISIBLE : View.GONE);
            // Set on every bind because holders are recycled across coupons; the lambda captures
            // this row's coupon.
            holder.delete.setOnClickListener(v -> deleteCoupon(coupon));
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }
    }

    private static class CouponHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView code;
        final TextView expire;
        final TextView delete;

        CouponHolder(View view) {
            super(view);
            title = view.findViewById(R.id.coupon_title);
            code = view.findViewById(R.id.coupon_code);
            expire = view.findViewById(R.id.coupon_expire);
            delete = view.findViewById(R.id.coupon_delete);
        }
    }
}
