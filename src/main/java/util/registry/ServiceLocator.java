/*
 * Holds one shared StringComparator, a DefaultStringComparator created when the class loads.
 */
package util.registry;

public final class ServiceLocator  {

    private static StringComparator instance = new DefaultStringComparator();

    public static StringComparator getInstance() {
        return instance;
    }
}
