package com.draleren.expressnews.local.main;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.DensityUtil;
import cart.CartManager;
import de.com.belvonor.android.R;

/**
 * The shopping-cart button of the local pages: the cart icon (getBuyBg) with a badge holding the
 * number of items in the cart (getBuyNum), hidden while the cart is empty. While observed it
 * follows the count that CartManager loads.
 */
public class CartNumView extends FrameLayout {
    private ImageView buyBg;
    private TextView buyNum;
    private final String listenerKey = "CartNumView@" + System.identityHashCode(this);

    public CartNumView(Context context) {
        this(context, null);
    }

    public CartNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /** Builds the icon and the badge (once). */
    public void initView() {
        if (buyBg != null) {
            return;
        }
        int size = DensityUtil.dpToPx(36.0F);
        buyBg = new ImageView(getContext());
        buyBg.setImageResource(R.drawable.local_cart_icon);
        buyBg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(buyBg, new LayoutParams(size, size, Gravity.CENTER));

        buyNum = new TextView(getContext());
        buyNum.setTextColor(Color.WHITE);
        buyNum.setTextSize(10);
        buyNum.setGravity(Gravity.CENTER);
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(Color.parseColor("#F04848"));
        buyNum.setBackground(badge);
        int badgeSize = DensityUtil.dpToPx(16.0F);
        buyNum.setMinWidth(badgeSize);
        addView(buyNum, new LayoutParams(LayoutParams.WRAP_CONTENT, badgeSize, Gravity.TOP | Gravity.END));
        showNum(CartManager.getInstance().getCount());
    }

    public View getBuyBg() {
        return buyBg;
    }

    public TextView getBuyNum() {
        return buyNum;
    }

    /** Follows the cart count from now on and asks for it when it is out of date. */
    public void startObserve() {
        CartManager.getInstance().addListener(listenerKey,
                () -> post(() -> showNum(CartManager.getInstance().getCount())));
        CartManager.getInstance().refreshCount(false);
    }

    public void stopObserve() {
        CartManager.getInstance().removeListener(listenerKey);
    }

    /** Loads the cart count again and shows it. */
    public void refreshNum() {
        startObserve();
        CartManager.getInstance().refreshCount(true);
    }

    public void release() {
        stopObserve();
    }

    private void showNum(int count) {
        buyNum.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        buyNum.setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
