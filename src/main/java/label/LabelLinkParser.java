package label;

import android.content.Context;
import android.text.TextUtils;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.GeoAddress;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.LabelLinkView;
import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.ProductTipInfo;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.alibaba.fastjson.JSON;

import app.model.share.UserInfo;
import app.product.ProductDetail2;
import brandmodel.Brand;
import feed.PriceItem;
import searchkit.AppStartupHelper;
import tag.TagItem;

/**
 * Turns whatever a tag search or product editor picked (a product, a post or article, a brand, a
 * place, a user, a price, a typed tag, a recent tag, or the JSON text of a tip) into the tip put on
 * a photo or into a post's text: a ProductTipInfo holding the tag shown and the link behind it.
 * Tips travel between screens as JSON under "extra_moon_show_tip". Picked tags are remembered in
 * the search history of type RECENT_TAGS, newest first.
 */
public class LabelLinkParser {

    /** The search history type that holds the recent tags (see SearchTipOfAllFragment). */
    public static final int RECENT_TAGS = 10;

    /** The tip for source; null for null or for JSON text that does not read as a tip. */
    public static ProductTipInfo toTipInfo(Object source) {
        if (source == null || source instanceof ProductTipInfo) {
            return (ProductTipInfo) source;
        }
        if (source instanceof String) {
            try {
                return JSON.parseObject((String) source, ProductTipInfo.class);
            } catch (Exception e) {
                return null;
            }
        }
        if (source instanceof MoonShowItem) {
            MoonShowItem item = (MoonShowItem) source;
            return tip(item.getType(), item.getId(), item.getTitle(), null);
        }
        if (source instanceof ProductDetail2) {
            ProductDetail2 product = (ProductDetail2) source;
            String title = TextUtils.isEmpty(product.titleCn) ? product.titleEn : product.titleCn;
            return tip("sp", product.spId, title, product);
        }
        if (source instanceof GaldaTixItem) {
            GaldaTixItem item = (GaldaTixItem) source;
            String type = "article".equals(item.getContentType()) || "guide".equals(item.getContentType()) ? "article" : "post";
            return tip(type, item.getId(), item.getTitle(), item);
        }
        if (source instanceof Brand) {
            Brand brand = (Brand) source;
            return tip("brand", brand.getId(), brand.getTitle(), brand);
        }
        if (source instanceof GeoAddress) {
            GeoAddress address = (GeoAddress) source;
            return tip("location", address.getRelationId(), address.getDisplayName(), address);
        }
        if (source instanceof UserInfo) {
            UserInfo user = (UserInfo) source;
            return tip("user", user.getId(), user.getName(), user);
        }
        if (source instanceof PriceItem) {
            PriceItem price = (PriceItem) source;
            return tip("price", price.getId(), price.getTitle(), price);
        }
        if (source instanceof TagItem) {
            TagItem tag = (TagItem) source;
            return tip(TextUtils.isEmpty(tag.getType()) ? "custom" : tag.getType(), tag.getId(), tag.getTitle(), null);
        }
        return null;
    }

    /** The tip a recent tag stands for. */
    public static ProductTipInfo toTipItem(MoonShowItem item) {
        return toTipInfo(item);
    }

    /** Same as toTipItem. */
    public static ProductTipInfo convert(MoonShowItem item) {
        return toTipItem(item);
    }

    /** The JSON text of the tip for source, as it goes under "extra_moon_show_tip". */
    public static String toJson(Object source) {
        return JSON.toJSONString(toTipInfo(source));
    }

    /** Same as toJson. */
    public static String toTipExtra(Object source) {
        return toJson(source);
    }

    /** Remembers the tag made from a picked item as the newest recent tag. */
    public static void saveRecentTag(Object picked, Context context) {
        ProductTipInfo info = toTipInfo(picked);
        if (info == null || info.getLabelLinkView() == null) {
            return;
        }
        LabelLinkView link = info.getLabelLinkView();
        MoonShowItem item = new MoonShowItem();
        item.setId(link.getLinkId());
        item.setType(link.getType());
        item.setTitle(link.getName());
        AppStartupHelper.saveHistory(JSON.toJSONString(item), context, RECENT_TAGS);
    }

    /** A tag was picked from a search list: it becomes the newest recent tag. */
    public static void onTagPicked(Object picked, Context context) {
        saveRecentTag(picked, context);
    }

    private static ProductTipInfo tip(String type, String id, String name, Object source) {
        LabelLinkView link = new LabelLinkView();
        link.setType(type);
        link.setLinkId(id);
        link.setName(name);
        link.setSourceData(source);
        ProductTipInfo info = new ProductTipInfo();
        info.setLabelLinkView(link);
        info.setPribeNexTag(TagItem.createPribeNexTag(name, type, id, null));
        return info;
    }
}
