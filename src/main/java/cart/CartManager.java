package cart;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiClientBase;
import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse;
import com.mb.library.app.App;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import callback.ResponseCallback;
import request.ApiRequest;

/**
 * Whether the shopping cart changed since the screens showing it last loaded it. A change marks
 * the cart changed for every screen; a screen going away drops its mark (clearByTag).
 * It also keeps the number of items in the cart (asked of the "cart/count" action), and tells the
 * screens that registered a listener whenever a new count arrives.
 */
public class CartManager {
    private static final CartManager INSTANCE = new CartManager();

    private boolean cartChanged;
    private final Set<String> clearedTags = new HashSet<>();
    private final Map<String, Runnable> listeners = new LinkedHashMap<>();
    private int count;
    private boolean needRefresh = true;
    private boolean requesting;

    private CartManager() {
    }

    public static CartManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setCartChanged(boolean changed) {
        cartChanged = changed;
        if (changed) {
            clearedTags.clear();
        }
    }

    /** The number of items in the cart, as last loaded. */
    public synchronized int getCount() {
        return count;
    }

    /** Marks the count out of date, so the next refreshCount loads it. */
    public synchronized void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
        if (refresh) {
            setCartChanged(true);
        }
    }

    /** The listener (by key; a new one replaces the old) hears each new count. */
    public synchronized void addListener(String key, Runnable listener) {
        listeners.put(key, listener);
    }

    public synchronized void removeListener(String key) {
        listeners.remove(key);
    }

    /**
     * Loads the count when forced or out of date; otherwise the listeners hear the count already
     * held. One load runs at a time.
     */
    public void refreshCount(boolean force) {
        synchronized (this) {
            if (!force && !needRefresh) {
                notifyListeners();
                return;
            }
            if (requesting) {
                return;
            }
            requesting = true;
        }
        ApiRequest request = new ApiRequest(App.getInstance(), "cart/count", new JSONObject(), "cart_count");
        new ApiClientBase(App.getInstance()).request(new ResponseCallback() {
            @Override
            public void onSuccess(Object result, Object tag) {
                synchronized (CartManager.this) {
                    requesting = false;
                    Object data = result instanceof ApiResponse ? ((ApiResponse<?>) result).getData() : null;
                    if (result instanceof ApiResponse && ((ApiResponse<?>) result).isSuccess() && data instanceof Number) {
                        count = ((Number) data).intValue();
                        needRefresh = false;
                    }
                }
                notifyListeners();
            }

            @Override
            public void onFailure(Object error, Object tag) {
                synchronized (CartManager.this) {
                    requesting = false;
                }
            }

            @Override
            public void onCancel(Object reason, Object tag) {
                onFailure(reason, tag);
            }
        }, request, ApiResponse.class);
    }

    private void notifyListeners() {
        ArrayList<Runnable> current;
        synchronized (this) {
            current = new ArrayList<>(listeners.values());
        }
        for (Runnable listener : current) {
            listener.run();
        }
    }

    /** Forgets the count and the listeners (the app's main page is going away). */
    public synchronized void release() {
        listeners.clear();
        count = 0;
        needRefresh = true;
    }

    /** The screen with this tag no longer needs to hear of the change. */
    public synchronized void clearByTag(String tag) {
        if (tag != null) {
            clearedTags.add(tag);
        }
    }
}
