package app.ui.header;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.graphics.Typeface;
import android.view.View;

/**
 * Base of the tag page headers: a view inflated by the subclass, shown above the tag's lists.
 * Subclasses keep their root in rootView or headerView; getContentView() hands on whichever is set.
 */
public class BaseHeaderView {
    protected Context context;
    protected View rootView;
    protected View headerView;

    public BaseHeaderView(Context context) {
        this.context = context;
    }

    public View getContentView() {
        return headerView != null ? headerView : rootView;
    }

    /**
     * One text made of parts, each with its colour resource, bold flag (1 bold) and size in px,
     * e.g. a count followed by its label.
     */
    protected CharSequence buildStatText(String[] texts, int[] colors, int[] isBolds, int[] textSizes) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i]);
            if (i > 0) {
                builder.insert(start, " ");
                start++;
            }
            int end = builder.length();
            builder.setSpan(new ForegroundColorSpan(context.getResources().getColor(colors[i])), start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSizes[i]), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isBolds[i] == 1) {
                builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return builder;
    }
}
