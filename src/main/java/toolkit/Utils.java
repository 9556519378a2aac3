/*
 * Initializes utilcode with the application, then sets its global log tag, whether it logs at all
 * and whether logs also go to a file, all from config.
 */
package toolkit;

import android.app.Application;

import com.blankj.utilcode.util.LogUtils;

import initconfig.UtilsConfig;

/**
 * Starts the toolkit utilities (com.blankj.utilcode) with the app's settings.
 */
public class Utils {

    public static void init(Application app, UtilsConfig config) {
        com.blankj.utilcode.util.Utils.init(app);
        LogUtils.getConfig()
                .setGlobalTag(config.globalTag)
                .setLogSwitch(config.logEnabled)
                .setLog2FileSwitch(config.logToFile);
    }
}
