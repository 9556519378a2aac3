package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.CalleTo.CalleTo.ProtocalProcess.Model.PribeNex.PribeNex;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GaldaTixItem;
import com.CalleTo.CalleTo.ProtocalProcess.Model.galdatix.GuideArticleObject;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import bus.EventBus;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * What the community screens share: the notice shown before a user first creates a post or a
 * guide, keeping lists of posts in step when one changes elsewhere (likes, favourites, comments,
 * deletion), list spacing, and the text of post titles and comments.
 */
public class ActionDialogUtil {
    static final String PREFS = "action_dialog";
    static final Pattern LINK = Pattern.compile("(https?://\\S+)|(@[^\\s@#]+)|(#[^#\\s]+#?)");

    /** A post or guide changed (liked, favoured, commented, deleted) on another screen. */
    public static class ItemChangedEvent {
        public final int senderHash;
        public final GaldaTixItem item;
        public final boolean deleted;

        public ItemChangedEvent(int senderHash, GaldaTixItem item, boolean deleted) {
            this.senderHash = senderHash;
            this.item = item;
            this.deleted = deleted;
        }
    }

    // ---- before creating a post ("post") or a guide ("guide") ----

    static String noticeOf(String type) {
        return "guide".equals(type)
                ? "发布攻略请原创，图文清晰、内容真实，请勿搬运或发布广告。"
                : "晒单请发布真实的购物体验和图片，请勿发布广告或与购物无关的内容。";
    }

    /**
     * The first time for a type the notice is shown, and confirming it runs onConfirm; after that
     * onConfirm runs right away.
     */
    public static void checkAndShow(Context context, String type, DialogInterface.OnClickListener onConfirm) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = "notice_shown_" + type;
        if (prefs.getBoolean(key, false)) {
            onConfirm.onClick(null, DialogInterface.BUTTON_POSITIVE);
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle("发布须知")
                .setMessage(noticeOf(type))
                .setPositiveButton("我知道了", (dialog, which) -> {
                    prefs.edit().putBoolean(key, true).apply();
                    onConfirm.onClick(dialog, which);
                })
                .setNegativeButton("取消", null)
                .show();
    }

    public static void showActionDialog(Context context, String type, DialogInterface.OnClickListener onConfirm) {
        checkAndShow(context, type, onConfirm);
    }

    public static void showComposeDialog(Context context, String type, DialogInterface.OnClickListener onConfirm) {
        checkAndShow(context, type, onConfirm);
    }

    public static void showConfirm(Context context, String type, DialogInterface.OnClickListener onConfirm) {
        checkAndShow(context, type, onConfirm);
    }

    public static void showCreateDialog(Context context, String type, DialogInterface.OnClickListener onConfirm) {
        checkAndShow(context, type, onConfirm);
    }

    // ---- lists of posts kept in step ----

    /** Tells every list showing the post that it changed. */
    public static void notifyPribeNexChanged(Activity activity, PribeNex pribeNex, Object source) {
        if (pribeNex != null) {
            EventBus.getInstance().post(new ItemChangedEvent(source == null ? 0 : source.hashCode(), pribeNex, false));
        }
    }

    /**
     * Updates items when a post in it changes elsewhere and redraws the adapter; changes sent by
     * senderHash itself are skipped. A deleted post is taken out of the list when removeDeleted.
     */
    public static Disposable observeListChanges(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter,
                                                String source, boolean removeDeleted) {
        return EventBus.getInstance().toObservable()
                .ofType(ItemChangedEvent.class)
                .filter(event -> event.senderHash != senderHash)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(event -> {
                    if (applyChange(items, event, removeDeleted) && adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }, Throwable::printStackTrace);
    }

    public static Disposable observeListChanges(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source, true);
    }

