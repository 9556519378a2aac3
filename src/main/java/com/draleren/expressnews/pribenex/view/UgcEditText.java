package com.draleren.expressnews.pribenex.view;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import app.post.LinkItem;
import app.post.SearchItem;
import app.post.UserItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The text box of posts and comments. Besides plain text it holds "matches": mentioned users,
 * links, brands and places, each shown as its match name (e.g. "[用户]Ann" or "@Ann") in blue.
 * A match is deleted as a whole by one backspace and can be tapped (edit or delete). Custom
 * emotions are counted, and the links to show as photo tips are kept with the text.
 */
public class UgcEditText extends AppCompatEditText {

    /** What changed in the text. A page overrides the calls it needs. */
    public interface ContentChangeListener {
        /** One character was typed, e.g. '@' to start a mention. */
        default void onCharInput(char c) {
        }

        /** The set of matches in the text changed; selStart is the cursor. */
        default void onMatchCountChanged(int selStart) {
        }

        /** The number of mentioned users in the text changed. */
        default void onMentionCountChanged(int matchAtUserCount) {
        }

        /** The text typed after the last '@' before the cursor. */
        default void onMentionTextChanged(CharSequence userName) {
        }

        default void onTextChanged(CharSequence text) {
        }
    }

    /** A tap on a match: editable matches are offered for editing, the others for deleting. */
    public interface TagClickListener {
        void onDeleteClick(SearchItem item);

        void onEditClick(SearchItem item);
    }

    private static final int MATCH_COLOR = 0xFF2092EA;

    private final List<SearchItem> matchDataList = new ArrayList<>();
    private final List<UserItem> matchUserList = new ArrayList<>();
    private final List<LinkItem> tipLinks = new ArrayList<>();
    private final List<String> emotions = new ArrayList<>();
    private ContentChangeListener contentChangeListener;
    private TagClickListener tagClickListener;
    private boolean formatting;
    private int lastMatchCount;
    private Set<String> lastMatchNames = new HashSet<>();
    private int matchColor = MATCH_COLOR;

    public UgcEditText(Context context) {
        super(context);
        init();
    }

