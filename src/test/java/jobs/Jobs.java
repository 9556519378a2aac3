package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import account.UserSession;
import api.ApiUrls;
import callback.ResponseCallback;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.LoginApiResponse;
import com.CalleTo.CalleTo.ProtocalProcess.Api.User.UserApi;
import com.google.gson.JsonObject;
import com.draleren.expressnews.album.PhotoWallActivityV2;
import stubserver.DealsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;
import java.util.function.BooleanSupplier;

/** What the job tests share: starting the screen an intent names, and waiting for what it shows. */
final class Jobs {
    private static DealsServer server;
    private static final Thread.UncaughtExceptionHandler RUNNERS_HANDLER = Thread.getDefaultUncaughtExceptionHandler();

    private Jobs() {
    }

    /**
     * The back-end stand-in, one for all job tests: the app's API singletons (DealApi, ...) keep the address
     * they were first built with, so it must not change between tests. The app is pointed at it.
     */
    static synchronized DealsServer server() throws IOException {
        if (server == null) {
            server = DealsServer.start(0);
        }
        ApiUrls.apiDomain = server.url();
        // the composer and the article editor end the process on any uncaught throw (after saving a draft): a later
        // test must not inherit their handler
        Thread.setDefaultUncaughtExceptionHandler(RUNNERS_HANDLER);
        // LocalBroadcastManager keeps one instance for the JVM: the receivers of an earlier test's screens must not
        // hear this test's broadcasts (a log-in's "loginstatechange" reloading a closed tag page)
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            Field context = LocalBroadcastManager.class.getDeclaredField("mAppContext");
            instance.setAccessible(true);
            context.setAccessible(true);
            Object manager = instance.get(null);
            if (manager != null && context.get(manager) != RuntimeEnvironment.getApplication()) {
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return server;
    }

    /**
     * Signs alice in as LoginActivity does with the answer it gets (token, then the session), the log-in asked with
     * her plain password through the app's UserApi (the log-in screen itself is LoginJobTest's).
     */
    static void signIn() {
        signIn("alice@example.com", "secret1");
    }

    /** Signs in the user of that e-mail and plain password, as signIn() does alice. */
    static void signIn(String email, String password) {
        UserApi.UserRequest user = new UserApi.UserRequest();
        user.setEmail(email);
        user.setPassword(password);
        LoginApiResponse response = (LoginApiResponse) answer(callback ->
                new UserApi(RuntimeEnvironment.getApplication()).login(user, callback, "login"));
        response.saveTokenIfValid(RuntimeEnvironment.getApplication());
        UserSession.saveUserInfo(response.getResponseData().getUserInfo(), RuntimeEnvironment.getApplication());
    }

    /** What an app client hands its callback (the answer, or the failure), the main looper running until it comes. */
    static Object answer(Consumer<ResponseCallback> request) {
        AtomicReference<Object> answer = new AtomicReference<>();
        request.accept(new ResponseCallback() {
            @Override
            public void handleResult(Object result, Object tag) {
                answer.set(result);
            }

            @Override
            public void onTaskError(Object error, Object tag) {
                answer.set(error);
            }
        });
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** Sets up the activity of an intent the app built (Navigator, a caller) and started. */
    @SuppressWarnings("unchecked")
    static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The intent the app last started from its application context. */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Runs the main looper, its clock 50 ms on each turn, until the condition holds, for up to 15 s (answers arrive on OkHttp threads). */
    static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lets animations (pull-to-refresh) run
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return false;
    }

    /** Whether a visible text view under the activity's window shows the text */
    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the clickable view that holds the first text view showing the text, as a user taps the text. */
    static boolean tap(View root, String text) {
        return tap(find(root, text));
    }

    /** Taps the view as a finger does: the click goes to the nearest holder (the view itself included) that listens. */
    static boolean tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view.performClick();
    }

    /** Alice's record at the stand-in, wherever it stands (accounts registered later come first). */
    static JsonObject alice() throws IOException {
        return server().records("users").stream()
                .filter(user -> user.has("email") && "alice@example.com".equals(user.get("email").getAsString())).findFirst().orElseThrow();
    }

    /** The text view that shows exactly the text, under the view; null when there is none. */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Picks a photo on the photo wall that the caller started for a result (Navigator.openImagePicker): the system
     * picker answers a content Uri of a small PNG, and the wall's answer goes back to the caller.
     */
    static void pickPhoto(Activity caller) {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF2E7D32);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        pickPhoto(caller, png.toByteArray());
    }

    /** Picks, as pickPhoto does, a file with these bytes. */
    static void pickPhoto(Activity caller, byte[] file) {
        ShadowActivity.IntentForResult wall = shadowOf(caller).getNextStartedActivityForResult();
        ActivityController<PhotoWallActivityV2> controller = Robolectric.buildActivity(PhotoWallActivityV2.class, wall.intent);
        shadowOf(controller.get()).setCallingActivity(caller.getComponentName()); // as Android does for a result
        PhotoWallActivityV2 photoWall = controller.setup().get();
        Uri photo = Uri.parse("content://media/external/images/media/1");
        shadowOf(caller.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(file));
        shadowOf(photoWall).receiveResult(shadowOf(photoWall).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(photo));
        shadowOf(caller).receiveResult(wall.intent, shadowOf(photoWall).getResultCode(), shadowOf(photoWall).getResultIntent());
    }
}
