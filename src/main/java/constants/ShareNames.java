package constants;

/**
 * Title of an app share, in Chinese and English.
 */
public class ShareNames {
    public static final String CN = "推荐一个好用的购物优惠应用";
    public static final String EN = "Check out this shopping deals app";
}
