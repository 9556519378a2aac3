package setup;

import com.mb.library.app.App;

/**
 * Creates the app's shared parts that screens take from App at start, so the first screen finds
 * them ready: the community category list (App.getDataManager) and the home category list
 * (App.getImageLoaderHolder). Both load what was saved on the device.
 */
public class ComponentInitializer {

    public static void init(App app) {
        app.getDataManager();
        app.getImageLoaderHolder();
    }
}
