/*
 * Creates XML document builder factories, the standard JAXP one and Oracle's JX one, and turns on
 * secure processing and turns off entity reference expansion on each before returning it.
 */
package oracle.communications.inventory.api.util;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.xml.jaxp.JXDocumentBuilderFactory;

public class DOMUtils {
	public static DocumentBuilderFactory getDocumentBuilderFactoryInstance()
			throws ParserConfigurationException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		dbf.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
		// Both settings are applied before the factory is handed out, so builders made from it
		// inherit them.
		dbf.setExpandEntityReferences(false);
		return dbf;
	}
	public static JXDocumentBuilderFactory getJXDocumentBuilderFactoryInstance()
			throws ParserConfigurationException {
		JXDocumentBuilderFactory jbf = new JXDocumentBuilderFactory();
		jbf.setFeature(javax.xml.XMLConstants.FEATURE_SECURE_PROCESSING, true);
		jbf.setExpandEntityReferences(false);
		return jbf;
	}
	
}
