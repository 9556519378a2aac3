package converter;

/**
 * Base of the converters that turn a response body into a value of type T.
 */
public abstract class BaseConverter<T> {
}
