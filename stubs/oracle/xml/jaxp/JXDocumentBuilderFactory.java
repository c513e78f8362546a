/* Stand-in for Oracle XDK's JXDocumentBuilderFactory: hands on to the JDK's DocumentBuilderFactory. */
package oracle.xml.jaxp;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

public class JXDocumentBuilderFactory extends DocumentBuilderFactory {

    private final DocumentBuilderFactory jdk = DocumentBuilderFactory.newInstance();

    public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        jdk.setNamespaceAware(isNamespaceAware());
        jdk.setValidating(isValidating());
        jdk.setExpandEntityReferences(isExpandEntityReferences());
        jdk.setIgnoringComments(isIgnoringComments());
        jdk.setIgnoringElementContentWhitespace(isIgnoringElementContentWhitespace());
        jdk.setCoalescing(isCoalescing());
        return jdk.newDocumentBuilder();
    }

    public void setAttribute(String name, Object value) {
        jdk.setAttribute(name, value);
    }

    public Object getAttribute(String name) {
        return jdk.getAttribute(name);
    }

    public void setFeature(String name, boolean value) throws ParserConfigurationException {
        jdk.setFeature(name, value);
    }

    public boolean getFeature(String name) throws ParserConfigurationException {
        return jdk.getFeature(name);
    }
}
