package shareplatform;

/**
 * The targets of the share panel: the social platforms, the system channels (email, SMS, copying
 * the link, the system share sheet) and the actions listed with them (blacklist, report).
 */
public enum SharePlatform {
    WECHAT,
    WECHAT_TIMELINE,
    WEIBO,
    QQ,
    QQZ,
    FACEBOOK,
    MORE,
    COPY,
    SMS,
    EMAIL,
    BLACKLIST,
    REPORT
}
