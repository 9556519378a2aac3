/*
 * Abstract converter base typed on Object that holds two private constants: five concrete
 * collection classes and a TypeMarker instance.
 */
package app.jaxb;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Stack;
import java.util.TreeSet;

public abstract class ConcreteCollectionTypes extends JaxbContextCache<Object> {

    public interface TypeMarker {}

    // Concrete collection types
    private static final Class[] collectionClasses =
            {ArrayList.class, LinkedList.class, HashSet.class, TreeSet.class, Stack.class};

    /**
     * Anonymous implementation of the empty marker interface.
     */
    private static final TypeMarker typeMarker =
            new TypeMarker() {};
}
