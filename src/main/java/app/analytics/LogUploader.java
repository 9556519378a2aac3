/*
 * Wraps batches of impression log entries in a JSON envelope and posts them through LogApi on an
 * I/O thread, with results delivered on the Android main thread. One lazily created instance holds
 * the Retrofit service and a CompositeDisposable of in-flight uploads. Each upload removes its own
 * subscription from that set when it terminates, so the set holds only unfinished requests.
 */
package app.analytics;

import com.CalleTo.CalleTo.ProtocalProcess.Api.ApiResponse2;
import com.mb.library.app.App;

import device.DeviceInfo;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import network.BaseApi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicReference;

public class LogUploader extends BaseApi {

    private final LogApi api;
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * volatile so that the double-checked lock in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile LogUploader instance;

    private LogUploader() {
        api = getRetrofit(true).create(LogApi.class);
    }

    public static LogUploader getInstance() {
        if (instance == null) {
            synchronized (LogUploader.class) {
                if (instance == null) {
                    instance = new LogUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Each call starts an independent request, so callers may invoke it repeatedly without
     * waiting. A JSONException while building the envelope is only printed, so the request still
     * goes out with whatever fields were set.
     */
    public void uploadLog(JSONArray data) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("data", data);
            // The uuid is "i", then epoch seconds, then the device id: at 1234567890123 ms it
            // begins "i1234567890" and is followed directly by the id.
            jo.put("uuid", "i" + System.currentTimeMillis()/1000 + DeviceInfo.getDeviceId(App.getInstance()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jo.toString();


        // The stream can terminate before subscribe returns, so this slot coordinates doFinally
        // with the add below, and whichever side runs second removes the disposable from the set.
        AtomicReference<Disposable> ref = new AtomicReference<>();
        Disposable disposable = api
                .uploadImpressions(toRequestBody(json))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // Swapping in a disposed marker makes the later compareAndSet fail, which
                    // tells the calling thread that the request has already finished.
                    Disposable d = ref.getAndSet(Disposable.disposed());
                    if (d != null) {
                        disposables.delete(d);
                    }
                })
                .subscribe(apiResponse -> {
                    handleResponse(apiResponse);
                }, Throwable::printStackTrace);

        disposables.add(disposable);
        // If doFinally already ran, the slot is no longer null, so the just-added disposable is
        // removed here and finished requests do not stay in the set.
        if (!ref.compareAndSet(null, disposable)) {
            disposables.delete(disposable);
        }
    }

    /**
     * Runs on the main thread for each successful response; failures skip it and go to
     * printStackTrace in the subscriber.
     */
    private static void handleResponse(ApiResponse2 apiResponse) throws Throwable {
    }
}
