package appinfo;

/**
 * The app's names as shown in shares: the short name is the download link handed out with a
 * share, the full name its title; each in Chinese and English.
 */
public class AppInfo {
    public static final String shortNameCn = "https://m.bargains.example/app/cn";
    public static final String shortNameEn = "https://m.bargains.example/app/en";
    public static final String fullNameCn = "海外购物优惠资讯";
    public static final String fullNameEn = "Shopping Deals News";
}
