package app.feed;

/** The first row of a list: an icon (resId, 0 for none) and a text. */
public class HeaderItem {
    public int resId;
    public String text;
}
