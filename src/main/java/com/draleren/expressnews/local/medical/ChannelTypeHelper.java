package com.draleren.expressnews.local.medical;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import com.CalleTo.CalleTo.ProtocalProcess.Model.local.Channel;

import app.util.DensityUtil;

/** The kinds of local service channels, and how a channel's colours are drawn. */
public class ChannelTypeHelper {
    public static final String TYPE_LAWYER = "lawyer";
    public static final String TYPE_REAL_ESTATE = "realestate";

    public static boolean isLawyer(String channelType) {
        return TYPE_LAWYER.equalsIgnoreCase(channelType);
    }

    public static boolean isRealEstate(String channelType) {
        return TYPE_REAL_ESTATE.equalsIgnoreCase(channelType);
    }

    /** Gives the view the channel's colour, from its begin to its end colour, left to right. */
    public static void applyBackgroundColor(Context context, View view, Channel.GradientColor color) {
        if (color == null) {
            return;
        }
        try {
            GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(color.begin), Color.parseColor(color.end)});
            background.setCornerRadius(DensityUtil.dp2px(4));
            view.setBackground(background);
        } catch (IllegalArgumentException | NullPointerException e) {
            // A colour the server wrote in another form leaves the view's own background.
            e.printStackTrace();
        }
    }
}
