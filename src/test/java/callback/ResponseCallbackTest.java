package callback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A request's outcome reaches whichever hook name a callback overrides, a success once and on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ResponseCallbackTest {

    @Test
    public void outcomesReachTheHooksUnderTheirOtherNames() {
        List<String> calls = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void handleResult(Object result, Object tag) {
                calls.add("result " + result + " " + tag);
            }

            @Override
            public void onTaskError(Object error, Object tag) {
                calls.add("error " + error + " " + tag);
            }

            @Override
            public void onCancel(Object reason) {
                calls.add("cancel " + reason);
            }
        };

        callback.onSuccess("r", "t");
        assertEquals(0, calls.size());
        shadowOf(Looper.getMainLooper()).idle();
        callback.onFailure("e", "t");
        callback.onCancel("c", "t");

        assertEquals(List.of("result r t", "error e t", "cancel c"), calls);
    }
}
