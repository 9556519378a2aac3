package com.mb.library.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.model.share.ShareData;

import de.com.belvonor.android.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * Bottom panel with the share targets (WeChat, Weibo, QQ, Facebook, SMS, e-mail, copy link...).
 * A tap on a target goes to the listeners, which do the sharing; the data being shared is kept in
 * shareData.
 */
public class ShareDialog extends Dialog {

    /** The places a page can be shared to. */
    public enum ShareTarget {
        WECHAT, WECHAT_TIMELINE, WEIBO, QQ, QQZ, FACEBOOK, SMS, EMAIL, COPY, MORE, PICTURE
    }

    /** A share target was picked. */
    public interface OnItemListener {
        void onItemClick(ShareTarget target);
    }

    /** The same pick, told as onShareSelected. */
    public interface OnShareChannelListener extends OnItemListener {
        void onShareSelected(ShareTarget target);

        @Override
        default void onItemClick(ShareTarget target) {
            onShareSelected(target);
        }
    }

    /** The same pick, for hosts that listen through Listener. */
    public interface Listener extends OnItemListener {
    }

    /** A second listener for the picked target (a host's own bookkeeping beside the share). */
    public interface OnShareTypeListener {
        void onShareType(ShareTarget target);
    }

    /** What is shared; the share handlers fill it in and hand it back through onShareHandled. */
    public ShareData shareData;
    /** The item being shared, when the dialog was opened for one (an article, a product...). */
    public final Object shareItem;
    public final Object shareExtra;

    private final TextView titleView;
    private final Map<ShareTarget, View> targetViews = new EnumMap<>(ShareTarget.class);
    private OnItemListener itemListener;
    private OnShareTypeListener shareTypeListener;
    private Object shareCallback;

    public ShareDialog(Context context) {
        this(context, null, null);
    }

    public ShareDialog(Context context, Object shareItem) {
        this(context, shareItem, null);
    }

    public ShareDialog(Context context, Object shareItem, Object shareExtra) {
        super(context);
        this.shareItem = shareItem;
        this.shareExtra = shareExtra;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(padding, padding, padding, padding);
        panel.setBackgroundColor(0xFFFFFFFF);
        titleView = new TextView(context);
        titleView.setText(R.string.core_ui_b_share_title);
        titleView.setGravity(Gravity.CENTER);
        panel.addView(titleView);
        GridLayout grid = new GridLayout(context);
        grid.setColumnCount(4);
        String[] labels = context.getResources().getStringArray(R.array.core_ui_b_share_targets);
        for (ShareTarget target : ShareTarget.values()) {
            Button button = new Button(context);
            button.setText(labels[target.ordinal()]);
            button.setOnClickListener(v -> onTargetClick(target));
            grid.addView(button);
            targetViews.put(target, button);
        }
        panel.addView(grid);
        Button cancel = new Button(context);
        cancel.setText(R.string.core_ui_b_cancel);
        cancel.setOnClickListener(v -> dismiss());
        panel.addView(cancel);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    /** Hands the picked target to the listeners (and to the share callback when it listens too). */
    void onTargetClick(ShareTarget target) {
        if (itemListener != null) {
            itemListener.onItemClick(target);
        }
        if (shareTypeListener != null) {
            shareTypeListener.onShareType(target);
        }
        if (shareCallback instanceof OnItemListener && shareCallback != itemListener) {
            ((OnItemListener) shareCallback).onItemClick(target);
        }
    }

    public void setOnItemListener(OnItemListener listener) {
        itemListener = listener;
    }

    public void setOnShareTypeListener(OnShareTypeListener listener) {
        shareTypeListener = listener;
    }

    /** The host told about this share (it also gets the picked target when it is an OnItemListener). */
    public void setShareCallback(Object callback) {
        shareCallback = callback;
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    /** Leaves a target out of the panel. */
    public void removeTarget(ShareTarget target) {
        View view = targetViews.get(target);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Shows the panel; the anchor is the view the share was started from. */
    public void show(View anchor) {
        show();
    }

    public void showAt(View anchor) {
        show();
    }

    public void showMenu(View anchor) {
        show();
    }

    public void dismissDialog() {
        dismiss();
    }

    public void dismissMenu() {
        dismiss();
    }

    public void hideDialog() {
        dismiss();
    }

    public void hidePanel() {
        dismiss();
    }

    public void close() {
        dismiss();
    }

    /** The share went through: the panel closes. */
    public void onShareSuccess() {
        dismiss();
    }

    /** A share handler finished with the data it shared: it is kept and the panel closes. */
    public void onShareHandled(ShareData data) {
        shareData = data;
        dismiss();
    }

    /** Shares plain text through the system's share sheet ("More"). */
    public void shareText(String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, titleView.getText());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(chooser);
        dismiss();
    }

    public void shareMore(String text) {
        shareText(text);
    }
}
