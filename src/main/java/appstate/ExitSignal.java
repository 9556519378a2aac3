package appstate;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/** Tells the app's parts that the user is leaving the app (the main screen's double back press). */
public final class ExitSignal {
    private static final ExitSignal INSTANCE = new ExitSignal();
    private final PublishSubject<Boolean> subject = PublishSubject.create();

    private ExitSignal() {
    }

    public static ExitSignal getInstance() {
        return INSTANCE;
    }

    public void emit(Boolean exiting) {
        subject.onNext(exiting);
    }

    public Observable<Boolean> observe() {
        return subject.hide();
    }
}
