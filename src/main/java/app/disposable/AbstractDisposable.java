/*
 * A Disposable whose whole state is one AtomicBoolean. dispose sets the flag and triggers the
 * subclass cleanup, and isDisposed reads it.
 */
package app.disposable;

import android.os.Looper;

import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
/**
 * onDispose runs at most once; off the main looper it is posted through AndroidSchedulers.mainThread().
 */
public abstract class AbstractDisposable implements Disposable {

    private final AtomicBoolean disposed = new AtomicBoolean();

    @Override
    public final void dispose() {
        // compareAndSet lets only the first of repeated or concurrent dispose calls through.
        if (disposed.compareAndSet(false, true)) {
            // A thread without a looper gets null here, which never equals the main looper, so it
            // takes the posted path.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                onDispose();
            } else {
                AndroidSchedulers.mainThread().scheduleDirect(this::onDispose);
            }
        }
    }

    protected abstract void onDispose();

    @Override
    public final boolean isDisposed() {
        // Becomes true as soon as dispose is called, possibly before a posted onDispose has run.
        return disposed.get();
    }
}
