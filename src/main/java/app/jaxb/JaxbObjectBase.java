/*
 * JAXB converter base fixed to plain Object values, sharing the JaxbContextCache map.
 */
package app.jaxb;

public abstract class JaxbObjectBase extends JaxbContextCache<Object> {}
