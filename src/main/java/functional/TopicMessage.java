package functional;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * One-argument action that may throw any Throwable; it is an RxJava Consumer, so it can be given
 * straight to subscribe.
 */
@FunctionalInterface
public interface TopicMessage<T> extends Consumer<T> {
}
