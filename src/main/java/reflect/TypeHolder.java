/*
 * Reads the type argument of an anonymous subclass from its generic superclass once, at
 * construction, so a full generic type survives erasure.
 */
package reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for Gson: {@code new TypeHolder<List<X>>() {}.getType()}.
 */
public abstract class TypeHolder<T> {

    private final Type type;

    protected TypeHolder() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw TypeHolder subclass has a plain Class as superclass, so construction fails at
        // once.
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeHolder needs a type argument");
        }
        type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return type;
    }
}
