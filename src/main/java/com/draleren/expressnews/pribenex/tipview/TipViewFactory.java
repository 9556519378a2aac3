package com.draleren.expressnews.pribenex.tipview;

import android.content.Context;
import android.view.View;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;

/**
 * Builds the tip drawn on a photo of width x height pixels. The tip's point is (x, y) of the
 * ProductTipInfo as fractions of the photo; its arrow direction "0" anchors the tip's left edge at
 * the point, "1" its right edge. The tip is centred vertically on the point.
 */
public class TipViewFactory {

    public static TipView createTipView(Context context, ProductTipInfo tipInfo, int width, int height, boolean editable) {
        TipView tipView = newTipView(context, tipInfo, editable);
        int[] size = measure(tipView);
        int pointX = (int) Math.round(tipInfo.getX() * width);
        int pointY = (int) Math.round(tipInfo.getY() * height);
        int top = Math.max(0, pointY - size[1] / 2);
        if ("1".equals(tipInfo.getArrowDirection())) {
            tipView.setMargins(0, top, Math.max(0, width - pointX));
        } else {
            tipView.setMargins(pointX, top, 0);
        }
        return tipView;
    }

    /** {width, height} the tip takes when drawn for this photo size. */
    public static int[] measureTipSize(Context context, ProductTipInfo tipInfo, int width, int height) {
        return measure(newTipView(context, tipInfo, true));
    }

    private static TipView newTipView(Context context, ProductTipInfo tipInfo, boolean editable) {
        TipView tipView = new TipView(context, editable);
        tipView.setPribenexTip(tipInfo);
        tipView.setDirection(tipInfo.getArrowDirection());
        tipView.setText(tipInfo.getPribeNexTag() != null ? tipInfo.getPribeNexTag().getTitle() : "");
        return tipView;
    }

    private static int[] measure(View view) {
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecified, unspecified);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }
}
