package commentui;

/** What a comment screen hears from its input view: the keyboard's height changed, or the input panel closed. */
public interface CommentListener {
    void onKeyboardHeightChanged(int height);

    void onPanelDismissed();
}
