package utils;

import android.content.Context;
import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.LabelLinkView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNexImage;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;

import java.util.List;
import java.util.regex.Pattern;

import app.post.LinkItem;
import app.util.PermissionUtil;
import config.AppConfig;
import tag.TagItem;

/**
 * Fills the links of a post being written: the "#name[type:id]#" tokens of its text, the tips on
 * its photos and the links of a saved draft.
 */
public class GuideArticleFiller {

    /**
     * A link token of a post's text as SearchItem.getNewNameByType writes it, e.g.
     * "#Ann[brand:5]#": group 1 is the name, group 2 the type, group 3 the id.
     */
    public static final Pattern LINK_PATTERN = Pattern.compile("#([^#\\[\\]]*)\\[([a-zA-Z_]+):([^\\]]*)\\]#");

    /** Deals can be added to a post except in the app's simple mode. */
    public static boolean canAddDeal() {
        return !AppConfig.isSimpleMode;
    }

    /** Nearby places are offered only when the app may read the location. */
    public static boolean canShowNearby(Context context) {
        return PermissionUtil.hasLocationPermission(context);
    }

    /**
     * Gives every tip that links to the same thing as link (same type and id) the link's current
     * name, sub type, extend info and source data. With updateTag the tag text shown on the photo
     * becomes the link's content name too. A null list is left alone.
     */
    public static void updateTipLink(List<ProductTipInfo> tips, LinkItem link, boolean updateTag) {
        if (tips == null || link == null) {
            return;
        }
        for (ProductTipInfo tip : tips) {
            LabelLinkView view = tip.getLabelLinkView();
            if (view == null || !TextUtils.equals(view.getType(), link.getType())
                    || !TextUtils.equals(view.getLinkId(), link.getLinkId())) {
                continue;
            }
            view.setName(link.getName());
            view.setSubType(link.getSubType());
            view.setExtendInfo(link.getExtendInfo());
            view.setSourceData(link.getSourceData());
            TagItem tag = tip.getPribeNexTag();
            if (updateTag && tag != null) {
                tag.setTitle(link.getContentTipName());
            }
        }
    }

    /**
     * Puts link in place of the draft's link to the same thing (same type and id) and updates the
     * tips of the draft's photos. Returns false when the draft holds no such link, leaving it
     * unchanged.
     */
    public static boolean applyLinkToDraft(Context context, PribeNex draft, LinkItem link, boolean updateTag) {
        List<LinkItem> links = draft.getLinks();
        if (links == null) {
            return false;
        }
        boolean found = false;
        for (int i = 0; i < links.size(); i++) {
            LinkItem old = links.get(i);
            if (old != null && TextUtils.equals(old.getType(), link.getType())
                    && TextUtils.equals(old.getLinkId(), link.getLinkId())) {
                links.set(i, link);
                found = true;
            }
        }
        if (found && draft.getImages() != null) {
            for (PribeNexImage image : draft.getImages()) {
                updateTipLink(image.getTips(), link, updateTag);
            }
        }
        return found;
    }
}
