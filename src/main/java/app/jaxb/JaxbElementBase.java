/*
 * JAXB converter base fixed to JAXBElement values, sharing the JaxbContextCache map.
 */
package app.jaxb;

import javax.xml.bind.JAXBElement;

public abstract class JaxbElementBase extends JaxbContextCache<JAXBElement<?>> {}