    public UgcEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UgcEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setMovementMethod(LinkMovementMethod.getInstance());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (formatting || contentChangeListener == null) {
                    return;
                }
                if (count == 1 && before == 0) {
                    contentChangeListener.onCharInput(s.charAt(start));
                }
                int at = TextUtils.lastIndexOf(s, '@', Math.max(0, start + count - 1));
                if (at >= 0 && at < start + count) {
                    contentChangeListener.onMentionTextChanged(s.subSequence(at + 1, start + count));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (formatting) {
                    return;
                }
                notifyMatchCount();
                if (contentChangeListener != null) {
                    contentChangeListener.onTextChanged(s);
                }
            }
        });
    }

    public void setContentChangeListener(ContentChangeListener listener) {
        this.contentChangeListener = listener;
    }

    public void setTagClickListener(TagClickListener listener) {
        this.tagClickListener = listener;
    }

    public List<SearchItem> getMatchDataList() {
        return matchDataList;
    }

    public void setMatchDataList(List<? extends SearchItem> items) {
        matchDataList.clear();
        if (items != null) {
            matchDataList.addAll(items);
        }
    }

    /** The users given or inserted whose mention is still in the text. */
    public List<UserItem> getMatchUserList() {
        List<UserItem> users = new ArrayList<>();
        String text = textOf();
        for (UserItem user : matchUserList) {
            if (text.contains(user.getMatchName())) {
                users.add(user);
            }
        }
        return users;
    }

    /** The mentioned users of a shown text, marked in color when the text is set. */
    public void setAtUsers(List<UserItem> users, int color) {
        matchColor = color;
        setMatchUserList(users);
    }

    public void setMatchUserList(List<UserItem> users) {
        matchUserList.clear();
        if (users != null) {
            matchUserList.addAll(users);
        }
    }

    public List<LinkItem> getTipLinks() {
        return tipLinks;
    }

    public void setTipLinks(List<LinkItem> links) {
        tipLinks.clear();
        if (links != null) {
            tipLinks.addAll(links);
        }
    }

    /** Mentioned users still in the text. */
    public int getMatchAtUserCount() {
        String text = textOf();
        List<String> seen = new ArrayList<>();
        for (SearchItem item : allMatches()) {
            if (item instanceof UserItem && text.contains(item.getMatchName()) && !seen.contains(item.getMatchName())) {
                seen.add(item.getMatchName());
            }
        }
        return seen.size();
    }

    /** Custom emotions (inserted with insertEmotion) still in the text, each occurrence counted. */
    public int getEmotionCount() {
        String text = textOf();
        int count = 0;
        for (String emotion : emotions) {
            for (int i = text.indexOf(emotion); i >= 0; i = text.indexOf(emotion, i + emotion.length())) {
                count++;
            }
        }
        return count;
    }

    /** Inserts text at the cursor; a non-null item is registered as the match it stands for. */
    public void insertText(CharSequence text, SearchItem item) {
        if (item != null && !matchDataList.contains(item)) {
            matchDataList.add(item);
        }
        insertAtCursor(text);
    }

    /** Inserts a user mention in the new form, prefix + name, with the user's photo-tip link. */
    public void insertUser(String prefix, UserItem user, LinkItem tipLink) {
        if (tipLink != null && !tipLinks.contains(tipLink)) {
            tipLinks.add(tipLink);
        }
        matchUserList.add(user);
        insertText(prefix + user.getName(), user);
    }

    /** Inserts a user mention of a comment, prefix + name. */
    public void insertMention(String prefix, UserItem user) {
        matchUserList.add(user);
        insertText(prefix + user.getName() + " ", user);
    }

    /**
     * Inserts a link-like match (link, post, brand, place) shown by its match name; its link
     * becomes a photo tip unless ignoreTipInfo.
     */
    public void insertLink(String placeholder, SearchItem target, LinkItem link, boolean ignoreTipInfo) {
        if (!ignoreTipInfo && link != null && !tipLinks.contains(link)) {
            tipLinks.add(link);
        }
        String shown = target.getMatchName();
        insertText(TextUtils.isEmpty(shown) ? placeholder : shown, target);
    }

    public void insertEmotion(String emotion) {
        if (!emotions.contains(emotion)) {
            emotions.add(emotion);
        }
        insertAtCursor(emotion);
    }

    /** Shows the text with every known match in it marked. */
    public void setFormatText(CharSequence text) {
        formatting = true;
        SpannableStringBuilder builder = new SpannableStringBuilder(text == null ? "" : text);
        markMatches(builder);
        setText(builder);
        formatting = false;
        notifyMatchCount();
    }

    public void deleteSelection() {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start >= 0 && end > start) {
            getEditableText().delete(start, end);
        }
    }

    /** A backspace right after a match deletes the whole match. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && getSelectionStart() == getSelectionEnd()) {
            int cursor = getSelectionStart();
            String text = textOf();
            for (SearchItem item : allMatches()) {
                String name = item.getMatchName();
                if (!TextUtils.isEmpty(name) && cursor >= name.length() && text.startsWith(name, cursor - name.length())) {
                    getEditableText().delete(cursor - name.length(), cursor);
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void insertAtCursor(CharSequence text) {
        Editable editable = getEditableText();
        int start = Math.max(getSelectionStart(), 0);
        int end = Math.max(getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
        formatting = true;
        markMatches(editable);
        formatting = false;
        notifyMatchCount();
    }

    private List<SearchItem> allMatches() {
        List<SearchItem> all = new ArrayList<>(matchDataList);
        all.addAll(matchUserList);
        return all;
    }

    private void markMatches(Spannable text) {
        String plain = text.toString();
        for (SearchItem item : allMatches()) {
            String name = item.getMatchName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            for (int i = plain.indexOf(name); i >= 0; i = plain.indexOf(name, i + name.length())) {
                int end = i + name.length();
                if (text.getSpans(i, end, MatchSpan.class).length == 0) {
                    text.setSpan(new MatchSpan(item), i, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private void notifyMatchCount() {
        int count = getMatchAtUserCount();
        Set<String> names = matchNamesInText();
        if (!names.equals(lastMatchNames)) {
            lastMatchNames = names;
            if (contentChangeListener != null) {
                contentChangeListener.onMatchCountChanged(getSelectionStart());
            }
        }
        if (count != lastMatchCount) {
            lastMatchCount = count;
            if (contentChangeListener != null) {
                contentChangeListener.onMentionCountChanged(count);
            }
        }
    }

    private Set<String> matchNamesInText() {
        String text = textOf();
        Set<String> names = new HashSet<>();
        for (SearchItem item : allMatches()) {
            String name = item.getMatchName();
            if (!TextUtils.isEmpty(name) && text.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private String textOf() {
        return getText() == null ? "" : getText().toString();
    }

    private class MatchSpan extends ClickableSpan {
        private final SearchItem item;

        MatchSpan(SearchItem item) {
            this.item = item;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (tagClickListener == null) {
                return;
            }
            if (item.isEditable()) {
                tagClickListener.onEditClick(item);
            } else if (item.showDelete()) {
                tagClickListener.onDeleteClick(item);
            }
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setColor(matchColor);
            ds.setUnderlineText(false);
        }
    }
}
