package tag;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;

import androidx.core.content.ContextCompat;

import java.io.Serializable;

import app.feed.Scheme;
import de.com.belvonor.android.R;

/**
 * A tag attached to a post or guide: a topic, brand, product ("sp"), store or public test, with
 * the scheme its page opens. Two tags are the same tag when type and title match.
 */
public class TagItem implements Serializable {
    private String id;
    private String title;
    private String titleEn;
    private String titleCn;
    private String type;
    private Scheme scheme;
    private boolean hasPrize;
    private int joinNum;

    public TagItem() {
    }

    /** A tag the user typed: a topic with that title. */
    public TagItem(String title) {
        this.title = title;
        this.type = "topic";
    }

    /**
     * The tag shown for a brand or topic of a post, opening the app link schemeUrl (when given);
     * null when the title is empty.
     */
    public static TagItem createPribeNexTag(String title, String type, String id, String schemeUrl) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        TagItem item = new TagItem();
        item.title = title;
        item.type = type;
        item.id = id;
        if (!TextUtils.isEmpty(schemeUrl)) {
            item.scheme = new Scheme();
            item.scheme.scheme = schemeUrl;
        }
        return item;
    }

    /** The small icon drawn before a tag of this type: brand or topic. */
    public static int getResIconForTag(String type) {
        return "brand".equals(type) ? R.drawable.svg_ic_tag_brand : R.drawable.svg_ic_tag_topic_crude;
    }

    /**
     * The tag's title in the given colour, after the icon of its type sized to the text.
     */
    public static CharSequence getTagTextViewIcon(Context context, TagItem tag, int colorRes) {
        String title = tag == null || tag.title == null ? "" : tag.title;
        SpannableString text = new SpannableString("  " + title);
        Drawable icon = ContextCompat.getDrawable(context, getResIconForTag(tag == null ? null : tag.type));
        if (icon != null) {
            int size = Math.round(14 * context.getResources().getDisplayMetrics().density);
            icon.setBounds(0, 0, size, size);
            text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setId(int id) {
        this.id = String.valueOf(id);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleEn(String titleEn) {
        this.titleEn = titleEn;
    }

    public void setTitleCn(String titleCn) {
        this.titleCn = titleCn;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Scheme getScheme() {
        return scheme;
    }

    public void setScheme(Scheme scheme) {
        this.scheme = scheme;
    }

    public boolean isHasPrize() {
        return hasPrize;
    }

    public void setHasPrize(boolean hasPrize) {
        this.hasPrize = hasPrize;
    }

    public int getJoinNum() {
        return joinNum;
    }

    public void setJoinNum(int joinNum) {
        this.joinNum = joinNum;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof TagItem)) {
            return false;
        }
        TagItem other = (TagItem) o;
        return TextUtils.equals(type, other.type) && TextUtils.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return (type == null ? 0 : type.hashCode()) * 31 + (title == null ? 0 : title.hashCode());
    }
}
