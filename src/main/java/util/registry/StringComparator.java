/*
 * Declares two int-valued operations, each taking a pair of strings.
 */
package util.registry;

public interface StringComparator {

    int d(String a, String b);

    int i(String a, String b);

}
