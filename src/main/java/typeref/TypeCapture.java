/*
 * Reads T from the anonymous subclass's generic superclass once, at construction, and hands it out
 * through getType.
 */
package typeref;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for Gson: {@code new TypeCapture<List<X>>() {}.getType()}.
 */
public abstract class TypeCapture<T> {

    private final Type type;

    protected TypeCapture() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw subclass with no type argument has a plain Class as superclass, so construction
        // fails at once.
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeCapture needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
