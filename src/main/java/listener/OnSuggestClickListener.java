package listener;

/**
 * Click on a suggestion or a share channel, with its keyword or channel name.
 */
public interface OnSuggestClickListener {

    void onClick(String value);

    default void onSuggestClick(String keyword) {
        onClick(keyword);
    }
}
