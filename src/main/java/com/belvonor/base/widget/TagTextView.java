package com.belvonor.base.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * A text view whose text can start with tags: each tag is drawn as its label image (the tag's
 * text stands under the image), then comes the text.
 */
public class TagTextView extends AppCompatTextView {

    public TagTextView(Context context) {
        super(context);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** tags and resIds go by index: tag i is drawn with the image resIds[i]. */
    public void setTextWithTags(String text, List<String> tags, int[] resIds) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (tags != null) {
            for (int i = 0; i < tags.size(); i++) {
                String tag = tags.get(i);
                int start = builder.length();
                builder.append(tag);
                Drawable icon = resIds != null && i < resIds.length ? ContextCompat.getDrawable(getContext(), resIds[i]) : null;
                if (icon != null) {
                    int height = Math.round(getTextSize());
                    int width = icon.getIntrinsicHeight() > 0
                            ? height * icon.getIntrinsicWidth() / icon.getIntrinsicHeight() : height;
                    icon.setBounds(0, 0, width, height);
                    builder.setSpan(new ImageSpan(icon), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.append(" ");
            }
        }
        if (text != null) {
            builder.append(text);
        }
        setText(builder);
    }
}
