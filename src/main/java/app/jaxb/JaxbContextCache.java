/*
 * Abstract converter base that keeps one static map from Class to JAXBContext, shared by every
 * subclass.
 */
package app.jaxb;

import java.util.Map;
import java.util.WeakHashMap;

import javax.xml.bind.JAXBContext;

import converter.BaseConverter;

public abstract class JaxbContextCache<T> extends BaseConverter<T> {

    /**
     * Keys are held weakly, so an entry can be dropped once its class is otherwise unreachable.
     */
    private static final Map<Class, JAXBContext> contexts =
            new WeakHashMap<>();

}