    public static Disposable observeList(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable observeFeed(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable observeItemUpdates(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable bindItemUpdates(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable subscribeItemUpdates(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable subscribeItemChanges(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable fillGuideArticles(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable trackExposure(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable subscribeListChanges(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter,
                                                  String source, boolean removeDeleted) {
        return observeListChanges(senderHash, items, adapter, source, removeDeleted);
    }

    public static Disposable subscribeListUpdates(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter, String source) {
        return observeListChanges(senderHash, items, adapter, source);
    }

    public static Disposable subscribeListUpdates(int senderHash, List<?> items, RecyclerView.Adapter<?> adapter,
                                                  String source, boolean removeDeleted) {
        return observeListChanges(senderHash, items, adapter, source, removeDeleted);
    }

    /** Copies the counts and flags of the changed post into the list's copy; true when one was found. */
    static boolean applyChange(List<?> items, ItemChangedEvent event, boolean removeDeleted) {
        if (items == null || event.item == null || event.item.getId() == null) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            Object entry = items.get(i);
            if (!(entry instanceof GaldaTixItem) || !event.item.getId().equals(((GaldaTixItem) entry).getId())) {
                continue;
            }
            if (event.deleted) {
                if (!removeDeleted) {
                    return false;
                }
                items.remove(i);
                return true;
            }
            GaldaTixItem item = (GaldaTixItem) entry;
            if (item != event.item) {
                item.setIsLike(event.item.getIsLike());
                item.setLikeNum(event.item.getLikeNum());
                item.setIsFavorite(event.item.getIsFavorite());
                item.setFavoriteNum(event.item.getFavoriteNum());
                item.setCommentNum(event.item.getCommentNum());
            }
            return true;
        }
        return false;
    }

    // ---- list spacing ----

    /** Even gaps around the tiles of a two-column grid of posts. */
    public static RecyclerView.ItemDecoration createItemDecoration() {
        final int gap = DensityUtil.dp2px(4);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int half = gap / 2;
                outRect.set(half, half, half, half);
            }
        };
    }

    public static RecyclerView.ItemDecoration gridDecoration() {
        return createItemDecoration();
    }

    /** A vertical list: an optional gap above the first row and between rows, and bottomMargin after the last. */
    public static RecyclerView.ItemDecoration createDecoration(boolean topGap, boolean rowGap, int bottomMargin) {
        final int gap = DensityUtil.dp2px(10);
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
                outRect.top = position == 0 ? (topGap ? gap : 0) : (rowGap ? gap : 0);
                outRect.bottom = position == count - 1 ? bottomMargin : 0;
            }
        };
    }

    public static RecyclerView.ItemDecoration createItemDecoration(boolean topGap, boolean rowGap, int bottomMargin) {
        return createDecoration(topGap, rowGap, bottomMargin);
    }

    // ---- texts ----

    /** The title, or the description for a post without one. */
    public static String getDisplayTitle(String title, String description) {
        return TextUtils.isEmpty(title) ? (description == null ? "" : description) : title;
    }

    public static String getDisplayText(String title, String description) {
        return getDisplayTitle(title, description);
    }

    public static String formatTitle(String title, String description) {
        return getDisplayTitle(title, description);
    }

    public static String firstNotEmpty(String first, String second) {
        return getDisplayTitle(first, second);
    }

    /** A comment's text with its links, @users and #topics# in linkColor. */
    public static CharSequence createTextSpan(Context context, CharSequence text, int linkColor) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        Matcher matcher = LINK.matcher(span);
        while (matcher.find()) {
            span.setSpan(new ForegroundColorSpan(linkColor), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** A comment's text (HTML entities decoded) with links in the app's main colour. */
    public static CharSequence formatContent(Context context, String text) {
        String plain = text == null ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY).toString();
        return createTextSpan(context, plain, MagicIndicatorHelper.MAIN_COLOR);
    }

    /** Whether the place search may use its cache (a setting; default as given). */
    public static boolean isPoiSearchEnabled(Activity activity, boolean defaultValue) {
        return activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("poi_search_cache", defaultValue);
    }

    /**
     * Writes the text of the editor into the article: a new block of contentType when isAdd,
     * else the text of the block at index.
     */
    public static void updateArticleContent(GuideArticleObject article, String text, int contentType, boolean isAdd,
                                            int index) {
        List<GuideArticleObject.Content> contents = article.getContents();
        if (isAdd || index < 0 || index >= contents.size()) {
            contents.add(new GuideArticleObject.Content(contentType, text));
        } else {
            contents.get(index).setText(text);
        }
    }
}
