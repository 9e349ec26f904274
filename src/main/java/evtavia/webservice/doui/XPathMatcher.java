/*
 * Decides whether a proxy response matches a configured XPath. A null XPath matches any response.
 * Otherwise the expression is evaluated against the root element of the response document, and the
 * response matches when a node is selected.
 */
package evtavia.webservice.doui;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

import evtavia.util.XmlUtil;
import evtavia.webservice.adapter.proxy.ProxyResponse;

public class XPathMatcher {

    protected String xpath;

    protected NamespaceContext namespaceContext;

    protected boolean useFastParser;

    public XPathMatcher (
            String xpath,
            NamespaceContext namespaceContext,
            boolean useFastParser ) {

        this.xpath = xpath;
        this.namespaceContext = namespaceContext;
        this.useFastParser = useFastParser;
    }

    public boolean match ( ProxyResponse proxyResponse ) {

        boolean match = false;

        if ( xpath == null ) {
            match = true;
        }
        else {

            Document responseDoc = proxyResponse.getDocument();

            // A response with no document never matches a non-null XPath.
            if ( responseDoc != null ) {
                Node matchNode;

                // The fast path evaluates without the namespace context, so the namespace context
                // is only used when useFastParser is false.
                if ( useFastParser ) {
                    matchNode = XmlUtil.selectSingleNode(xpath, responseDoc.getDocumentElement() );
                }
                else {
                    matchNode = XmlUtil.selectSingleNode(xpath, responseDoc.getDocumentElement(),
                            namespaceContext );
                }

                match = matchNode != null;
            }
        }

        return match;
    }
}
