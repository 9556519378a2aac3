/*
 * A no-argument action, cancel, that may throw any Throwable.
 */
package functional;

@FunctionalInterface
public interface ThrowingRunnable {
    void cancel() throws Throwable;
}
