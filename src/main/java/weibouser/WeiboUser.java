package weibouser;

/** A Weibo user as users/show answers it (the fields log-in keeps). */
public class WeiboUser {
    public String screen_name;
    public String profile_image_url;
}
