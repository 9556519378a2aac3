package common;

/** How a list draws its rows: the background resource of each row. */
public class StyleConfig {
    public int backgroundRes;
}
