package config;

import appinfo.AppInfo;

/** The app's download links put into share texts; the alternate one is used when settings ask for it. */
public class AppLinks {
    public static final String DEFAULT_LINK = AppInfo.shortNameCn;
    public static final String ALTERNATE_LINK = AppInfo.shortNameEn;
}
