/*
 * A one-argument test whose test method may throw any Throwable.
 */
package functional;

@FunctionalInterface
public interface ThrowingPredicate<T> {
    boolean test(T t) throws Throwable;
}
