package bus;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * The app's one event bus: post(event) hands the event to everyone subscribed to toObservable() at
 * that moment. Posting is safe from any thread.
 */
public class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    private final Subject<Object> subject = PublishSubject.create().toSerialized();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public static EventBus getDefault() {
        return INSTANCE;
    }

    public static EventBus get() {
        return INSTANCE;
    }

    public void post(Object event) {
        subject.onNext(event);
    }

    /** Every event posted from now on. */
    public Observable<Object> toObservable() {
        return subject;
    }

    public Observable<Object> observe() {
        return toObservable();
    }

    public Observable<Object> observeEvents() {
        return toObservable();
    }

    public Observable<Object> events() {
        return toObservable();
    }
}
