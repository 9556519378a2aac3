/*
 * Bottom sheet dialog that shows a previously disclosed deal and lets the user stop or go on.
 * bindDisclosure fills the card from a DealItem and then shows the dialog. Tapping the card opens
 * that deal's detail page, close and cancel only dismiss, and continue dismisses and then notifies
 * the ContinueListener.
 */
package com.draleren.expressnews.galdatix.disclosure;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import de.com.belvonor.android.R;

import deal.DealItem;

import helper.ImageUploadHelper;

import image.ImageLoader;
import image.ImageUrlUtil;

import app.util.DensityUtil;

import dialog.BaseDialog;

import app.route.Navigator;

public class RepeatDisclosureDialog extends BaseDialog implements View.OnClickListener {
    private final Context context;

    private ImageView closeButton;
    private TextView tipsText;
    private View cancelView;
    private TextView continueButton;

    private ImageView itemIcon;
    private TextView itemTitle;
    private TextView itemDesc;
    private TextView itemTime;
    private View disclosureInfoView;

    private ContinueListener continueListener;

    public RepeatDisclosureDialog(Context context) {
        super(context, R.style.dialog);
        this.context = context;
        Window window = this.getWindow();
        // Without a window the dialog dismisses itself and returns before inflating, so none of
        // the view fields are set.
        if (window == null) {
            this.dismiss();
            return;
        }

        // Anchors the dialog to the bottom edge at full screen width, with its height following
        // the content.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);

        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_disclosure_repeat, null);
        this.bindViews(rootView);
        this.setContentView(rootView);
        this.setCanceledOnTouchOutside(true);
    }

    private void bindViews(View rootView) {
        View layoutContent = rootView.findViewById(R.id.layout_content);
        // A null listener still makes the content area clickable, so taps inside it are consumed
        // there instead of passing to views behind it.
        layoutContent.setOnClickListener(null);
        // White fill with 10dp radii on the first two corners and 0 on the other two.
        ImageUploadHelper.setRoundedBackground(layoutContent, 0, 0, 0, context.getResources().getColor(R.color.white),
                context.getResources().getColor(R.color.white), DensityUtil.dpToPx(10.0F), DensityUtil.dpToPx(10.0F), 0.0F, 0.0F);

        closeButton = rootView.findViewById(R.id.image_close);
        closeButton.setOnClickListener(this);
        tipsText = rootView.findViewById(R.id.text_tips);
        cancelView = rootView.findViewById(R.id.view_cancel);
        cancelView.setOnClickListener(this);
        continueButton = rootView.findViewById(R.id.text_continue);
        continueButton.setOnClickListener(this);

        itemIcon = rootView.findViewById(R.id.item_icon);
        itemTitle = rootView.findViewById(R.id.item_title);
        itemDesc = rootView.findViewById(R.id.item_desc);
        itemTime = rootView.findViewById(R.id.item_time);
        disclosureInfoView = rootView.findViewById(R.id.disclosure_info);
    }

    private void openDealDetail(DealItem item, View view) {
        Navigator.openDealDetail(context, String.valueOf(item.getDealId()));
    }

    @Override
    public void onClick(View view) {
        if (view == closeButton || view == cancelView) {
            dismiss();
        } else if (view == continueButton) {
            // Dismisses before notifying, so the listener runs with the dialog already closing.
            this.dismiss();
            if(this.continueListener != null) {
                continueListener.onContinueClicked();
            }
        }
    }

    /**
     * A null item leaves the card unfilled, but the dialog is still shown. The tips line is hidden
     * when the item has no repeat notice.
     */
    public void bindDisclosure(DealItem dealItem) {
        if (dealItem != null) {
            String imgUrl = dealItem.getImgUrl();
            // The image is resized to 320 in crop mode and loads over a placeholder.
            imgUrl = ImageUrlUtil.getResizedUrl(imgUrl, 320, ImageUrlUtil.MODE_CROP);
            ImageLoader.loadImage(this.context, R.drawable.deal_placeholder, itemIcon, imgUrl);
            itemTitle.setText(dealItem.getTitle());
            itemDesc.setText(dealItem.getTitleEx());
            itemTime.setText(dealItem.getTimeDesc());
            if (TextUtils.isEmpty(dealItem.getRepeatNoticeContent())) {
                tipsText.setVisibility(View.GONE);
            } else {
                tipsText.setVisibility(View.VISIBLE);
                tipsText.setText(dealItem.getRepeatNoticeContent());
            }
            disclosureInfoView.setOnClickListener((view) -> openDealDetail(dealItem, view));
        }
        this.show();
    }

    @Override
    protected boolean isBackDismissible() {
        return true;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    public void setContinueListener(ContinueListener l) {
        this.continueListener = l;
    }

    public interface ContinueListener {
        public void onContinueClicked();
    }
}
