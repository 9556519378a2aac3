package loadmore;

/**
 * What a list's load-more footer shows: its text (null hides it), the load state it stands for
 * (2 loading, 5 failed and tap to retry) and its background colour resource (0 keeps the default).
 */
public class FooterInfo {
    public String footerInfo;
    public int mode;
    public int backgroundRes;
}
