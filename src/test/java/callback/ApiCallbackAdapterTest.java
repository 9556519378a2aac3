/*
 * Runs onSuccess on a separate thread and joins it, then idles the main looper so that a result
 * posted there is delivered before the assertion.
 */
package callback;

import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** A success the request side reports from a background thread reaches onApiResult on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiCallbackAdapterTest {
    @Test
    public void successFromABackgroundThreadIsHandledOnTheMainThread() throws Exception {
        AtomicReference<Looper> handledOn = new AtomicReference<>();
        ApiCallbackAdapter callback = new ApiCallbackAdapter() {
            @Override
            public void onApiResult(Object result, Object tag) {
                // A handler run directly on the worker would record null, since that plain thread
                // has no looper.
                handledOn.set(Looper.myLooper());
            }
        };
        Thread worker = new Thread(() -> callback.onSuccess("ok", "tag"));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(Looper.getMainLooper(), handledOn.get());
    }
}
